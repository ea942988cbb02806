/*
 * Stand-in for afinal (net.tsz.afinal), written for this project; it holds no code from the
 * library. A small working replacement for the file download the project calls.
 */
package net.tsz.afinal.http;

/** Called on the main thread: onLoading(total, done) while bytes arrive, then onSuccess or onFailure. */
public abstract class AjaxCallBack<T> {

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
