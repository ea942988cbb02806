/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written for this project; it holds no code from the
 * library. A small working replacement for the parts the project calls.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
