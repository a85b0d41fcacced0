/* Stand-in for xUtils' HttpUtils (not served by Maven Central): sends the request, params appended
 * to the url's query, with HttpURLConnection on a background thread; answers on the main thread with
 * onSuccess (UTF-8 body) or, on an IOException or a non-2xx answer, onFailure. */
package com.lidroid.xutils;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	@SuppressWarnings("unchecked")
	public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		String fullUrl = url + (url.contains("?") ? "&" : "?") + params.getQueryString();
		new Thread(() -> {
			Runnable answer;
			try {
				String body = fetch(method, fullUrl);
				answer = () -> callBack.onSuccess(new ResponseInfo<T>((T) body));
			} catch (IOException e) {
				answer = () -> callBack.onFailure(new HttpException(e.toString()), e.getMessage());
			}
			new Handler(Looper.getMainLooper()).post(answer);
		}).start();
	}

	private static String fetch(HttpRequest.HttpMethod method, String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method.name());
		if (connection.getResponseCode() / 100 != 2) {
			throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
		}
		return new String(connection.getInputStream().readAllBytes(), UTF_8);
	}
}
