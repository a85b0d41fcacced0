/* Stand-in for Tencent Bugly's CrashReport (a crash-report cloud service, not served by Maven
 * Central): nowhere to report to, so it does nothing. */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
	public static void initCrashReport(Context context, String appId, boolean debug) {
	}
}
