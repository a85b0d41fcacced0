/* Stand-in for JPush's JPushInterface (a push cloud service, not served by Maven Central): no
 * network; it keeps the alias and whether push is stopped in static fields, and answers setAlias
 * at once with success. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static String alias;
	public static boolean stopped;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		callback.gotResult(0, alias, null);
	}
}
