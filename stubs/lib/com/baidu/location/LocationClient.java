/* Stand-in for Baidu's location SDK LocationClient (not served by Maven Central): start() asks
 * Android's LocationManager for GPS updates every scan span, on the main looper, and passes each fix
 * as a BDLocation to every registered listener; stop() removes the updates. */
package com.baidu.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private long scanSpan;
	private final LocationListener relay = location -> {
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(new BDLocation(location));
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		scanSpan = option.scanSpan;
	}

	public void start() {
		locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, scanSpan, 0, relay, Looper.getMainLooper());
	}

	public void stop() {
		locationManager().removeUpdates(relay);
	}

	private LocationManager locationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}
}
