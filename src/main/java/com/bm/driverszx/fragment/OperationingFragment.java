/*
 * Shows a paged list of the current vehicle's schedule entries with status 1, loaded by POST from
 * a remote endpoint and rendered through MyAdapter. onViewCreated wires the pull-to-refresh
 * listeners and calls initData, which reads the vehicle id from the "userinfo" preferences and
 * starts loadSchedule. The shared callBack parses the JSON with Gson and either replaces beanlists
 * for page 1 or appends to it for later pages. Header refresh resets to page 1 and empties the
 * list, while footer refresh advances the page only when the last response was full. CurentPage,
 * schedule and beanlists are shared state read and written by all of these paths.
 */
package com.bm.driverszx.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.driverszx.R;
import com.bm.driverszx.bean.VehicleSchedule;
import com.bm.driverszx.utils.DialogHelper;
import com.bm.driverszx.utils.ToastUtil;
import com.bm.driverszx.view.PullToRefreshView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class OperationingFragment extends Fragment implements
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {

	/**
	 * 1-based page number sent as pageNo; footer refresh increments it, header refresh resets it
	 * to 1, and a failed request decrements it so the failed page is requested again.
	 */
	private int CurentPage = 1;
	/**
	 * Last parsed response; footer refresh reads its list size to decide whether another page
	 * exists.
	 */
	private VehicleSchedule schedule;
	private DialogHelper dialogHelper;
	/**
	 * Rows read by both adapters; stays null until the first successful page-1 response assigns
	 * it.
	 */
	private List<VehicleSchedule.Data.Beanlist> beanlists;
	private SharedPreferences sharedPreferences;
	private String vehicleId;
	private PullToRefreshView mPullToRefreshView;
	private ListView listview;
	private Context context;
	private MyAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Captured here because initData, loadSchedule and the callback all need a Context before
		// and after the view is built.
		context = getActivity();
		View view = View.inflate(getActivity(), R.layout.cararrange_list, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		// The callback dereferences listview, so listview must be assigned before any response is
		// delivered to onSuccess.
		initData();
		listview = (ListView) view.findViewById(R.id.car_listview);
	}

	private void initData() {
		adapter = new MyAdapter();
		sharedPreferences = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		// Falls back to an empty string when no id is stored, and that empty value is still sent
		// as vehicleId.
		vehicleId = sharedPreferences.getString("id", "");
		Log.d("======成功1=======", vehicleId);
		loadSchedule();
	}

	// 分页查询当前车辆的用车安排
	private void loadSchedule() {
		// A new dialog is created per request, but the callback stops only the one held in this
		// field, so with overlapping requests just the latest dialog is stopped.
		dialogHelper = new DialogHelper(context);
		dialogHelper.startProgressDialog();
		RequestParams params = new RequestParams();
		// The page size is fixed at 10, and onFooterRefresh compares the returned list size
		// against that same 10.
		params.addQueryStringParameter("pageNo", CurentPage + "");
		params.addQueryStringParameter("pageSize", "10");
		params.addQueryStringParameter("vehicleId", vehicleId);
		params.addQueryStringParameter("status", "1");
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST,
				"http://www.carservice.example/driver/schedule/queryPage.htm", params,
				callBack);
	}

	/**
	 * One callback instance serves every request, so it reads CurentPage at response time to
	 * decide between replacing and appending.
	 */
	private RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			if (dialogHelper != null) {
				dialogHelper.stopProgressDialog();
			}
			String str1 = responseInfo.result;
			Log.e("======str1=======", str1);
			Gson gson = new Gson();
			schedule = gson.fromJson(str1, VehicleSchedule.class);
			// Any status other than 1 leaves the list untouched and shows nothing to the user.
			if (schedule.status == 1) {
				// Page 1 replaces the list reference and re-attaches the adapter; later pages
				// append in place and only notify the already attached adapter.
				if (CurentPage == 1) {
					beanlists = schedule.data.list;
					listview.setAdapter(adapter);
				} else {
					beanlists.addAll(schedule.data.list);
					adapter.notifyDataSetChanged();
				}
				Log.d("======成功1=======", beanlists.size() + "");
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			if (dialogHelper != null) {
				dialogHelper.stopProgressDialog();
			}
			// Rolls back a page advance: if page 3 fails, CurentPage returns to 2, and because
			// schedule still holds page 2's full result, the next footer pull asks for page 3
			// again.
			if (CurentPage > 1) {
				CurentPage--;
			}
			ToastUtil.showToast(context, "当前无网络连接，请检查网络", Toast.LENGTH_SHORT);
		}
	};

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		// Waits 1000 ms before resetting, so the refresh header stays visible briefly.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				CurentPage = 1;
				if (beanlists != null) {
					// Empties the list in place so the attached adapter shows no rows until the
					// new page-1 response replaces the reference.
					beanlists.removeAll(beanlists);
					adapter.notifyDataSetChanged();
				}
				loadSchedule();
				// Completes the header animation right after starting the request, not when the
				// response arrives; the progress dialog covers the wait.
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// With no response yet, or a failed status, no page is requested and only the
				// footer animation is closed.
				if (schedule != null && schedule.getStatus() == 1) {
					// A full page of 10 suggests more data: with 17 entries, page 2 returns 7 and
					// the next pull shows the no-more-data toast. With exactly 20 entries, page 3
					// is still requested, returns 0, and the toast appears on the following pull.
					if (schedule.data.list.size() == 10) {
						CurentPage++;
						loadSchedule();
					} else {
						ToastUtil.showToast(getActivity(), "无更多数据", Toast.LENGTH_SHORT);
					}
				}

				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);

	}

	/**
	 * Alternative renderer using the item_cararrangeing layout and ViewHoler: relateType 1 fills
	 * the charter section, and every other type fills the non-charter section with its
	 * ticket-check state.
	 */
	private ListAdapter newsAdapter = new BaseAdapter() {

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return beanlists == null ? 0 : beanlists.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(),
						R.layout.item_cararrangeing, null);
				// The ViewHoler constructor stores itself as the view's tag, which the getTag call
				// below relies on.
				new ViewHoler(convertView);
			}
			final ViewHoler holer = (ViewHoler) convertView.getTag();
			if (beanlists.get(position).getRelateType() != 1) {
				holer.mCharter.setVisibility(View.GONE);
				// Zero checked hides the check-in layout; equal counts show the completed text;
				// otherwise, for example with 5 passengers and 2 checked, it shows "总计5人，还有" and
				// "3".
				if (beanlists.get(position).getCheckedCount() == 0) {
					holer.mcheckeding.setVisibility(View.GONE);
				} else {
					if (beanlists.get(position).getCheckedCount() == beanlists
							.get(position).getPassengerCount()) {
						holer.mtv_checked.setText("验票完成");
						holer.mcheckeding.setVisibility(View.GONE);
					} else if (beanlists.get(position).getCheckedCount() != beanlists
							.get(position).getPassengerCount()) {
						holer.mnot_checked.setVisibility(View.GONE);
						holer.mall_count.setText("总计"
								+ beanlists.get(position).getPassengerCount()
								+ "人，还有");
						holer.mpeople_conut.setText(""
								+ (beanlists.get(position).getPassengerCount() - beanlists
										.get(position).getCheckedCount()));
					}
				}
				holer.mAddressName.setText(beanlists.get(position)
						.getStartName()
						+ "→"
						+ beanlists.get(position).getEndName());
				holer.mStartddress
						.setText(beanlists.get(position).getStartAddress());
				holer.mtime
						.setText(beanlists.get(position).departTime
								+ "");
				holer.mPassengerCount.setText(beanlists.get(position)
						.getPassengerCount() + "人");
			} else {
				holer.mCoupon.setVisibility(View.GONE);
				holer.mCharter_not_addressname.setText(beanlists.get(position)
						.getStartName()
						+ "→"
						+ beanlists.get(position).getEndName());
				holer.mCharter_start_ddress.setText(beanlists.get(position)
						.getStartAddress());
				holer.mCharter_depart_time
						.setText(beanlists.get(position).departTime
								+ "");
				holer.mCharter_passenger_count.setText(beanlists.get(position)
						.getPassengerCount() + "人");
				holer.mremark.setText(beanlists.get(position).getRemark());
			}
			return holer.convertView;
		}
	};

	/**
	 * The adapter that is actually attached to listview; getItem returns the row bean, and
	 * getItemId always returns 0.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return beanlists == null ? 0 : beanlists.size();
		}

		@Override
		public Object getItem(int position) {
			return beanlists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			View view = null;
			// New rows inflate item_new_cararrange and cache their child views in a ViewHolder
			// tag; recycled rows reuse the cached holder without new lookups.
			if (convertView == null) {
				view = View.inflate(getActivity(),
						R.layout.item_new_cararrange, null);
				viewHolder = new ViewHolder();
				viewHolder.not_addressname = (TextView) view
						.findViewById(R.id.not_addressname);
				viewHolder.tv_line = (TextView) view.findViewById(R.id.tv_line);
				viewHolder.start_ddress = (TextView) view
						.findViewById(R.id.start_ddress);
				viewHolder.depart_time = (TextView) view
						.findViewById(R.id.depart_time);
				viewHolder.passenger_count = (TextView) view
						.findViewById(R.id.passenger_count);
				viewHolder.Charter_remark = (TextView) view
						.findViewById(R.id.Charter_remark);
				viewHolder.ll_checkeding = (LinearLayout) view
						.findViewById(R.id.ll_checkeding);
				viewHolder.tv_checked = (TextView) view
						.findViewById(R.id.tv_checked);
				viewHolder.ll_Chart = (LinearLayout) view
						.findViewById(R.id.ll_Chart);
				viewHolder.tv_return_time = (TextView) view
						.findViewById(R.id.tv_return_time);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}

			// relateType values 0 to 4 each map to a one-character label; any other value leaves
			// tv_line's current text unchanged.
			int type = beanlists.get(position).getRelateType();
			if (type == 0) {
				viewHolder.tv_line.setText("专");
			} else if (type == 1) {
				viewHolder.tv_line.setText("包");
			} else if (type == 2) {
				viewHolder.tv_line.setText("拼");
			} else if (type == 3) {
				viewHolder.tv_line.setText("周");
			} else if (type == 4) {
				viewHolder.tv_line.setText("班");
			}
			String lineName = beanlists.get(position).getStartName() + "→"
					+ beanlists.get(position).getEndName();
			viewHolder.not_addressname.setText(lineName);
			viewHolder.start_ddress.setText(beanlists.get(position)
					.getStartAddress());
			viewHolder.depart_time.setText(beanlists.get(position).departTime
					+ "");
			viewHolder.passenger_count.setText(beanlists.get(position)
					.getPassengerCount() + "人");

			// Equal counts show the completed text; otherwise, for example with 4 passengers and 1
			// checked, it shows "总计4人，还有3人未验票".
			if (beanlists.get(position).getCheckedCount() == beanlists
					.get(position).getPassengerCount()) {
				viewHolder.tv_checked.setText("验票完成");
			} else {
				viewHolder.tv_checked.setText("总计"
						+ beanlists.get(position).getPassengerCount() + "人，还有"
						+ (beanlists.get(position).getPassengerCount() - beanlists
								.get(position).getCheckedCount()) + "人未验票");
			}
			viewHolder.tv_return_time.setText(beanlists.get(position).returnTime
					+ "");
			// Type 1 shows the remark and the ll_Chart section and hides the check-in row; other
			// types do the reverse. Because both branches set all three visibilities, a recycled
			// row does not keep the previous row's layout.
			if (type == 1) {
				viewHolder.Charter_remark.setVisibility(View.VISIBLE);
				viewHolder.Charter_remark.setText(beanlists.get(position)
						.getRemark());
				viewHolder.ll_checkeding.setVisibility(View.GONE);
				viewHolder.ll_Chart.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ll_checkeding.setVisibility(View.VISIBLE);
				viewHolder.Charter_remark.setVisibility(View.GONE);
				viewHolder.ll_Chart.setVisibility(View.GONE);
			}
			return view;
		}

	}

	/**
	 * Caches the child views of item_new_cararrange for MyAdapter, so findViewById runs once per
	 * inflated row.
	 */
	static class ViewHolder {
		TextView not_addressname;
		TextView tv_line;
		TextView start_ddress;
		TextView depart_time;
		TextView passenger_count;
		TextView Charter_remark;
		LinearLayout ll_checkeding;
		TextView tv_checked;
		LinearLayout ll_Chart;
		TextView tv_return_time;
	}

	private static class ViewHoler {
		public ViewHoler(View convertView) {
			this.convertView = convertView;
			ViewUtils.inject(this, convertView);
			convertView.setTag(this);
		}

		@ViewInject(R.id.Charter)
		LinearLayout mCharter;// 包车的布局
		@ViewInject(R.id.Coupon)
		LinearLayout mCoupon;// 非包车的布局

		@ViewInject(R.id.not_addressname)
		TextView mAddressName;// 非包车的线路名

		@ViewInject(R.id.start_ddress)
		TextView mStartddress;// 非包车的出发地址

		@ViewInject(R.id.depart_time)
		TextView mtime;// 非包车的发车时间

		@ViewInject(R.id.passenger_count)
		TextView mPassengerCount;// 非包车的人数

		@ViewInject(R.id.checkeding)
		LinearLayout mcheckeding;// 非包车验票的布局

		@ViewInject(R.id.tv_checked)
		TextView mtv_checked;// 验票完成的文字

		@ViewInject(R.id.all_count)
		TextView mall_count;// 验票总计人数

		@ViewInject(R.id.people_conut)
		TextView mpeople_conut;// 未验票的人数


		@ViewInject(R.id.not_checked)
		LinearLayout mnot_checked;// 未验票的布局

		@ViewInject(R.id.Charter_not_addressname)
		TextView mCharter_not_addressname;// 包车的线路名

		@ViewInject(R.id.Charter_start_ddress)
		TextView mCharter_start_ddress;// 包车的出发地址

		@ViewInject(R.id.Charter_depart_time)
		TextView mCharter_depart_time;// 包车的发车时间

		@ViewInject(R.id.Charter_passenger_count)
		TextView mCharter_passenger_count;// 包车的人数

		@ViewInject(R.id.Charter_remark)
		TextView mremark;// 包车的备注
		View convertView;
	}

}
