/*
 * Lets the driver either phone a fixed support number or post a support request for the stored
 * vehicle. onCreate calls initView before initData because initData attaches the activity as click
 * listener to the views that initView looks up. Each submit sends the vehicle id read from the
 * "userinfo" preferences. The shared CallBack closes the progress dialog opened at submit and
 * reports the outcome with a toast.
 */
package com.bm.driverszx.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.pc.ioc.internet.AjaxCallBack;
import com.android.pc.ioc.internet.FastHttp;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.driverszx.R;
import com.bm.driverszx.utils.DialogHelper;
import com.bm.driverszx.utils.LogUtil;
import com.bm.driverszx.utils.ToastUtil;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportActivity extends BaseActivity {

	private ImageButton ibCall;
	private Button btSubmit;
	private EditText etSupport;
	private ImageButton mBack;
	private SharedPreferences sharedPreferences;
	/**
	 * Read once in initData; it is the empty string when no "id" is stored, and that empty value
	 * is still posted.
	 */
	private String vehicleId;
	private DialogHelper dialogHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);
		initView();
		initData();
	}

	@Override
	public void initView() {
		ibCall = (ImageButton) findViewById(R.id.ib_call);
		btSubmit = (Button) findViewById(R.id.bt_submit);
		etSupport = (EditText) findViewById(R.id.et_support);
		mBack = (ImageButton) findViewById(R.id.ib_back);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		dialogHelper = new DialogHelper(this);
		// The activity itself is the listener, so both clicks reach onClick below and are told
		// apart by view id.
		ibCall.setOnClickListener(this);
		btSubmit.setOnClickListener(this);
		sharedPreferences = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		vehicleId = sharedPreferences.getString("id", "");

	}

	@Override
	public void setOnClickListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_call:
			CharSequence[] items = { "拨打 028-55501234", "取消" };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.create();

			// Only item 0 places the call; choosing the second item does nothing here, and the
			// standard list dialog closes on any item click.
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					if (item == 0) {
						Intent call = new Intent();
						// ACTION_CALL dials at once instead of opening the dialer, which the
						// platform allows only with the call-phone permission.
						call.setAction(Intent.ACTION_CALL);
						call.setData(Uri.parse("tel:" + "028-55501234"));
						startActivity(call);
						dialog.dismiss();
					}
				}
			});

			AlertDialog dialog1 = builder.create();

			WindowManager windowManager = getWindowManager();
			windowManager.getDefaultDisplay();
			// Gravity and layout are set on the window before show(), so the list appears as a
			// full-width strip at the bottom of the screen.
			Window dialogWindow = dialog1.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);

			dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			dialog1.show();

			break;

		case R.id.bt_submit:
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			// The text goes out unchecked, so an empty field still produces a request.
			String content = etSupport.getText().toString();
			params.put("vehicleId", vehicleId);
			// applyType is fixed at "3" for every request sent from this screen.
			params.put("applyType", "3");
			params.put("content", content);
			FastHttp.ajax("http://www.app-host.example/driver/vehicle/event/apply.htm", params, CallBack);

			dialogHelper.startProgressDialog();
			dialogHelper.setDialogMessage("正在提交..");
			break;
		default:
			break;
		}
	}

	/**
	 * Shared by every submit. A response entity status of 1 is reported as no connection.
	 * Otherwise the body is parsed as JSON and its own "status" field decides the result: "1"
	 * shows success and clears the input, and any other value shows failure. A body that is not
	 * JSON only prints a stack trace and shows no toast.
	 */
	AjaxCallBack CallBack = new AjaxCallBack() {
		@Override
		public void callBack(ResponseEntity r) {
			if (dialogHelper != null) // 判断dialogHelper是否为空
				dialogHelper.stopProgressDialog();
			if (r.getStatus() == 1) {
				ToastUtil
						.showToast(getApplicationContext(), "当前无网络连接，请检查网络",
								Toast.LENGTH_SHORT);
			} else {
				String content = r.getContentAsString();
				LogUtil.i("===3.1车辆事件(支援)申请成功===", content);
				try {
					JSONObject tem = new JSONObject(content);
					String status = tem.optString("status");
					if (status.equals("1")) {
						ToastUtil.showToast(getApplicationContext(), "申请提交成功",
								Toast.LENGTH_SHORT);
						// Clearing only on success keeps the typed text after a failure, so it can
						// be sent again.
						etSupport.setText("");
					} else {
						ToastUtil.showToast(getApplicationContext(), "申请提交失败",
								Toast.LENGTH_SHORT);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public boolean stop() {
			return false;
		}
	};

}
