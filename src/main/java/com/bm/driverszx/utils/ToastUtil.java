/*
 * Shows a toast in one call; duration goes straight to Toast.makeText, such as Toast.LENGTH_SHORT.
 */
package com.bm.driverszx.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 
 * @todo 吐司工具类
 *
 */
public class ToastUtil {

	public static void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

}
