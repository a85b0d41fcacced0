/*
 * Initializes push messaging, the IOC library, crash reporting and the map SDK once per process
 * start. It also keeps a static reference to itself for code that has no Context at hand.
 */
package com.bm.driverszx.application;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.android.pc.ioc.app.Ioc;
import com.baidu.mapapi.SDKInitializer;
import com.bm.driverszx.utils.LogUtil;
import com.tencent.bugly.crashreport.CrashReport;

public class MyApplication extends Application {
	/**
	 * Assigned in onCreate, so getInstance returns null until the application has been created.
	 */
	private static MyApplication instance;
	@Override
	public void onCreate() {
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		Ioc.getIoc().init(this);
		super.onCreate();
		instance = this;
		LogUtil.isDebug = true;
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		SDKInitializer.initialize(getApplicationContext());
	}

	public static MyApplication getInstance() {
		return instance;
	}

}
