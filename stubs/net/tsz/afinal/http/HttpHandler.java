/*
 * Stand-in for afinal (net.tsz.afinal), written for this project; it holds no code from the
 * library. A small working replacement for the file download the project calls.
 */
package net.tsz.afinal.http;

/** A running download; stop() ends it, and no callback comes after. */
public class HttpHandler<T> {

	private volatile boolean stopped;

	public void stop() {
		stopped = true;
	}

	public boolean isStop() {
		return stopped;
	}
}
