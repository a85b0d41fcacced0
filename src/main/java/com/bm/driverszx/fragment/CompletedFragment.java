package com.bm.driverszx.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 
 * @todo 用车安排：已完成
 *
 */
public class CompletedFragment extends Fragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	private Context context;
	private ListView listview;
	private PullToRefreshView mPullToRefreshView;
	private int CurentPage = 1;
	private DialogHelper dialogHelper;
	private String vehicleId;
	private MyAdapter adapter;
	private VehicleSchedule schedule;
	private List<VehicleSchedule.Data.Beanlist> beanlists;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		return View.inflate(getActivity(), R.layout.cararrange_list, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		listview = (ListView) view.findViewById(R.id.car_listview);
		initDate();
	}

	private void initDate() {
		adapter = new MyAdapter();
		dialogHelper = new DialogHelper(context);
		SharedPreferences sharedPreferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		vehicleId = sharedPreferences.getString("id", "");
		GetHeritage();
	}

	// 分页查询已完成的用车安排
	private void GetHeritage() {
		dialogHelper.startProgressDialog();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("pageNo", CurentPage + "");
		params.addQueryStringParameter("pageSize", "10");
		params.addQueryStringParameter("vehicleId", vehicleId);
		params.addQueryStringParameter("status", "2");
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.schedule-service.example/driver/schedule/queryPage.htm", params, callBack);
	}

	private RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			dialogHelper.stopProgressDialog();
			schedule = new Gson().fromJson(responseInfo.result, VehicleSchedule.class);
			if (schedule.status == 1) {
				beanlists = schedule.data.list;
				listview.setAdapter(adapter);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			dialogHelper.stopProgressDialog();
			ToastUtil.showToast(context, "当前无网络连接，请检查网络", Toast.LENGTH_SHORT);
		}
	};

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 头部刷新
				CurentPage = 1;
				if (beanlists != null) {
					beanlists.clear();
					adapter.notifyDataSetChanged();
				}
				GetHeritage();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 尾部刷新
				if (schedule != null && schedule.getStatus() == 1) {
					if (beanlists.size() == 10) {
						CurentPage++;
						GetHeritage();
					} else {
						ToastUtil.showToast(getActivity(), "无更多数据", Toast.LENGTH_SHORT);
					}
				}
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.item_new_cararrange, null);
				holder = new ViewHolder();
				holder.not_addressname = (TextView) convertView.findViewById(R.id.not_addressname);
				holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
				holder.start_ddress = (TextView) convertView.findViewById(R.id.start_ddress);
				holder.depart_time = (TextView) convertView.findViewById(R.id.depart_time);
				holder.passenger_count = (TextView) convertView.findViewById(R.id.passenger_count);
				holder.Charter_remark = (TextView) convertView.findViewById(R.id.Charter_remark);
				holder.ll_checkeding = (LinearLayout) convertView.findViewById(R.id.ll_checkeding);
				holder.ll_Chart = (LinearLayout) convertView.findViewById(R.id.ll_Chart);
				holder.tv_return_time = (TextView) convertView.findViewById(R.id.tv_return_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			VehicleSchedule.Data.Beanlist bean = beanlists.get(position);
			int relateType = bean.getRelateType();
			if (relateType == 0) {
				holder.tv_line.setText("专");
			} else if (relateType == 1) {
				holder.tv_line.setText("包");
			} else if (relateType == 2) {
				holder.tv_line.setText("拼");
			} else if (relateType == 3) {
				holder.tv_line.setText("周");
			} else if (relateType == 4) {
				holder.tv_line.setText("班");
			}
			holder.not_addressname.setText(bean.getStartName() + "→" + bean.getEndName());
			holder.start_ddress.setText(bean.getStartAddress());
			holder.depart_time.setText(bean.departTime + "");
			holder.passenger_count.setText(bean.getPassengerCount() + "人");
			holder.tv_return_time.setText(bean.returnTime + "");
			// 包车显示备注和返程时间，其他显示验票
			if (relateType == 1) {
				holder.Charter_remark.setVisibility(View.VISIBLE);
				holder.Charter_remark.setText(bean.getRemark());
				holder.ll_checkeding.setVisibility(View.GONE);
				holder.ll_Chart.setVisibility(View.VISIBLE);
			} else {
				holder.ll_checkeding.setVisibility(View.VISIBLE);
				holder.Charter_remark.setVisibility(View.GONE);
				holder.ll_Chart.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	static class ViewHolder {
		TextView not_addressname;
		TextView tv_line;
		TextView start_ddress;
		TextView depart_time;
		TextView passenger_count;
		TextView Charter_remark;
		LinearLayout ll_checkeding;
		LinearLayout ll_Chart;
		TextView tv_return_time;
	}

}
