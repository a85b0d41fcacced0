package com.bm.driverszx.utils;

import android.util.Log;

/**
 * 
 * @todo 日志工具类，isDebug 为 true 时才打印
 *
 */
public class LogUtil {

	public static boolean isDebug = false;

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, msg);
		}
	}

}
