/*
 * Shows the driver's current vehicle schedule and lets the driver mark it departed or arrived.
 * loadSchedule posts the stored vehicle id, and CallBack renders the reply: it picks the layout by
 * relateType, labels the main button from the schedule status and draws a QR code of the schedule
 * id. For the carpool branch it also starts a 10-second timer whose handler repeats the request
 * into refreshCallBack, which updates only the seat counts. The confirm dialog posts start or
 * finish for scheduleId, and while location runs each fix is reverse-geocoded and uploaded. The
 * callbacks and click handlers share scheduleId, relateType and data, so these always hold the
 * values from the latest schedule reply.
 */
package com.bm.driverszx.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bm.driverszx.R;
import com.bm.driverszx.utils.DialogHelper;
import com.bm.driverszx.utils.ToastUtil;
import com.bm.driverszx.view.CircleImageView;
import com.bm.driverszx.zxing.encoding.EncodingHandler;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeCarpoolActivity extends BaseActivity implements OnGetGeoCoderResultListener{
	private Button mCarpoolgo;
	private CircleImageView mPersonal_center;
	private ImageView ivCarpoolE;
	private ImageView ivCarpoolF;
	private TextView tvTotalPeople;
	private TextView tvRemainPeople;
	private ImageView ibCarpoolMore;
	private TextView tvCarpoolWayAdd;
	private TextView tvCarpoolRideAdd;
	private TextView tvCarpoolDepartTime;
	private TextView charter_xinxi;
	private TextView charter_passengerCount;
	private LinearLayout mnotnull;
	private ImageView ivDimension;
	private LinearLayout mnull;
	private TextView mgo_to;
	private DialogHelper dialogHelper;
	private final static String TAG = "JPush";
	private SharedPreferences sharedPreferences;
	private String imgUrl;
	private String vehicleId;
	protected String scheduleId;
	private Timer timer;
	private TextView tvPlateNum;
	/**
	 * Index 1 is used while seats remain and index 0 when none do; for example, passengerCount 4
	 * and checkedCount 1 give 3 remaining, so index 1 is shown.
	 */
	static final int[] TAB_ICON = { R.drawable.home_carpool_b,
		R.drawable.home_carpool_j};
	private TextView detail_address;//详细地址
	private RelativeLayout mrl_my_order;
	private LinearLayout mHome_charter;//包车布局
	/**
	 * Matches the action registered in initView; receiving a local broadcast with it finishes this
	 * activity.
	 */
	public static final String ACTION_NAME="com.example.finish";
	/**
	 * Overwritten by every schedule reply. CallBack uses 1 for the charter layout and 4 to hide
	 * both layouts; values 0, 2 and 4 decide whether the location client runs.
	 */
	protected int relateType;
	/**
	 * The last vehicleSchedule object, replaced by both CallBack and refreshCallBack.
	 */
	protected JSONObject data;
	private GeoCoder mSearch;//反地理编码
	/**
	 * The latest location fix, written by the listener before it requests a reverse geocode and
	 * read in onGetReverseGeoCodeResult for the latitude and longitude parameters.
	 */
	public LatLng ll;//经纬度
	private LocalBroadcastManager broadcastManager;
	private LocationClient mLocClient;
	public  MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Incremented only inside the listener's log output.
	 */
	public int i=0;
	/**
	 * Stays 0 unless the launching intent carries a "count" extra; here it is only logged.
	 */
	private int count=0;
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the schedule each time the activity returns to the foreground; on first launch
		// initData has already called loadSchedule, so two requests go out.
		loadSchedule();
	}
	@Override
	protected void onPause() {
		// Stops the periodic refresh while paused; it restarts only when the reload from onResume
		// reaches the carpool branch of CallBack.
		if (timer != null) {
			timer.cancel();
		}
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Releases the location client and geocoder created in initView and removes the receiver
		// registered there.
		mLocClient.stop();
		mSearch.destroy();
		super.onDestroy();
		broadcastManager.unregisterReceiver(mBroadcastReceiver);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_carpool);
		// initView must run first: initData reads views, and the schedule callback uses
		// mLocClient, which is created in initView.
		initView();
		initData();
	}
	@Override
	public void initView() {
		mnotnull=(LinearLayout) findViewById(R.id.notnull);
		mnull=(LinearLayout) findViewById(R.id.coupon_null);
		charter_xinxi=(TextView) findViewById(R.id.charter_xinxi);
		detail_address=(TextView) findViewById(R.id.detail_address);
		charter_passengerCount=(TextView) findViewById(R.id.charter_passengerCount);
		mrl_my_order=(RelativeLayout) findViewById(R.id.rl_my_order);
		mHome_charter=(LinearLayout) findViewById(R.id.home_charter);
		mCarpoolgo = (Button) findViewById(R.id.bt_carpool_go);
		mPersonal_center=(CircleImageView) findViewById(R.id.im_personal_center);
		ivCarpoolE=(ImageView) findViewById(R.id.iv_carpool_e);
		ivCarpoolF=(ImageView) findViewById(R.id.iv_carpool_f);
		tvTotalPeople = (TextView) findViewById(R.id.tv_carpool_total_people);
		tvRemainPeople = (TextView) findViewById(R.id.tv_carpool_remain_people);
		ibCarpoolMore = (ImageButton) findViewById(R.id.ib_carpool_more);
		tvCarpoolWayAdd = (TextView) findViewById(R.id.tv_carpool_way_address);
		tvCarpoolRideAdd = (TextView) findViewById(R.id.tv_carpool_ride_address);
		tvCarpoolDepartTime = (TextView) findViewById(R.id.tv_carpool_depart_time);
		ivDimension = (ImageView) findViewById(R.id.iv_carpool_dimension);
		tvPlateNum = (TextView) findViewById(R.id.tv_plateNum);
		// Routed to onClick below; ibCarpoolMore gets the same listener in initData.
		mCarpoolgo.setOnClickListener(this);
		mPersonal_center.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(HomeCarpoolActivity.this,PersonalCenterActivity.class));
					
				}
			});
		// GPS is on, coordinates are bd09ll and a fix is requested every 5000 ms, but the client
		// is not started here; CallBack or the depart confirmation starts it.
		mLocClient = new LocationClient(this); 
		mLocClient.registerLocationListener(myListener); 
		LocationClientOption option = new LocationClientOption(); 
		option.setOpenGps(true); 
		option.setCoorType("bd09ll");
		option.setScanSpan(5000); 
		mLocClient.setLocOption(option); 
		mSearch = GeoCoder.newInstance();
		 // Reverse geocode results come back to this activity's onGetReverseGeoCodeResult.
		 mSearch.setOnGetGeoCodeResultListener(this);//反地理编码
			broadcastManager = LocalBroadcastManager.getInstance(this);  
		        IntentFilter intentFilter = new IntentFilter();  
		        intentFilter.addAction("com.example.finish");  
		        // The receiver is unregistered in onDestroy.
		        broadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);  
	}
	
	@Override
	public void setOnClickListener() {
	}
	@Override
	public void initData() {
		// The "count" extra is a string; Integer.valueOf turns it into the int field.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String count1=bundle.getString("count");
			count=Integer.valueOf(count1);
			Log.i("===0000000===", count+"");
		}

		sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		// Reads from the private "userinfo" preferences; each missing key yields an empty string.
		imgUrl = sharedPreferences.getString("imgUrl", "");
		String plateNumber = sharedPreferences.getString("plateNumber", "");
		BitmapUtils bmu=new BitmapUtils(this);
		if (!TextUtils.isEmpty(imgUrl)) {
			// The stored image path is relative and is appended to the server base before loading
			// into the round avatar.
			bmu.display(mPersonal_center, "http://www.carpool.example/"+imgUrl);
		}
		// The vehicle id is sent with every schedule request; when it is absent the empty string
		// is sent.
		vehicleId=sharedPreferences.getString("id", "");
		dialogHelper = new DialogHelper(this);
		// Needs the dialogHelper created on the line above, because loadSchedule starts its
		// progress dialog.
		loadSchedule();
		ibCarpoolMore.setOnClickListener(this);
		// The schedule reply has not arrived yet, so this reads the layout's initial text;
		// Integer.parseInt requires that text to be numeric.
		String remainPeople = tvRemainPeople.getText().toString();
		tvPlateNum.setText(plateNumber);
		if (Integer.parseInt(remainPeople) > 0) {
			ivCarpoolE.setImageResource(TAB_ICON[1]);
			ivCarpoolF.setImageResource(TAB_ICON[1]);
		} else {
			ivCarpoolE.setImageResource(TAB_ICON[0]);
			ivCarpoolF.setImageResource(TAB_ICON[0]);
		}
	}
	//定时器
	public void timing() {
		if (timer != null) {
			timer.cancel();
		}
		 timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				// TimerTask runs on the timer's own thread, so it only posts message 0 and the
				// request is made from the handler.
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}
		}, 1000, 10000);
	}
	/**
	 * Created as a field on the main thread, so handleMessage runs there. Message 0 repeats the
	 * schedule request but routes the reply to refreshCallBack.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what ==0) {
				LinkedHashMap<String, String> params=new LinkedHashMap<String, String>();
				System.out.println("vehicleId=="+vehicleId);
				params.put("vehicleId", vehicleId);
				FastHttp.ajax("http://www.carpool.example/driver/schedule.htm", params,refreshCallBack);
				
			}
		}
	};
	/**
	 * Updates only the counts, seat icons and charter text. It does not call timing, so the
	 * refresh does not reschedule itself.
	 */
	AjaxCallBack refreshCallBack=new AjaxCallBack() {
		
		@Override
		public boolean stop() {
			return false;
		}
		
		@Override
		public void callBack(ResponseEntity entity) {
			if (dialogHelper != null) {
				dialogHelper.stopProgressDialog();
			}
			// A status of 1 from the HTTP helper is treated as no connection; any other status
			// reads the body.
			if (entity.getStatus() == 1) {
				ToastUtil.showToast(getApplicationContext(), "当前无网络连接，请检查网络", Toast.LENGTH_SHORT);
			} else {
				String str = entity.getContentAsString();
				Log.i("===最近任务，成功更新乘车人数===", str+"");
				try {
					JSONObject object;
					object = new JSONObject(str);
					String status = object.optString("status");
					if (status.equals("1")) {
					data=object.optJSONObject("data").optJSONObject("vehicleSchedule");
					String carpoolWayAdd = (data.optString("startName") +
							"———>"+ data.optString("endName"));
					String carpoolRideAdd=data.optString("startAddress");
					String carpoolDepartTime=data.optString("departTime");
					String remark=data.optString("remark");
					// The counts come back as strings; for example, passengerCount 3 and
					// checkedCount 5 give -2, which is clamped to 0 and selects icon index 0.
					int passengerCount=Integer.parseInt(data.optString("passengerCount"));
					int checkedCount=Integer.parseInt(data.optString("checkedCount"));
					int intRemainPeople =(passengerCount -checkedCount);
					if (intRemainPeople<0) {
						intRemainPeople=0;
					}
					
					scheduleId=data.optString("id");
					System.out.println("relateType=="+relateType);
					//0 普通任务  1包车任务  2拼车任务
					relateType=Integer.parseInt(data.optString("relateType"));
					// Only relateType 1 updates the charter text; every other value writes the
					// carpool counts.
					if (relateType==1) {
						charter_passengerCount.setText("总计"+passengerCount+"人");
						charter_xinxi.setText(remark);
					}else {
						tvTotalPeople.setText(passengerCount+"");
						tvRemainPeople.setText(intRemainPeople+"");
						ivCarpoolE.setImageResource(TAB_ICON[intRemainPeople > 0 ? 1 : 0]);
						ivCarpoolF.setImageResource(TAB_ICON[intRemainPeople > 0 ? 1 : 0]);
					}
				
					

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			
		}
	};
	
	//接收结束页面广播
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {  
       @Override  
        public void onReceive(Context context, Intent intent) {  
           if (intent.getAction().equals(ACTION_NAME)) {  
        	   finish();
           }  
        }  
    };
	/**
	 * Full render of the schedule reply used by loadSchedule. It toggles the empty and filled
	 * views, sets the button label, chooses the layout and may start location and the timer.
	 */
	AjaxCallBack CallBack=new AjaxCallBack() {
		
		@Override
		public boolean stop() {
			return false;
		}
		
		@Override
		public void callBack(ResponseEntity entity) {
			if (dialogHelper != null) {
				dialogHelper.stopProgressDialog();
			}
			if (entity.getStatus() == 1) {
				ToastUtil.showToast(getApplicationContext(), "当前无网络连接，请检查网络", Toast.LENGTH_SHORT);
			} else {
				String str = entity.getContentAsString();
				Log.i("===最近任务，成功===", str);
				try {
					JSONObject object;
					object = new JSONObject(str);
					String status = object.optString("status");
					// The reply status "1" means a schedule exists; any other value shows the
					// empty view.
					if (status.equals("1")) {
					mnull.setVisibility(View.GONE);
					mnotnull.setVisibility(View.VISIBLE);
					data=object.optJSONObject("data").optJSONObject("vehicleSchedule");
					String carpoolWayAdd = (data.optString("startName") +
							"———>"+ data.optString("endName"));
					String carpoolRideAdd=data.optString("startAddress");
					String carpoolDepartTime=data.optString("departTime");
					String remark=data.optString("remark");
					int passengerCount=Integer.parseInt(data.optString("passengerCount"));
					int checkedCount=Integer.parseInt(data.optString("checkedCount"));
					int intRemainPeople =(passengerCount -checkedCount);
					if (intRemainPeople<0) {
						intRemainPeople=0;
					}
					scheduleId=data.optString("id");
					relateType=Integer.parseInt(data.optString("relateType"));
					System.out.println("relateType=="+relateType);
					// Schedule status "1" means already departed, so the button reads "到达" and
					// location restarts for types 0, 2 and 4. The click handler uses this label to
					// choose between start and finish.
					if (data.optString("status").equals("1")) {
						mCarpoolgo.setText("到达");
						if (relateType == 0 || relateType == 2|| relateType == 4) {
							 mLocClient.start(); 
						}
						
					}else {
						mCarpoolgo.setText("出发");
					}
					// All four sections are shown first and then hidden per type, so sections
					// hidden for an earlier schedule type reappear.
					ivDimension.setVisibility(View.VISIBLE);
					detail_address.setVisibility(View.VISIBLE);
					mrl_my_order.setVisibility(View.VISIBLE);
					mHome_charter.setVisibility(View.VISIBLE);
					if (relateType==1) {
						ivDimension.setVisibility(View.GONE);
						detail_address.setVisibility(View.GONE);
						mrl_my_order.setVisibility(View.GONE);
						charter_passengerCount.setText("总计"+passengerCount+"人");
						charter_xinxi.setText(remark);
					}else if (relateType==4){
						mrl_my_order.setVisibility(View.GONE);
						detail_address.setVisibility(View.GONE);
						ivDimension.setVisibility(View.GONE);
						mHome_charter.setVisibility(View.GONE);
					}else {
						mHome_charter.setVisibility(View.GONE);
						tvTotalPeople.setText(passengerCount+"");
						tvRemainPeople.setText(intRemainPeople+"");
						ivCarpoolE.setImageResource(TAB_ICON[intRemainPeople > 0 ? 1 : 0]);
						ivCarpoolF.setImageResource(TAB_ICON[intRemainPeople > 0 ? 1 : 0]);
						// Only this branch starts the periodic refresh, so charter and type 4
						// schedules are not polled.
						timing();
					}
				
					tvCarpoolWayAdd.setText(carpoolWayAdd);
					tvCarpoolRideAdd.setText(carpoolRideAdd);
					tvCarpoolDepartTime.setText(carpoolDepartTime);
					// The QR code encodes the schedule id at 350 pixels and is skipped when the id
					// is empty.
					if (!scheduleId.equals("")) {
						Bitmap qrCodeBitmap = EncodingHandler.createQRCode(scheduleId,350);
						 ivDimension.setImageBitmap(qrCodeBitmap);
					}} else {

						
						// Any non-"1" reply status leaves the previous data in the fields and
						// shows only the empty placeholder.
						mnull.setVisibility(View.VISIBLE);
						mnotnull.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			
		}
	};
	/**
	 * Sends the stored vehicle id; CallBack closes the progress dialog opened here.
	 */
	public void loadSchedule() {
		LinkedHashMap<String, String> params=new LinkedHashMap<String, String>();
		System.out.println("vehicleId=="+vehicleId);
		params.put("vehicleId", vehicleId);
		FastHttp.ajax("http://www.carpool.example/driver/schedule.htm", params,CallBack);
		dialogHelper.startProgressDialog();
        dialogHelper.setDialogMessage("正在获取信息..");

	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ib_carpool_more:
			// The display width is read so the bottom sheet's background can span the full screen
			// width.
			WindowManager mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    	    Display mDisplay = mWindowManager.getDefaultDisplay();
			final Dialog dialog = new Dialog(HomeCarpoolActivity.this,R.style.dialog_carpool);// 创建自定义样式dialog
			View dialogview = LayoutInflater.from(HomeCarpoolActivity.this).inflate(R.layout.dialog_carpool, null);
			LinearLayout mDialogBg=(LinearLayout) dialogview.findViewById(R.id.mm);
			LinearLayout mDialogCancel=(LinearLayout) dialogview.findViewById(R.id.dialog_cancel);
			LinearLayout mDialogSupport=(LinearLayout) dialogview.findViewById(R.id.dialog_support);
			LinearLayout mDialogFault=(LinearLayout) dialogview.findViewById(R.id.dialog_fault);
			LinearLayout mDialogAccident=(LinearLayout) dialogview.findViewById(R.id.dialog_accident);
			Window window = dialog.getWindow();            
            WindowManager.LayoutParams lp = window.getAttributes();
            // Anchors the custom dialog to the bottom of the window.
            window.setGravity(Gravity.BOTTOM);
            // 把自定义的layout设置给dialog
			dialog.addContentView(dialogview, lp);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mDisplay.getWidth(),
	        		FrameLayout.LayoutParams.MATCH_PARENT);
	        mDialogBg.setLayoutParams(params);
			dialog.show();
			// Each option cancels the sheet after starting its activity; Cancel only closes it.
			mDialogCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			mDialogSupport.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(HomeCarpoolActivity.this,SupportActivity.class));
					dialog.cancel();
				}
			});
			mDialogFault.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(HomeCarpoolActivity.this,FaultActivity.class));
					dialog.cancel();
				}
			});
			mDialogAccident.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(HomeCarpoolActivity.this,AccidentActivity.class));
					dialog.cancel();
				}
			});
			break;

		case R.id.bt_carpool_go:
			// Builds a confirm dialog; its sure button acts on the main button's current label.
			AlertDialog.Builder builder = new AlertDialog.Builder(HomeCarpoolActivity.this);
			View rootView = LayoutInflater.from(HomeCarpoolActivity.this).inflate(R.layout.dialog_up, null);
			final AlertDialog dialog1 = builder.create();
			TextView mCancel=(TextView) rootView.findViewById(R.id.cancel);
			mgo_to=(TextView) rootView.findViewById(R.id.go_to);
			mCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog1.dismiss();
				}
			});
			TextView mSure=(TextView) rootView.findViewById(R.id.sure);
			mSure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The button label is the only state used here: "出发" sends the start request,
					// and any other label sends finish.
					if ("出发".equals(mCarpoolgo.getText().toString())) {
					// A fresh helper is stored in the field, so the callback stops this dialog
					// rather than the one from loadSchedule.
					dialogHelper = new DialogHelper(HomeCarpoolActivity.this);
					dialogHelper.startProgressDialog();
					// Location is started before the request; startCallBack stops it again if the
					// server rejects the start or the request fails.
					if (relateType==0|| relateType == 2||relateType == 4) {
						mLocClient.start();
					}
					
					RequestParams params = new RequestParams();
					// Uses the scheduleId stored by the most recent schedule reply.
					params.addQueryStringParameter("id", scheduleId);
					HttpUtils httpUtils = new HttpUtils();
					httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.carpool.example/driver/schedule/start.htm", params, startCallBack);
					dialog1.dismiss();
					}else {
						dialogHelper = new DialogHelper(HomeCarpoolActivity.this);
						dialogHelper.startProgressDialog();
						//0 普通任务  1包车任务  2拼车任务
						if (relateType==0|| relateType == 2||relateType == 4) {
							mLocClient.stop();
						}
						
						RequestParams params = new RequestParams();
						params.addQueryStringParameter("id", scheduleId);
						HttpUtils httpUtils = new HttpUtils();
						httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.carpool.example/driver/schedule/finish.htm", params, finishCallBack);
						dialog1.dismiss();
					}
					
				}
			});
			dialog1.setView(rootView, 0, 0, 0, 0);
			dialog1.show();
			break;

		default:
			break;
		}
	}
	/**
	 * On reply status "1" the label becomes "到达" for the next confirmation; otherwise the location
	 * started by the click handler is stopped.
	 */
	protected RequestCallBack<String> startCallBack=new  RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			if (dialogHelper != null) {
				dialogHelper.stopProgressDialog();
			}
          	String result = responseInfo.result;
          	Log.d("======出发=======", result); 
          	JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(result);
				String status = jsonObj.optString("status");
				if (status.equals("1")) {
				mCarpoolgo.setText("到达");
				ToastUtil.showToast(getApplicationContext(), "车辆出发了", Toast.LENGTH_SHORT);
				}else {
					mLocClient.stop();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
      	
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			if (dialogHelper != null) {
            	dialogHelper.stopProgressDialog();
            }
			// The request failed, so the location updates started for it are turned off.
			mLocClient.stop();
			ToastUtil.showToast(HomeCarpoolActivity.this,"当前无网络连接，请检查网络",Toast.LENGTH_SHORT);	
		}
	};
	/**
	 * On reply status "1" the schedule is reloaded, so the next schedule and its label replace the
	 * finished one.
	 */
	protected RequestCallBack<String> finishCallBack=new  RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			if (dialogHelper != null) {
				dialogHelper.stopProgressDialog();
			}
          	String result = responseInfo.result; 
          	Log.d("======到达=======", result); 
          	JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(result);
				String status = jsonObj.optString("status");
				if (status.equals("1")) {
					ToastUtil.showToast(getApplicationContext(), "车辆到达了", Toast.LENGTH_SHORT);
					loadSchedule();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
      	
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			if (dialogHelper != null) {
            	dialogHelper.stopProgressDialog();
            }
			ToastUtil.showToast(HomeCarpoolActivity.this,"当前无网络连接，请检查网络",Toast.LENGTH_SHORT);	
		}
	};
	/**
	 * Only reverse geocoding is requested, so forward results are ignored.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
		
	}
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null result or any error shows a toast and sends no location update.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(HomeCarpoolActivity.this, "抱歉，未能找到结果2",Toast.LENGTH_LONG)
					.show();
			return;
		}
		String addressDetail;
			// Prefers the first nearby POI name; with no POIs it falls back to the formatted
			// address.
			if (result.getPoiList() != null && !result.getPoiList().isEmpty()) {
				addressDetail = result.getPoiList().get(0).name;
			} else {
				addressDetail = result.getAddress();
			}
		LinkedHashMap<String, String> params=new LinkedHashMap<String, String>();
		params.put("vehicleId", vehicleId);
		// The coordinates come from ll, which holds the most recent fix when the result arrives.
		params.put("latitude", ll.latitude+"");
		params.put("longitude", ll.longitude+"");
		params.put("addressName", addressDetail);
		System.out.println("addressName=="+addressDetail+"vehicleId"+vehicleId);
		System.out.println("ll=="+ll.latitude);
		FastHttp.ajax("http://www.carpool.example/driver/vehicle/location/update.htm", params,locationCallBack);
		
	}
	/**
	 * Closes any progress dialog and shows a toast on a network failure; a received body is logged
	 * and parsed.
	 */
	AjaxCallBack locationCallBack=new AjaxCallBack() {
		
		@Override
		public boolean stop() {
			return false;
		}
		
		@Override
		public void callBack(ResponseEntity entity) {
			if (dialogHelper != null) {
				dialogHelper.stopProgressDialog();
			}
			if (entity.getStatus() == 1) {
				ToastUtil.showToast(getApplicationContext(), "当前无网络连接，请检查网络", Toast.LENGTH_SHORT);
			} else {
				String str = entity.getContentAsString();
				Log.i("===4.1位置更新成功===", str+"");
				try {
					JSONObject object;
					object = new JSONObject(str);
					String status = object.optString("status");
					if (status.equals("1")) {
						
					}} catch (Exception e) {
					e.printStackTrace();
				}

			}
			
		}
	};
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
	    private boolean isFirstLoc;
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, so neither ll nor the geocoder is touched.
			if (location == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// Stored in the activity field so the geocode callback can send these coordinates.
			ll = new LatLng(location.getLatitude(),
					location.getLongitude());
			final Double latitude = location.getLatitude();
			final Double longitude = location.getLongitude();
			System.out.println(i+++"实时定位=="+ll);
			// Asynchronous; the answer arrives in onGetReverseGeoCodeResult, which uploads the
			// place name with ll.
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
			.location(ll));

		}

	}
}
