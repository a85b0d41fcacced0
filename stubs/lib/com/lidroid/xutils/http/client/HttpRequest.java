/* Stand-in for xUtils' HttpRequest (not served by Maven Central): just its HttpMethod enum. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
