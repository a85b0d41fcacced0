/* Stand-in for the ioc library's AjaxCallBack (not served by Maven Central): receives a FastHttp
 * answer on the main thread; when stop() says true the answer is dropped. */
package com.android.pc.ioc.internet;

public abstract class AjaxCallBack {
	public abstract void callBack(ResponseEntity entity);

	public abstract boolean stop();
}
