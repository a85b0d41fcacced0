/*
 * Loads a paged list of vehicle schedules for the signed-in vehicle and shows it in a
 * pull-to-refresh ListView. loadSchedule posts a request for page CurentPage with the fixed status
 * filter, and callBack parses the JSON into schedule. It then replaces beanlists with page 1 or
 * appends later pages, and MyAdapter draws the rows. Pulling the header resets to page 1 and
 * reloads. Pulling the footer asks for the next page only when the last response was full.
 * CurentPage, schedule and beanlists are the state shared between the request, the callback, both
 * refresh handlers and the adapters.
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
import android.widget.AdapterView;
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

public class NotDepartFragment extends Fragment implements PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener {
	
	private Context context;
	private ListView listview;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * 1-based page number sent as pageNo. Page 1 replaces the list and higher pages append to it.
	 * Header refresh resets it to 1, footer refresh increments it, and a failed request takes back
	 * that increment.
	 */
	private int CurentPage = 1;
	private DialogHelper dialogHelper;
	private SharedPreferences sharedPreferences;
	private String vehicleId;
	private MyAdapter adapter;
	/**
	 * Last parsed response; onFooterRefresh reads its status and list size to decide whether
	 * another page exists.
	 */
	private VehicleSchedule schedule;
	/**
	 * Rows read by both adapters. It is null until the first successful response, which getCount
	 * treats as zero rows. It is replaced by the page-1 list and then extended in place by later
	 * pages.
	 */
	private List<VehicleSchedule.Data.Beanlist> beanlists;
	/**
	 * Sent unchanged with every page request as the status query parameter.
	 */
	protected String status = "0";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Kept for initData, loadSchedule and the failure toast, which all need a Context for
		// preferences, the dialog and the toast.
		context = getActivity();
		View view = View.inflate(getActivity(), R.layout.cararrange_list, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		initData();

		listview = (ListView) view.findViewById(R.id.car_listview);

		listview.setOnItemClickListener(this);
	}

	private void initData() {
		adapter = new MyAdapter();
		sharedPreferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// Vehicle id from the "userinfo" preferences key "id". It falls back to an empty string
		// when absent and is sent as vehicleId on every request.
		vehicleId = sharedPreferences.getString("id", "");
		Log.d("======成功=======", vehicleId);
		loadSchedule();
	}
	
	/**
	 * Shows a progress dialog and posts one page request. The result arrives in callBack, which
	 * reads CurentPage again to choose between replacing and appending, so CurentPage must not
	 * change while a request is pending.
	 */
	private void loadSchedule() {

		// 访问网络，显示加载对话框
		dialogHelper = new DialogHelper(context);
		dialogHelper.startProgressDialog();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("pageNo",CurentPage+"");
		// This page size must stay equal to the 10 that onFooterRefresh compares against to detect
		// the last page.
		params.addQueryStringParameter("pageSize", "10");
		params.addQueryStringParameter("vehicleId", vehicleId);
		params.addQueryStringParameter("status", status);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.schedule-service.example/driver/schedule/queryPage.htm", params, callBack);
	}
	
	/**
	 * Handles the page response. Both branches close the dialog created by the most recent
	 * loadSchedule call.
	 */
	private RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			if (dialogHelper != null) {
				dialogHelper.stopProgressDialog();
			}
			String str = responseInfo.result;
			Log.e("======str=======", str);
			Gson gson = new Gson();
			// Gson maps the body onto VehicleSchedule. Only status 1 counts as success; any other
			// status leaves beanlists and the page number as they were.
			schedule = gson.fromJson(str, VehicleSchedule.class);
			if (schedule.status == 1) {
					// Example: on page 1, beanlists becomes the response list and the adapter is
					// attached. On page 2, its 10 items are appended, so 10 rows become 20, and
					// notifyDataSetChanged redraws.
					if (CurentPage == 1) {
						beanlists = schedule.data.list;
						listview.setAdapter(adapter);
					} else {
						beanlists.addAll(schedule.data.list);
						adapter.notifyDataSetChanged();
					}
					Log.e("======成功=======", ""+beanlists.size());
				 	System.out.println("size=="+beanlists.size());
			}
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			if (dialogHelper != null) {
				dialogHelper.stopProgressDialog();
			}
			// Takes back the footer's increment so the next footer pull retries the same page,
			// e.g. a failed page 3 leaves CurentPage at 2. Page 1 is never lowered.
			if (CurentPage > 1) {
				CurentPage--;
			}
			ToastUtil.showToast(context, "当前无网络连接，请检查网络", Toast.LENGTH_SHORT);
		}
	};
	/**
	 * Binds rows to the item_cararrange layout through ViewHoler. Charter rows (relateType 1) hide
	 * mCoupon and fill the charter fields. All other rows hide mCharter and fill the route fields
	 * and the ticket-check state.
	 */
	private ListAdapter newsAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return beanlists == null ? 0 : beanlists.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHoler vh = null;
			// Creating a ViewHoler tags the view with it, so the getTag call below returns a
			// holder for both new and recycled views.
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.item_cararrange, null);
				vh = new ViewHoler(convertView);
			}
			vh = (ViewHoler) convertView.getTag();
			int relateType = beanlists.get(position).getRelateType();
			if (relateType == 0 ) {
				vh. im_Coupon.setText("专");
			}else if(relateType == 1){
				vh. im_Coupon1.setText("包");
			}else if(relateType == 2){
				vh. im_Coupon.setText("拼");
			}else if(relateType ==3){
				vh. im_Coupon.setText("周");
			}else if(relateType ==4){
				vh. im_Coupon.setText("班");
			}
			System.out.println("position=="+position);
			System.out.println("relateType=="+relateType);
			if(beanlists.get(position).getRelateType() != 1){
				vh.mCharter.setVisibility(View.GONE);
				// Three check states. With 0 checked, the checking block is hidden. With all
				// checked, e.g. 5 of 5, the complete text is shown. Otherwise, e.g. 5 passengers
				// with 2 checked, it shows a total of 5 and 3 still remaining.
				if(beanlists.get(position).getCheckedCount()==0){
					vh.mcheckeding.setVisibility(View.GONE);
				}else if(beanlists.get(position).getCheckedCount()==beanlists.get(position).getPassengerCount()){
					vh.mtv_checked.setText("验票完成");
					vh.mcheckeding.setVisibility(View.GONE);
				}else if(beanlists.get(position).getCheckedCount()!=beanlists.get(position).getPassengerCount()){
					vh.mnot_checked.setVisibility(View.GONE);
					vh.mall_count.setText("总计"+beanlists.get(position).getPassengerCount()+"人，"+"还有");
					// Remaining count is passengerCount minus checkedCount.
					vh.mpeople_conut.setText(beanlists.get(position).getPassengerCount()-beanlists.get(position).getCheckedCount()+"");
				}
				
				vh.mAddressName.setText(beanlists.get(position).getStartName() + "→" + beanlists.get(position).getEndName());
				vh.mStartddress.setText(beanlists.get(position).getStartAddress());
				vh.mtime.setText(beanlists.get(position).departTime+ "");
				vh.mPassengerCount.setText(beanlists.get(position).getPassengerCount() + "人");
			}else{
				vh.mCoupon.setVisibility(View.GONE);
				vh.mCharter_not_addressname.setText(beanlists.get(position).getStartName() + "→" + beanlists.get(position).getEndName());
				vh.mCharter_start_ddress.setText( beanlists.get(position).getStartAddress());
				vh.mCharter_depart_time.setText(beanlists.get(position).departTime + "");
				vh.mCharter_passenger_count.setText(beanlists.get(position).getPassengerCount() + "人");
				vh.mremark.setText(beanlists.get(position).getRemark());
				
			}

			return vh.convertView;
		}

	};
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After a one-second delay, resets to page 1 and empties the list so stale rows disappear
		// before the reload. Completion is signalled right after the request starts, not when its
		// response arrives.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 头部刷新
				CurentPage  = 1;
				if (beanlists != null) {
					// Removing every element of the list from itself empties it but keeps the same
					// object, which the adapter goes on reading.
					beanlists.removeAll(beanlists);
					adapter.notifyDataSetChanged();
				}
				loadSchedule();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);

	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay, requests the next page only when the last response succeeded
		// and held exactly 10 items. A shorter page, e.g. 7 items, is taken as the last page and
		// shows a toast instead. With no successful response yet, nothing is requested.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 尾部刷新
				if (schedule != null && schedule.getStatus() == 1) {
					if (schedule.data.list.size() == 10) {
						CurentPage ++;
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
	 * Row views for newsAdapter, filled by xUtils annotation injection rather than by findViewById
	 * calls.
	 */
	private static class ViewHoler {
		View convertView;

		@ViewInject(R.id.Coupon)
		LinearLayout mCoupon;
		@ViewInject(R.id.not_addressname) // 线路
		TextView mAddressName;
		@ViewInject(R.id.start_ddress) // 地址
		TextView mStartddress;
		@ViewInject(R.id.depart_time) // 发车时间
		TextView mtime;
		@ViewInject(R.id.passenger_count) // 人数
		TextView mPassengerCount;
		@ViewInject(R.id.im_Coupon)
		TextView im_Coupon;
		
		// 包车
		@ViewInject(R.id.Charter)
		LinearLayout mCharter;
		@ViewInject(R.id.im_Coupon1) //大标记
		TextView im_Coupon1;
		@ViewInject(R.id.Charter_not_addressname) // 线路
		TextView mCharter_not_addressname;
		@ViewInject(R.id.Charter_start_ddress) // 出发地
		TextView mCharter_start_ddress;
		@ViewInject(R.id.Charter_depart_time) // 发车时间
		TextView mCharter_depart_time;
		@ViewInject(R.id.Charter_remark) // 备注
		TextView mremark;
		@ViewInject(R.id.Charter_passenger_count) // 总人数
		TextView mCharter_passenger_count;
		// 还有多少人未验票
		@ViewInject(R.id.all_count)
		TextView mall_count;
		@ViewInject(R.id.people_conut)
		TextView mpeople_conut;
		
		// 人数的判断
		@ViewInject(R.id.checkeding)
		LinearLayout mcheckeding;
		@ViewInject(R.id.not_checked)
		LinearLayout mnot_checked;
		@ViewInject(R.id.tv_checked)
		TextView mtv_checked;

		public ViewHoler(View convertView) {
			super();
			this.convertView = convertView;
			// inject fills every @ViewInject field from convertView. setTag then lets a recycled
			// row find this holder again.
			ViewUtils.inject(this, convertView);
			convertView.setTag(this);

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	/**
	 * Adapter that onSuccess attaches to the list. It draws every row from the item_new_cararrange
	 * layout.
	 */
	private class MyAdapter extends BaseAdapter {  
        @Override  
        public int getCount() {  
            return beanlists == null ? 0 : beanlists.size();  
        }  
  
        @Override  
        public Object getItem(int position) {  
            // Returns the schedule bean at that position. Item ids are always 0.
            return beanlists.get(position);  
        }  
  
        @Override  
        public long getItemId(int position) {  
            return 0;  
        }  
  
         @Override  
            public View getView(int position, View convertView, ViewGroup parent) {  
        	    ViewHolder itemViewHolder = null;  
            	// Views are looked up once per inflated row. Recycled rows take the holder from
            	// their tag instead of searching again.
            	if (convertView == null) {  
                convertView = View.inflate(getActivity(), R.layout.item_new_cararrange, null);  
                itemViewHolder = new ViewHolder();
				itemViewHolder.not_addressname = (TextView) convertView.findViewById(R.id.not_addressname);
				itemViewHolder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
				itemViewHolder.start_ddress = (TextView) convertView.findViewById(R.id.start_ddress);
				itemViewHolder.depart_time = (TextView) convertView.findViewById(R.id.depart_time);
				itemViewHolder.passenger_count = (TextView) convertView.findViewById(R.id.passenger_count);
				itemViewHolder.Charter_remark = (TextView) convertView.findViewById(R.id.Charter_remark); 
				itemViewHolder.ll_checkeding = (LinearLayout) convertView.findViewById(R.id.ll_checkeding); 
				itemViewHolder.ll_Chart = (LinearLayout) convertView.findViewById(R.id.ll_Chart);
				itemViewHolder.tv_return_time = (TextView) convertView.findViewById(R.id.tv_return_time); 
				
                convertView.setTag(itemViewHolder);
            } else {  
                itemViewHolder = (ViewHolder) convertView.getTag();  
            }
			int relateType = beanlists.get(position).getRelateType();
			// relateType values 0 to 4 each set a one-character tag in tv_line; any other value
			// sets no text here.
			if (relateType == 0 ) {
				itemViewHolder.tv_line.setText("专");
			}else if(relateType == 1){
				itemViewHolder.tv_line.setText("包");
			}else if(relateType == 2){
				itemViewHolder.tv_line.setText("拼");
			}else if(relateType ==3){
				itemViewHolder.tv_line.setText("周");
			}else if(relateType ==4){
				itemViewHolder.tv_line.setText("班");
			}
			String lineName = beanlists.get(position).getStartName() + "→" + beanlists.get(position).getEndName();
			itemViewHolder.not_addressname.setText(lineName + "");
			itemViewHolder.start_ddress.setText( beanlists.get(position).getStartAddress());
			itemViewHolder.depart_time.setText(beanlists.get(position).departTime + "");
			itemViewHolder.passenger_count.setText(beanlists.get(position).getPassengerCount() + "人");
			itemViewHolder.tv_return_time.setText(beanlists.get(position).returnTime + "");
			// Visibility is set in both branches because rows are recycled across types. A charter
			// row (relateType 1) shows its remark and ll_Chart and hides ll_checkeding; every
			// other row does the reverse.
			if(relateType == 1){
				itemViewHolder.Charter_remark.setVisibility(View.VISIBLE);
				itemViewHolder.Charter_remark.setText(beanlists.get(position).getRemark());	
				itemViewHolder.ll_checkeding.setVisibility(View.GONE);
				itemViewHolder.ll_Chart.setVisibility(View.VISIBLE);
			}else{
				itemViewHolder.ll_checkeding.setVisibility(View.VISIBLE);
				itemViewHolder.Charter_remark.setVisibility(View.GONE);
				itemViewHolder.ll_Chart.setVisibility(View.GONE);
			}
            return convertView;  
        }  
  
    }  
	  
    /**
     * Plain holder whose fields MyAdapter.getView fills with findViewById once per inflated row.
     */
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
