/*
 * Routes on launch: reads isLogin from the "userinfo" preferences and opens HomeCarpoolActivity
 * when it is "true", otherwise LodingInActivity. It then finishes itself, so it does not stay on
 * the back stack.
 */
package com.bm.driverszx.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.bm.driverszx.R;

public class SplishActivity extends BaseActivity {
	private SharedPreferences sharedPreferences;
	private String isLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splish);
		initView();
		initData();
		finish();
	}

	@Override
	public void initView() {
		sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		isLogin = sharedPreferences.getString("isLogin", "");

		// A missing key reads as "", so a first launch goes to the login screen.
		if (isLogin.equals("true")) {
			startActivity(new Intent(this,HomeCarpoolActivity.class));
		} else {
			startActivity(new Intent(this, LodingInActivity.class));
		}
	}


	@Override
	public void initData() {
	}

	@Override
	public void setOnClickListener() {
	}

}
