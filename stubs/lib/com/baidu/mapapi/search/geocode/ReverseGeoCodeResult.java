/* Stand-in for Baidu's map SDK ReverseGeoCodeResult (not served by Maven Central): the address
 * GeoCoder found for a point; it carries no POI list. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
	private final String address;

	ReverseGeoCodeResult(String address) {
		this.address = address;
		error = ERRORNO.NO_ERROR;
	}

	public List<PoiInfo> getPoiList() {
		return null;
	}

	public String getAddress() {
		return address;
	}
}
