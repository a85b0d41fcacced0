/* Stand-in for Baidu's location SDK BDLocation (not served by Maven Central): one fix, read from an
 * android.location.Location; the radius is its accuracy in metres. */
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	private final Location location;

	BDLocation(Location location) {
		this.location = location;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	public float getRadius() {
		return location.getAccuracy();
	}
}
