/*
 * Logs a driver in with a login name and password and caches the returned vehicle profile.
 * LodingInOK checks both fields, posts them through FastHttpHander with this activity as the
 * target, and shows a progress dialog. The injected ok or err method then stops that dialog. On
 * status "1", ok copies the vehicle fields into the "userinfo" preferences, sets isLogin to
 * "true", registers a push alias built from the vehicle id and opens HomeCarpoolActivity.
 */
package com.bm.driverszx.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.driverszx.R;
import com.bm.driverszx.utils.DialogHelper;
import com.bm.driverszx.utils.LogUtil;
import com.bm.driverszx.utils.ToastUtil;

import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @todo 个人登录类
 *
 */
public class LodingInActivity extends BaseActivity {
	/**
	 * Log tag used only by the alias callback below.
	 */
	private static final String TAG = "JPush";
	protected JSONObject data;
	private EditText etPhone;
	private EditText etKey;

	private DialogHelper dialogHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loding_in);
		initView();
		initData();
	}

	@Override
	public void initView() {
		etPhone = (EditText) findViewById(R.id.loding_in_phone);
		etKey = (EditText) findViewById(R.id.loding_in_key);
	}

	@Override
	public void initData() {
		// LodingInOK uses dialogHelper directly, so onCreate's call to initData has to come before
		// any login tap.
		dialogHelper = new DialogHelper(this);
	}

	@Override
	public void setOnClickListener() {

	}

	/**
	 * 
	 * @todo 关闭登录页面
	 * @param v
	 */
	public void LodingFinish(View v) {
		finish();
	}

	/**
	 * 
	 * @todo 登录
	 * @param v
	 */
	public void LodingInOK(View v) {
		String loginName = etPhone.getText().toString();
		String passwordtext = etKey.getText().toString();
		// The checks run in order, so when both fields are empty only the empty-name toast
		// appears, and no request is sent.
		if (TextUtils.isEmpty(loginName)) {
			ToastUtil.showToast(getApplicationContext(), "用户名不能为空", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(passwordtext)) {
			ToastUtil.showToast(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT);
		} else {
			LinkedHashMap<String, String> params = new LinkedHashMap<>();
			params.put("loginName", loginName);
			params.put("loginPwd", passwordtext);
			// Passing this makes the handler deliver the result to the methods annotated
			// InjectHttpOk and InjectHttpErr below.
			FastHttpHander.ajax("https://www.server.example/driver/login.htm",
					params, this);

			// The dialog is shown after the request is queued; both ok and err stop it.
			dialogHelper.startProgressDialog();
			dialogHelper.setDialogMessage("正在登录..");
		}
	}

	@InjectHttpOk
	public void ok(ResponseEntity entity) {
		// 停止加载动画
		if (dialogHelper != null) {
			dialogHelper.stopProgressDialog();
		}

		// 获取网络请求的字符串
		String entitystring = entity.getContentAsString();
		LogUtil.i("==============登录============", entitystring);

		try {
			JSONObject jsonobject = new JSONObject(entitystring);

			String status = jsonobject.optString("status");

			// Any other status, including a missing one, which optString returns as "", is
			// reported as a wrong account or password.
			if (status.equals("1")) {
				LogUtil.i("=======登录主界面=====", status);

				// The profile is read from data.vehicle. Each field below is copied with
				// optString, so a missing field is stored as an empty string.
				JSONObject userdata = jsonobject.optJSONObject("data")
						.optJSONObject("vehicle");
				SharedPreferences sharedPreferences = getSharedPreferences(
						"userinfo", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();

				editor.putString("id", userdata.optString("id"));

				// The alias is the vehicle id with a "v_" prefix, e.g. id 42 gives "v_42".
				// resumePush runs first because logout in PersonalCenterActivity calls stopPush.
				String alias = userdata.optString("id");
				JPushInterface.resumePush(this);
				JPushInterface.setAlias(this, "v_"+alias, callback);
				LogUtil.i("=======1极光推送=====", "v_"+alias);
				
				editor.putString("createTime",
						userdata.optString("createTime"));
				editor.putString("plateNumber",
						userdata.optString("plateNumber"));
				editor.putString("loginName",
						userdata.optString("loginName"));
				editor.putString("insuranceDate",
						userdata.optString("insuranceDate"));
				editor.putString("verifyDate",
						userdata.optString("verifyDate"));
				editor.putString("maintenanceDate",
						userdata.optString("maintenanceDate"));
				editor.putString("modelId",
						userdata.optString("modelId"));
				editor.putString("seatCount",
						userdata.optString("seatCount"));
				editor.putString("brand", userdata.optString("brand"));
				editor.putString("imgUrl",
						userdata.optString("imgUrl"));
				editor.putString("company",
						userdata.optString("company"));
				editor.putString("businessScope", userdata.optString("businessScope"));
				editor.putString("serviceLicense",
						userdata.optString("serviceLicense"));
				editor.putString("driveLicense",
						userdata.optString("driveLicense"));
				editor.putString("registeDate",
						userdata.optString("registeDate"));
				editor.putString("driverId", userdata.optString("driverId"));
				editor.putString("status", userdata.optString("status"));
				editor.putString("modelName", userdata.optString("modelName"));
				editor.putString("driverName", userdata.optString("driverName"));
				editor.putString("driverPhone", userdata.optString("driverPhone"));
				// SplishActivity checks for this exact "true" value to skip the login screen on
				// the next launch.
				editor.putString("isLogin", "true");
				// commit writes synchronously, so every value is stored before the next activity
				// is started.
				editor.commit();
				
				ToastUtil.showToast(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT);
				startActivity(new Intent(this,HomeCarpoolActivity.class));
				// Finishing removes the login screen, so Back from the home screen does not return
				// here.
				finish();
			} else {

				ToastUtil.showToast(getApplicationContext(), "账号或者密码错误", Toast.LENGTH_SHORT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@InjectHttpErr
	public void err(ResponseEntity entity) {
		// 停止加载动画
		if (dialogHelper != null) {
			dialogHelper.stopProgressDialog();
		}
		ToastUtil.showToast(getApplicationContext(), "当前无网络连接，请检查网络", Toast.LENGTH_SHORT);
	}
	/**
	 * Receives the alias registration result: code 0 is logged as success, and any other code is
	 * logged as an error with its value.
	 */
	private TagAliasCallback callback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				String logs = "你好Set tag and alias success";
				Log.i(TAG, logs);
				break;
			default:
				// Reuses the logs variable declared in the case above, since both cases share the
				// switch block's scope.
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}
	};
}
