/* Stand-in for Baidu's location SDK LocationClientOption (not served by Maven Central): only the
 * scan span (interval between fixes) is used; GPS is always on and coordinates stay as given. */
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
