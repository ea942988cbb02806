/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), written for this project; it holds no code from the
 * library. A small working replacement for the parts the project calls.
 */
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * Sends a request over HttpURLConnection on a thread of its own; the callback runs on the main
 * thread: onSuccess with the body (UTF-8) for a 2xx answer, onFailure otherwise.
 */
public class HttpUtils {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private int timeout = 15 * 1000;

	/** Connect and read timeout in milliseconds. */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final int timeout = this.timeout;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpException error;
				String msg;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						conn.setConnectTimeout(timeout);
						conn.setReadTimeout(timeout);
						conn.setRequestMethod(method.name());
						if (params != null) {
							byte[] body = params.toString().getBytes("UTF-8");
							conn.setDoOutput(true);
							conn.setRequestProperty("Content-Type",
									"application/x-www-form-urlencoded; charset=UTF-8");
							conn.setFixedLengthStreamingMode(body.length);
							OutputStream out = conn.getOutputStream();
							out.write(body);
							out.close();
						}
						int code = conn.getResponseCode();
						if (code >= 200 && code < 300) {
							final String text = readAll(conn.getInputStream());
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									callBack.onSuccess(new ResponseInfo<String>(text));
								}
							});
							return;
						}
						InputStream errorStream = conn.getErrorStream();
						msg = errorStream == null ? conn.getResponseMessage() : readAll(errorStream);
						error = new HttpException(code, conn.getResponseMessage());
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					error = new HttpException(e);
					msg = e.getMessage();
				}
				final HttpException failure = error;
				final String failureMsg = msg;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(failure, failureMsg);
					}
				});
			}
		}).start();
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			return buf.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
