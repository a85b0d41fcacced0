/* Stand-in for the ioc library's Ioc (not served by Maven Central): FastHttp needs no set-up. */
package com.android.pc.ioc.app;

import android.app.Application;

public class Ioc {
	private static final Ioc IOC = new Ioc();

	public static Ioc getIoc() {
		return IOC;
	}

	public void init(Application application) {
	}
}
