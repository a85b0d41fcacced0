/*
 * Checks two home screens for a logged-in vehicle. The charter screen must show vehicle 22's
 * current task route, boarding place and departure time. The special screen must register no GPS
 * listener until its go button is tapped, and afterwards must send each simulated fix to the stub
 * backend together with the vehicle's id.
 */
package com.bm.driverszx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.bm.driverszx.activity.HomeCharterActivity;
import com.bm.driverszx.activity.HomeSpecialActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLocationManager;

import stubserver.StubServer;

public class CharterAndSpecialTest extends AppTestCase {

	@Test
	public void charterScreenShowsTheCurrentTask() throws Exception {
		loggedIn(22);
		HomeCharterActivity activity = Robolectric.buildActivity(HomeCharterActivity.class).setup().get();
		// The route text starts empty, so it filling in marks the answer's arrival.
		waitUntil(() -> !text(activity, R.id.tv_charter_num).isEmpty());
		assertEquals("天安门———>八达岭长城", text(activity, R.id.tv_charter_num));
		assertEquals("天安门东地铁站B口", text(activity, R.id.tv_charter_station));
		assertEquals("2026-12-19 07:00", text(activity, R.id.tv_charter_depart_time));
	}

	@Test
	public void specialGoReportsEachFixForTheLoggedInVehicle() throws Exception {
		loggedIn(22);
		HomeSpecialActivity activity = Robolectric.buildActivity(HomeSpecialActivity.class).setup().get();
		ShadowLocationManager gps = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
		// No location listener is registered before the go button is tapped.
		assertTrue(gps.getLocationUpdateListeners().isEmpty());
		activity.findViewById(R.id.bt_special_go).performClick();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9087);
		fix.setLongitude(116.3975);
		gps.simulateLocation(fix);
		waitUntil(() -> !StubServer.locations.isEmpty());
		Map<String, String> sent = StubServer.locations.get(0);
		assertEquals("22", sent.get("vehicleId"));
		// Coordinates are compared as numbers within 1e-9, so their text formatting does not
		// matter.
		assertEquals(39.9087, Double.parseDouble(sent.get("latitude")), 1e-9);
		assertEquals(116.3975, Double.parseDouble(sent.get("longitude")), 1e-9);
	}
}
