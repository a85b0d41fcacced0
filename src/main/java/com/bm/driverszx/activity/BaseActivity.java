/*
 * Abstract activity base that declares view, data and click-setup hooks for subclasses and
 * supplies an empty click handler to override.
 */
package com.bm.driverszx.activity;

import android.app.Activity;
import android.view.View;

/**
 * 
 * @todo Activity基类
 *
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	// 初始化控件
	public abstract void initView();

	// 初始化数据
	public abstract void initData();

	// 设置点击事件
	public abstract void setOnClickListener();

	@Override
	public void onClick(View v) {
	}

}
