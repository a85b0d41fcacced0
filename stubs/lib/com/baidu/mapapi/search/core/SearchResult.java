/* Stand-in for Baidu's map SDK SearchResult (not served by Maven Central): a result's error code. */
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error;

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}
}
