/* Stand-in for Baidu's map SDK SDKInitializer (not served by Maven Central): nothing to set up. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
