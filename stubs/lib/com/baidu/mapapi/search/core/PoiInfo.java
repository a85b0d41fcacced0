/* Stand-in for Baidu's map SDK PoiInfo (not served by Maven Central): a point of interest's name. */
package com.baidu.mapapi.search.core;

public class PoiInfo {
	public String name;
}
