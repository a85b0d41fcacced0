/*
 * Lets a driver submit a free-text accident report for the vehicle id stored in the "userinfo"
 * preferences. The same screen offers a button that dials a fixed phone number. initView binds the
 * views, then initData attaches this activity as the click listener and reads the vehicle id, so
 * the two must run in that order. The submit button posts the text with applyType "1" and shows a
 * progress dialog. The shared CallBack field then closes the dialog and reports success or failure
 * in a toast.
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

/**
 * 文件名：AccidentActivity.java 类描述：事故申请
 */

public class AccidentActivity extends BaseActivity {
	private Button btAccidentSubmit;
	private DialogHelper dialogHelper;
	private EditText etAccident;
	private ImageButton ibCall;
	private ImageButton mBack;
	private SharedPreferences sharedPreferences;
	private String vehicleId;

	/**
	 * A single callback instance handles every submit from this screen; on success it closes the
	 * progress dialog and clears the input.
	 */
	AjaxCallBack CallBack = new AjaxCallBack() {

		@Override
		public boolean stop() {
			return false;
		}

		@Override
		public void callBack(ResponseEntity entity) {
			// dialogHelper is only created in initData, so the null check guards a reply that
			// arrives before it exists.
			if (dialogHelper != null) {
				dialogHelper.stopProgressDialog();
			}
			// 状态 1 表示无网络
			if (entity.getStatus() == 1) {
				ToastUtil.showToast(getApplicationContext(), "当前无网络连接，请检查网络",
						Toast.LENGTH_SHORT);
			} else {
				String string = entity.getContentAsString();
				LogUtil.i("===3.1车辆事件(事故)申请成功===", string);
				try {
					JSONObject jo = new JSONObject(string);
					// Only the string status "1" counts as success; a missing or different status
					// shows the failure toast.
					if (jo.optString("status").equals("1")) {
						ToastUtil.showToast(getApplicationContext(), "申请提交成功",
								Toast.LENGTH_SHORT);
						// Clearing the text after success keeps the same report from being sent
						// twice by accident.
						etAccident.setText("");
					} else {
						ToastUtil.showToast(getApplicationContext(), "申请提交失败",
								Toast.LENGTH_SHORT);
					}

				} catch (JSONException e) {
					// If the body is not valid JSON, nothing is shown to the user beyond the
					// closed progress dialog.
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accident);
		initView();
		initData();
	}

	@Override
	public void initView() {
		ibCall = (ImageButton) findViewById(R.id.ib_call);
		etAccident = (EditText) findViewById(R.id.et_accident);
		btAccidentSubmit = (Button) findViewById(R.id.bt_accident_submit);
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
		ibCall.setOnClickListener(this);
		btAccidentSubmit.setOnClickListener(this);
		dialogHelper = new DialogHelper(this);
		sharedPreferences = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		// Falls back to an empty string when no id is saved, and the request is still sent with
		// that empty vehicleId.
		vehicleId = sharedPreferences.getString("id", "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_call:
			// Index 0 dials; index 1 ("取消") does nothing in the handler, and the list dialog
			// closes itself on any item tap.
			final CharSequence[] items = { "拨打 000-00000000", "取消" };
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.create();
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					if (item == 0) {
						Intent intent = new Intent();
						// ACTION_CALL places the call directly instead of opening the dialer,
						// which requires the CALL_PHONE permission.
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + "000-00000000"));
						startActivity(intent);
						dialog.dismiss();
					}
				}
			});
			AlertDialog dialog = builder.create();

			WindowManager manager = getWindowManager();
			manager.getDefaultDisplay();
			Window window = dialog.getWindow();

			// Shows the choice dialog anchored to the bottom of the screen, like an action sheet.
			window.setGravity(Gravity.BOTTOM);

			dialog.show();
			break;
		case R.id.bt_accident_submit:
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			String content = etAccident.getText().toString();
			params.put("vehicleId", vehicleId);
			// applyType "1" marks the event as an accident; the fault screen posts "2" to the same
			// URL.
			params.put("applyType", "1");
			params.put("content", content);
			FastHttp.ajax("http://www.driver-app.example/driver/vehicle/event/apply.htm", params, CallBack);
			// The progress dialog stays up until CallBack stops it when the reply arrives.
			dialogHelper.startProgressDialog();
			dialogHelper.setDialogMessage("正在提交..");
			break;
		default:
			break;
		}
	}

	@Override
	public void setOnClickListener() {
	}
}
