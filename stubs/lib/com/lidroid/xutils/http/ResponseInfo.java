/* Stand-in for xUtils' ResponseInfo (not served by Maven Central): a 2xx answer's body. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
