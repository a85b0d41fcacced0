/*
 * Same list screen as its parent, but set to query status "2".
 */
package com.bm.driverszx.fragment;

/**
 * 
 * @todo 用车安排：已完成，与未出发相同，查询状态 2
 *
 */
public class CompletedFragment extends NotDepartFragment {

	public CompletedFragment() {
		status = "2";
	}

}
