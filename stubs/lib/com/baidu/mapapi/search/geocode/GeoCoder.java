/* Stand-in for Baidu's map SDK GeoCoder (a map cloud service, not served by Maven Central): a
 * reverse geocode answers, posted on the main looper, with an address computed from the coordinates
 * ("lat,lng 附近" to four places), no POI list and NO_ERROR; destroy() drops the listener. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		ReverseGeoCodeResult result = new ReverseGeoCodeResult(String.format(Locale.US, "%.4f,%.4f 附近",
				option.location.latitude, option.location.longitude));
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) listener.onGetReverseGeoCodeResult(result);
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
