/*
 * Stand-in for afinal (net.tsz.afinal), written for this project; it holds no code from the
 * library. A small working replacement for the file download the project calls.
 */
package net.tsz.afinal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

/**
 * Downloads a url into a file on a thread of its own (HttpURLConnection). Progress, success and
 * failure are reported on the main thread; progress is reported when the size is known, each
 * time the whole percent changes.
 */
public class FinalHttp {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callBack) {
		return download(url, target, false, callBack);
	}

	/** With isResume, an existing file is continued from its end (if the server answers a range). */
	public HttpHandler<File> download(final String url, final String target, final boolean isResume,
			final AjaxCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(target);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						long have = isResume && file.exists() ? file.length() : 0;
						if (have > 0) {
							conn.setRequestProperty("Range", "bytes=" + have + "-");
						}
						int code = conn.getResponseCode();
						if (code < 200 || code >= 300) {
							throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
						}
						boolean append = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
						long done = append ? have : 0;
						long length = conn.getContentLengthLong();
						final long total = length < 0 ? -1 : done + length;
						if (file.getParentFile() != null) {
							file.getParentFile().mkdirs();
						}
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(file, append);
						try {
							byte[] buf = new byte[8192];
							long lastPercent = -1;
							for (int n; (n = in.read(buf)) != -1;) {
								if (handler.isStop()) {
									return;
								}
								out.write(buf, 0, n);
								done += n;
								if (total > 0 && done * 100 / total != lastPercent) {
									lastPercent = done * 100 / total;
									final long current = done;
									post(handler, new Runnable() {
										@Override
										public void run() {
											callBack.onLoading(total, current);
										}
									});
								}
							}
						} finally {
							out.close();
							in.close();
						}
					} finally {
						conn.disconnect();
					}
					final File result = file;
					post(handler, new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(result);
						}
					});
				} catch (final IOException e) {
					post(handler, new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		}).start();
		return handler;
	}

	private static void post(final HttpHandler<File> handler, final Runnable r) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isStop()) {
					r.run();
				}
			}
		});
	}
}
