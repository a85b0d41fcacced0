/*
 * Shows the special-car home screen and, once the driver taps the go button, sends the device's
 * position to the server on a repeating schedule. initView reads the stored vehicle id from the
 * "userinfo" preferences and configures a location client. The button in onClick starts that
 * client. Each fix reaches MyLocationListenner, which records the coordinates and posts them with
 * the vehicle id. locationCallBack then handles the reply, and onDestroy stops the client.
 */
package com.bm.driverszx.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.bm.driverszx.R;
import com.bm.driverszx.utils.DialogHelper;
import com.bm.driverszx.utils.LogUtil;
import com.bm.driverszx.utils.ToastUtil;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 首页专车
 */
public class HomeSpecialActivity extends BaseActivity {
	// 专车始发地址
	private TextView tvWayAdd;
	// 乘车地址
	private TextView tvRideAdd;
	// 出发时间
	private TextView tvDepartTime;
	// 二维码
	private ImageView ivDimension;
	// 开始接客
	private Button btGo;
	// 更多按钮
	private ImageButton ibMore;

	/**
	 * Counter printed with each fix and then incremented, so the log numbers fixes from 0 upward.
	 */
	public int i = 0;
	private LocationClient mLocClient;

	public MyLocationListenner myListener = new MyLocationListenner();
	public double latitude;
	public double longitude;
	public LatLng startLatLng;
	public LatLng endLatLng;
	private SharedPreferences sharedPreferences;
	private String vehicleId;
	private DialogHelper dialogHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_special);
		initView();
		initData();
	}

	@Override
	public void initView() {
		sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		// Empty string when no login has stored an id; it is read once here and sent unchanged
		// with every location update.
		vehicleId = sharedPreferences.getString("id", "");
		dialogHelper = new DialogHelper(this);
		ibMore = (ImageButton) findViewById(R.id.ib_special_more);
		tvWayAdd = (TextView) findViewById(R.id.tv_special_way_address);
		tvRideAdd = (TextView) findViewById(R.id.tv_special_ride_address);
		tvDepartTime = (TextView) findViewById(R.id.tv_special_depart_time);
		ivDimension = (ImageView) findViewById(R.id.iv_special_dimension);
		btGo = (Button) findViewById(R.id.bt_special_go);
		btGo.setOnClickListener(this);

		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Requests a fix every 5000 ms, so once started, the listener and the upload repeat about
		// every five seconds until onDestroy stops the client.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
	}

	@Override
	public void initData() {

	}

	@Override
	public void setOnClickListener() {

	}

	@Override
	protected void onDestroy() {
		// Stops the periodic fixes so no further uploads are started after the activity is
		// destroyed.
		mLocClient.stop();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 开始接客
		case R.id.bt_special_go:
			// Fixes, and therefore uploads, only begin after this tap.
			mLocClient.start();
			break;

		default:
			break;
		}
	}

	public class MyLocationListenner implements BDLocationListener {
		/**
		 * Per-listener flag so the start and end points are captured from the first fix only.
		 */
		private boolean isFirstLoc = true;

		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location == null) {
				return;
			}

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			// On the first fix, startLatLng and endLatLng are set to the same point; later fixes
			// leave both unchanged.
			if (isFirstLoc) {
				isFirstLoc = false;

				startLatLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				endLatLng = new LatLng(location.getLatitude(),
						location.getLongitude());
			}
			// 位置更新
			// 设定中心点坐标
			LatLng cenpt = new LatLng(location.getLatitude(),
					location.getLongitude());
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			System.out.println(i++ + "实时定位==" + cenpt);

			// LinkedHashMap iterates in insertion order: vehicleId, latitude, longitude,
			// addressName. The coordinates become strings by concatenation, e.g. 31.2 becomes
			// "31.2".
			LinkedHashMap<String, String> params = new LinkedHashMap<>();
			params.put("vehicleId", vehicleId);
			params.put("latitude", latitude + "");
			params.put("longitude", longitude + "");
			params.put("addressName", "33");
			FastHttp.ajax("http://www.server.example/driver/vehicle/location/update.htm",
					params, locationCallBack);

		}

		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	AjaxCallBack locationCallBack = new AjaxCallBack() {
		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity entity) {
			// 停止加载动画
			if (dialogHelper != null) {
				// Stops any progress dialog the helper is showing before the reply is handled.
				dialogHelper.stopProgressDialog();
			}

			// 网络中断
			if (entity.getStatus() == 1) {
				ToastUtil.showToast(getApplicationContext(), "当前无网络连接，请检查网络", Toast.LENGTH_SHORT);
			} else {
				String entitystring = entity.getContentAsString();
				LogUtil.i("===4.1位置更新成功===", entitystring);

				JSONObject jsonobject;
				try {
					// Parse failures are caught below and only printed, so a malformed reply does
					// not stop later fixes from uploading.
					jsonobject = new JSONObject(entitystring);
					String status = jsonobject.optString("status");
					if (status.equals("1")) {

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	};
}
