/* Stand-in for xUtils' RequestParams (not served by Maven Central): the query-string parameters of
 * an HttpUtils request, kept URL-encoded (UTF-8) as "name=value&...". */
package com.lidroid.xutils.http;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.net.URLEncoder;
import java.util.StringJoiner;

public class RequestParams {
	private final StringJoiner query = new StringJoiner("&");

	public void addQueryStringParameter(String name, String value) {
		query.add(URLEncoder.encode(name, UTF_8) + "=" + URLEncoder.encode(value, UTF_8));
	}

	public String getQueryString() {
		return query.toString();
	}
}
