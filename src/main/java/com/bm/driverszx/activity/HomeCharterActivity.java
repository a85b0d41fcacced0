/*
 * Fetches the most recent schedule for the vehicle id kept in the "userinfo" preferences as soon
 * as the screen opens. It fills in the route, the start address and the departure time. initData
 * reads the id, sends the request and shows a progress dialog. The CallBack field closes the
 * dialog and writes the schedule into the views bound by initView, so initView has to run first.
 * The raw schedule object is also kept in data.
 */
package com.bm.driverszx.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.driverszx.R;
import com.bm.driverszx.utils.DialogHelper;
import com.bm.driverszx.utils.LogUtil;
import com.bm.driverszx.utils.ToastUtil;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 文件名：HomeCharterActivity.java 类描述：任务车辆信息
 */
public class HomeCharterActivity extends BaseActivity {

	/**
	 * Holds the last vehicleSchedule object received; it stays null until a reply with status "1"
	 * arrives.
	 */
	protected JSONObject data;
	private DialogHelper dialogHelper;
	private SharedPreferences sharedPreferences;
	private TextView tvCharterAddress;
	private TextView tvCharterDepartTim;
	private TextView tvCharterGo;
	private TextView tvCharterNum;
	private TextView tvCharterStation;
	private String vehicleId;

	AjaxCallBack CallBack = new AjaxCallBack() {

		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity entity) {
			// The null check is needed because dialogHelper is only created in initData.
			if (dialogHelper != null) {
				dialogHelper.stopProgressDialog();
			}
			// 状态 1 表示无网络
			if (entity.getStatus() == 1) {
				ToastUtil.showToast(getApplicationContext(), "当前无网络连接，请检查网络",
						Toast.LENGTH_SHORT);
			} else {
				String string = entity.getContentAsString();
				LogUtil.i("===2.1最近任务成功===", string);
				try {
					JSONObject jsonObject = new JSONObject(string);
					if (jsonObject.optString("status").equals("1")) {
						// Reads data.vehicleSchedule; if either object is missing, the resulting
						// exception is caught below and the views stay unchanged.
						JSONObject jsonObject2 = jsonObject.optJSONObject(
								"data").optJSONObject("vehicleSchedule");
						data = jsonObject2;
						// Joins the start and end names with an arrow, for example startName "A"
						// and endName "B" give "A———>B".
						String route = jsonObject2.optString("startName") + "———>"
								+ jsonObject2.optString("endName");
						String station = jsonObject2.optString("startAddress");
						String departTime = jsonObject2
								.optString("departTime");
						tvCharterNum.setText(route);
						tvCharterStation.setText(station);
						tvCharterDepartTim.setText(departTime);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_charter);
		initView();
		initData();
	}

	@Override
	public void initView() {
		tvCharterNum = (TextView) findViewById(R.id.tv_charter_num);
		tvCharterStation = (TextView) findViewById(R.id.tv_charter_station);
		tvCharterAddress = (TextView) findViewById(R.id.tv_charter_ride_address);
		tvCharterDepartTim = (TextView) findViewById(R.id.tv_charter_depart_time);
		tvCharterGo = (TextView) findViewById(R.id.bt_charter_go);
	}

	@Override
	public void initData() {
		sharedPreferences = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		// Uses an empty string if no id is stored, and the request is sent anyway.
		vehicleId = sharedPreferences.getString("id", "");
		dialogHelper = new DialogHelper(this);

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		System.out.println("vehicleId==" + vehicleId);
		params.put("vehicleId", vehicleId);
		// The request starts on every create, and the progress dialog stays up until CallBack
		// stops it.
		FastHttp.ajax("http://www.driver-app.example/driver/schedule.htm", params, CallBack);
		dialogHelper.startProgressDialog();
		dialogHelper.setDialogMessage("正在获取信息..");

	}

	@Override
	public void setOnClickListener() {
	}

}
