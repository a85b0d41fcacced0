/*
 * Loads the "about us" page content from a configuration endpoint and shows it as HTML in a
 * WebView. The back image just closes the screen. onCreate binds the views first and then starts
 * the request. The activity itself is passed to FastHttpHander.ajax, so the reply comes back to ok
 * on success or err on failure; ok writes into the WebView found in initView.
 */
package com.bm.driverszx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.driverszx.R;
import com.bm.driverszx.utils.ToastUtil;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 文件名：AboutUsActivity.java
 * 描述：关于我们
 */

public class AboutUsActivity extends Activity {

	private ImageView mBack;

	/** 关于我们网页 */
	private WebView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initView();
		initData();
	}

	private void initView() {
		view = (WebView) findViewById(R.id.web_view_about_us);
		mBack = (ImageView) findViewById(R.id.about_back);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	public void initData() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("flag", "about_us");
		// The flag "about_us" picks which configuration entry the server returns; the response is
		// routed to this activity's annotated handlers.
		FastHttpHander.ajax("http://www.driver-app.example/app/configure/info.htm", params, this);
	}

	@InjectHttpOk
	public void ok(ResponseEntity entity) {
		String entitystring = entity.getContentAsString();
		try {
			JSONObject jsonobject = new JSONObject(entitystring);
			// Only status "1" loads content; any other status leaves the WebView blank, with no
			// message shown.
			if (jsonobject.optString("status").equals("1")) {
				JSONObject data = jsonobject.optJSONObject("data");
				JSONObject userdata = data.optJSONObject("configure");
				// The HTML comes from data.configure.content and is loaded with a null base URL,
				// so relative links and images in it have no base to resolve against.
				view.loadDataWithBaseURL(null, userdata.getString("content"),
						"text/html", "UTF-8", null);
			}

		} catch (JSONException e) {
			// Malformed JSON is only printed, and the page stays empty.
			e.printStackTrace();
		}
	}

	@InjectHttpErr
	public void err(ResponseEntity entity) {
		// Every failed request shows the same no-network toast, whatever the real cause.
		ToastUtil.showToast(getApplicationContext(), "当前无网络连接，请检查网络", Toast.LENGTH_SHORT);
	}

}
