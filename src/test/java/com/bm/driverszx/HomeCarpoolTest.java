/*
 * Tests the carpool home screen and the request screens it opens. The current task shows according
 * to its relate type: a route with a QR code holding the task id, charter details without a QR
 * code, or hidden blocks. Confirming depart and then arrive moves a task through statuses 1 and 2
 * and loads the vehicle's next task. The remaining-passenger count follows the server through the
 * screen's timer, and positions are reported only after departure. The more menu opens three
 * request screens or cancels, and each request screen posts its apply type and dials the number it
 * offers.
 */
package com.bm.driverszx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.bm.driverszx.activity.AccidentActivity;
import com.bm.driverszx.activity.FaultActivity;
import com.bm.driverszx.activity.HomeCarpoolActivity;
import com.bm.driverszx.activity.SupportActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class HomeCarpoolTest extends AppTestCase {

	/** The home screen of that vehicle, once its current task (or none) has come in. */
	private HomeCarpoolActivity home(int vehicleId) throws Exception {
		loggedIn(vehicleId);
		HomeCarpoolActivity home = open(HomeCarpoolActivity.class);
		// Waits for whichever comes first: the route text filling in, or the empty-task view
		// showing when the vehicle has no task.
		waitUntil(() -> text(home, R.id.tv_carpool_way_address).length() > 0 || shown(home, R.id.coupon_null));
		return home;
	}

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == android.view.View.VISIBLE;
	}

	/** Taps 出发/到达 and the dialog's 确定. */
	private static void confirm(HomeCarpoolActivity home) {
		// The depart or arrive button opens a confirmation dialog, and the latest dialog's sure
		// button confirms it.
		home.findViewById(R.id.bt_carpool_go).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
	}

	@Test
	public void currentTaskShowsByRelateType() throws Exception {
		HomeCarpoolActivity home = home(21);
		assertEquals("北京西站———>天津站", text(home, R.id.tv_carpool_way_address));
		assertEquals("莲花池东路118号北京西站北广场", text(home, R.id.tv_carpool_ride_address));
		assertEquals("2026-12-20 08:00", text(home, R.id.tv_carpool_depart_time));
		assertEquals("5", text(home, R.id.tv_carpool_total_people));
		// Five passengers in total with three still to board.
		assertEquals("3", text(home, R.id.tv_carpool_remain_people));
		assertEquals("京A·D1234", text(home, R.id.tv_plateNum));
		// The QR bitmap is read back and decoded with ZXing, so the check covers its content, task
		// id 101, and not just its presence.
		Bitmap qr = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.iv_carpool_dimension)).getDrawable()).getBitmap();
		int w = qr.getWidth(), h = qr.getHeight();
		int[] pixels = new int[w * h];
		qr.getPixels(pixels, 0, w, 0, 0, w, h);
		// RGBLuminanceSource turns the ARGB pixels into luminance, and HybridBinarizer makes them
		// black and white for the reader.
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
		assertEquals("101", new QRCodeReader().decode(image).getText());

		// Vehicle 22's task is a charter: its details and passenger total show, and no QR code
		// does.
		HomeCarpoolActivity charter = home(22);
		assertEquals("包车：学校春游，含返程", text(charter, R.id.charter_xinxi));
		assertEquals("总计40人", text(charter, R.id.charter_passengerCount));
		assertFalse(shown(charter, R.id.iv_carpool_dimension));

		// Relate type 4 hides the order block.
		task(101).put("relateType", 4);
		assertFalse(shown(home(21), R.id.rl_my_order));

		// Vehicle 23 has no current task, so the task block stays hidden.
		HomeCarpoolActivity none = home(23);
		assertFalse(shown(none, R.id.notnull));

		// With the backend stopped, the next screen's load fails with the no-network toast.
		StubServer.stop();
		open(HomeCarpoolActivity.class);
		waitUntil(() -> "当前无网络连接，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void departThenArriveMovesTheTaskOn() throws Exception {
		HomeCarpoolActivity home = home(21);
		// The first confirm departs: the task goes to status 1 and the button reads 到达.
		confirm(home);
		waitUntil(() -> "车辆出发了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, task(101).get("status"));
		assertEquals("到达", text(home, R.id.bt_carpool_go));

		// The second confirm arrives: the task goes to status 2 and the screen loads the vehicle's
		// next task, a charter.
		confirm(home);
		waitUntil(() -> "车辆到达了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, task(101).get("status"));
		waitUntil(() -> "首都机场———>廊坊市".equals(text(home, R.id.tv_carpool_way_address)));
		assertTrue(shown(home, R.id.home_charter));

		// The charter goes through the same two steps; the next task then shows both the QR code
		// and the order block.
		confirm(home);
		waitUntil(() -> "到达".equals(text(home, R.id.bt_carpool_go)));
		confirm(home);
		waitUntil(() -> "望京———>保定东站".equals(text(home, R.id.tv_carpool_way_address)));
		assertTrue(shown(home, R.id.iv_carpool_dimension));
		assertTrue(shown(home, R.id.rl_my_order));
	}

	@Test
	public void remainingPeopleFollowTheServer() throws Exception {
		HomeCarpoolActivity home = home(21);
		Thread.sleep(300); // lets the onResume load land: only the timer may bring the change below
		shadowOf(Looper.getMainLooper()).idle();
		// Five in total minus four checked leaves one.
		task(101).put("checkedCount", 4);
		waitUntil(() -> "1".equals(text(home, R.id.tv_carpool_remain_people)));
	}

	@Test
	public void positionIsReportedOnceDeparted() throws Exception {
		HomeCarpoolActivity home = home(21);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.8947);
		fix.setLongitude(116.322);
		LocationManager manager = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
		// This fix comes before departure; the only report expected carries the later latitude
		// 39.9, so this one must not be sent.
		shadowOf(manager).simulateLocation(fix);
		confirm(home);
		waitUntil(() -> "车辆出发了".equals(ShadowToast.getTextOfLatestToast()));
		fix.setLatitude(39.9);
		shadowOf(manager).simulateLocation(fix);
		waitUntil(() -> !StubServer.locations.isEmpty());
		Map<String, String> report = StubServer.locations.get(0);
		assertEquals("21", report.get("vehicleId"));
		assertEquals("39.9", report.get("latitude"));
		assertEquals("116.322", report.get("longitude"));
		// The address only has to be non-empty; its text is not checked.
		assertFalse(report.get("addressName").isEmpty());
	}

	@Test
	public void moreMenuOpensTheRequestScreensOrCancels() throws Exception {
		HomeCarpoolActivity home = home(21);
		// The fourth row cancels, so no screen is expected for it.
		int[] rows = { R.id.dialog_support, R.id.dialog_fault, R.id.dialog_accident, R.id.dialog_cancel };
		Class<?>[] screens = { SupportActivity.class, FaultActivity.class, AccidentActivity.class };
		for (int i = 0; i < rows.length; i++) {
			home.findViewById(R.id.ib_carpool_more).performClick();
			Dialog menu = ShadowDialog.getLatestDialog();
			menu.findViewById(rows[i]).performClick();
			assertFalse(menu.isShowing());
			// getNextStartedActivity consumes the intent, so each pass sees only the start its own
			// tap caused.
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(i < 3 ? screens[i].getName() : null, next == null ? null : next.getComponent().getClassName());
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void requestScreensSendTheirApplyTypeAndCall() throws Exception {
		loggedIn(22);
		// Each entry holds the screen, its text field, its submit button and the apply type it
		// must send: support 3, fault 2, accident 1.
		Object[][] screens = { { SupportActivity.class, R.id.et_support, R.id.bt_submit, "3" },
				{ FaultActivity.class, R.id.et_fault, R.id.bt_fault_submit, "2" },
				{ AccidentActivity.class, R.id.et_accident, R.id.bt_accident_submit, "1" } };
		for (Object[] s : screens) {
			// Clears toasts so the previous screen's success toast cannot satisfy this wait.
			ShadowToast.reset();
			Activity screen = open((Class<? extends Activity>) s[0]);
			EditText field = screen.findViewById((Integer) s[1]);
			field.setText("左前轮爆胎");
			screen.findViewById((Integer) s[2]).performClick();
			waitUntil(() -> "申请提交成功".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("", field.getText().toString());
			// The backend's latest event must hold exactly these three fields.
			assertEquals(Map.of("vehicleId", "22", "applyType", s[3], "content", "左前轮爆胎"),
					StubServer.events.get(StubServer.events.size() - 1));

			screen.findViewById(R.id.ib_call).performClick();
			AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
			// The first dialog item is the label, and the dialled number must equal it after the
			// 拨打 prefix.
			String item = shadowOf(call).getItems()[0].toString();
			shadowOf(call).clickOnItem(0);
			Intent dial = shadowOf(screen).getNextStartedActivity();
			// ACTION_CALL places the call directly instead of opening the dialer.
			assertEquals(Intent.ACTION_CALL, dial.getAction());
			assertEquals(item, "拨打 " + dial.getData().getSchemeSpecificPart());
		}
	}
}
