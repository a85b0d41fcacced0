package com.bm.driverszx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Runs each test against a freshly seeded stub backend. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	private final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void startBackend() throws Exception {
		StubServer.start();
		StubServer.reset();
	}

	/** Answers still on their way land, then the screens pause: that cancels the home screen's passenger timer. */
	@After
	public void pauseScreens() throws Exception {
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		opened.forEach(ActivityController::pause);
	}

	/** Opens a screen as the app does, to be paused after the test. */
	protected <T extends Activity> T open(Class<T> type) {
		ActivityController<T> controller = Robolectric.buildActivity(type).setup();
		opened.add(controller);
		return controller.get();
	}

	/** Leaves the preferences as a log-in of that vehicle does. */
	protected static void loggedIn(int vehicleId) {
		SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
				.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit();
		for (Map<String, Object> vehicle : StubServer.vehicles) {
			if (vehicle.get("id").equals(vehicleId)) {
				for (String key : new String[] { "id", "plateNumber", "imgUrl", "driverPhone" }) {
					editor.putString(key, String.valueOf(vehicle.get(key)));
				}
			}
		}
		editor.putString("isLogin", "true").commit();
	}

	/** The backend's task of that id. */
	protected static Map<String, Object> task(int id) {
		for (Map<String, Object> task : StubServer.schedules) {
			if (task.get("id").equals(id)) {
				return task;
			}
		}
		return null;
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The class name of the screen the activity started next, or null. */
	protected static String startedBy(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Runs the main looper until the condition holds, as the app's background answers come in. */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}
}
