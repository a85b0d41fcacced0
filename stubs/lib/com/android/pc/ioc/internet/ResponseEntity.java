/* Stand-in for the ioc library's ResponseEntity (not served by Maven Central): the answer to a
 * FastHttp request; status 0 when the server answered 2xx, 1 when there was no network or the
 * request failed (content is then null). */
package com.android.pc.ioc.internet;

public class ResponseEntity {
	private final int status;
	private final String content;

	ResponseEntity(int status, String content) {
		this.status = status;
		this.content = content;
	}

	public int getStatus() {
		return status;
	}

	public String getContentAsString() {
		return content;
	}
}
