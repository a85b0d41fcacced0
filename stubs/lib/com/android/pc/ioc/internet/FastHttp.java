/* Stand-in for the ioc library's FastHttp (not served by Maven Central): POSTs the params as a
 * UTF-8 form body with HttpURLConnection on a background thread and hands the ResponseEntity to
 * the callback on the main thread; an IOException or a non-2xx answer gives status 1. */
package com.android.pc.ioc.internet;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.StringJoiner;

public class FastHttp {
	public static void ajax(String url, LinkedHashMap<String, String> params, AjaxCallBack callBack) {
		new Thread(() -> {
			ResponseEntity entity = post(url, params);
			new Handler(Looper.getMainLooper()).post(() -> {
				if (!callBack.stop()) {
					callBack.callBack(entity);
				}
			});
		}).start();
	}

	private static ResponseEntity post(String url, LinkedHashMap<String, String> params) {
		StringJoiner form = new StringJoiner("&");
		params.forEach((name, value) -> form.add(URLEncoder.encode(name, UTF_8) + "=" + URLEncoder.encode(value, UTF_8)));
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.toString().getBytes(UTF_8));
			}
			if (connection.getResponseCode() / 100 == 2) {
				return new ResponseEntity(0, new String(connection.getInputStream().readAllBytes(), UTF_8));
			}
		} catch (IOException e) {
			// no network: status 1 below
		}
		return new ResponseEntity(1, null);
	}
}
