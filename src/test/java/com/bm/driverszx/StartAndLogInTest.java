/*
 * Checks the app's entry path under Robolectric: the splash screen's choice between log-in and
 * home, and the log-in screen's field checks and server round trip. logIn fills both fields and
 * clicks the button that button finds by its text in the content view. Tests then wait on the
 * asynchronous answer with waitUntil and read the userinfo preferences, JPushInterface's static
 * alias and the started activity.
 */
package com.bm.driverszx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.bm.driverszx.activity.HomeCarpoolActivity;
import com.bm.driverszx.activity.LodingInActivity;
import com.bm.driverszx.activity.SplishActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class StartAndLogInTest extends AppTestCase {

	@Test
	public void startOpensLogInUntilLoggedInThenHome() {
		SplishActivity splash = Robolectric.buildActivity(SplishActivity.class).setup().get();
		assertEquals(LodingInActivity.class.getName(), startedBy(splash));
		assertTrue(splash.isFinishing());

		// Once a login is stored, a fresh splash takes the home branch.
		loggedIn(21);
		splash = Robolectric.buildActivity(SplishActivity.class).setup().get();
		assertEquals(HomeCarpoolActivity.class.getName(), startedBy(splash));
	}

	/** Types into the log-in screen and taps its button with the given word. */
	private static LodingInActivity logIn(String phone, String password) {
		LodingInActivity activity = Robolectric.buildActivity(LodingInActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.loding_in_phone)).setText(phone);
		((EditText) activity.findViewById(R.id.loding_in_key)).setText(password);
		// The button is searched for from android.R.id.content by its text, not by id.
		button((ViewGroup) activity.findViewById(android.R.id.content), "登录").performClick();
		return activity;
	}

	/**
	 * Depth-first over children in order: a matching Button is returned before later siblings are
	 * searched, and a nested group is searched fully before the next sibling; null when no Button
	 * in the tree carries the word.
	 */
	private static Button button(ViewGroup group, String word) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof Button && word.equals(((Button) child).getText().toString())) {
				return (Button) child;
			}
			Button found = child instanceof ViewGroup ? button((ViewGroup) child, word) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void goodLogInStoresTheVehicleAndOpensHome() throws Exception {
		LodingInActivity activity = logIn("13800000001", "123456");
		// The log-in answer arrives asynchronously, so the test waits until the screen finishes
		// itself before reading preferences.
		waitUntil(activity::isFinishing);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		assertEquals("true", prefs.getString("isLogin", ""));
		assertEquals("21", prefs.getString("id", ""));
		assertEquals("京A·D1234", prefs.getString("plateNumber", ""));
		assertEquals("13900000021", prefs.getString("driverPhone", ""));
		// The push alias is the vehicle id with a v_ prefix, e.g. 21 gives v_21.
		assertEquals("v_21", JPushInterface.alias);
		assertEquals(HomeCarpoolActivity.class.getName(), startedBy(activity));
	}

	@Test
	public void badLogInsAreRefused() throws Exception {
		// Empty fields are refused before anything asynchronous happens, so these toasts are read
		// with no wait.
		logIn("", "123456");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		logIn("13800000001", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

		LodingInActivity activity = logIn("13800000001", "654321");
		// A wrong password needs the server's answer, so its toast is awaited, and nothing may be
		// started.
		waitUntil(() -> "账号或者密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, startedBy(activity));

		// With the server stopped, the request fails and the no-network toast appears.
		StubServer.stop();
		logIn("13800000001", "123456");
		waitUntil(() -> "当前无网络连接，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
	}
}
