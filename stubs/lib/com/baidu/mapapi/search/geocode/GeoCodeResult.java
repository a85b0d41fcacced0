/* Stand-in for Baidu's map SDK GeoCodeResult (not served by Maven Central): named by the listener,
 * never produced. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
