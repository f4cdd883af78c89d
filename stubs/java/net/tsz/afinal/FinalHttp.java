// Stand-in for afinal's FinalHttp (afinal is not served by any registry here): real HTTP on a background
// thread, callbacks on the main thread; onSuccess gets the answer body as a String.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int timeout = 10000;

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public static String getUrlWithQueryString(String url, AjaxParams params) {
		if (params == null) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + params.getParamString();
	}

	public void get(String url, AjaxCallBack<?> callBack) {
		get(url, null, callBack);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<?> callBack) {
		send(getUrlWithQueryString(url, params), null, callBack);
	}

	public void post(String url, AjaxCallBack<?> callBack) {
		post(url, new AjaxParams(), callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<?> callBack) {
		send(url, params.getParamString(), callBack);
	}

	@SuppressWarnings("unchecked")
	private void send(final String url, final String body, AjaxCallBack<?> callBack) {
		final AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
		cb.onStart();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					if (body != null) {
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(body.getBytes("UTF-8"));
						out.close();
					}
					final int code = conn.getResponseCode();
					if (code >= 300) {
						final String msg = conn.getResponseMessage();
						conn.disconnect();
						mainHandler.post(new Runnable() {
							public void run() {
								cb.onFailure(new Exception(msg), code, msg);
							}
						});
						return;
					}
					final String text = new String(readAll(conn.getInputStream()), "UTF-8");
					conn.disconnect();
					mainHandler.post(new Runnable() {
						public void run() {
							// The whole body arrives as one String in a single onSuccess, and
							// onLoading progress is never reported, whereas afinal's AjaxCallBack
							// can also receive onLoading updates while the body is read.
							cb.onSuccess(text);
						}
					});
				} catch (final Exception e) {
					mainHandler.post(new Runnable() {
						public void run() {
							cb.onFailure(e, 0, e.getMessage());
						}
					});
				}
			}
		});
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
