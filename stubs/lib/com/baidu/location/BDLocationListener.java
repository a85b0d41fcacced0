/* Stand-in for Baidu's location SDK BDLocationListener (not served by Maven Central). */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
