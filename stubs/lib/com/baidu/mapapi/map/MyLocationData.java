/* Stand-in for Baidu's map SDK MyLocationData (not served by Maven Central): the app builds one per
 * fix for a map it does not show and never reads it back, so the Builder keeps nothing. */
package com.baidu.mapapi.map;

public class MyLocationData {
	public static class Builder {
		public Builder accuracy(float accuracy) {
			return this;
		}

		public Builder direction(float direction) {
			return this;
		}

		public Builder latitude(double latitude) {
			return this;
		}

		public Builder longitude(double longitude) {
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData();
		}
	}
}
