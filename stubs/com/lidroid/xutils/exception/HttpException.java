/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written for this project; it holds no code from the
 * library. A small working replacement for the parts the project calls.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
		this.exceptionCode = 0;
	}
}
