/*
 * Fetches the transport agreement as HTML from the configuration endpoint with flag
 * "vehicle_agreement" and shows it in a WebView. onCreate starts the request only after initView,
 * because the reply handler writes into the WebView that initView looks up. Passing this activity
 * to FastHttpHander lets the library route the reply to ok or err by their annotations.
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

public class TransportProtocolActivity extends Activity {
	private WebView view;
	private ImageView mBack;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transport_protocol);
		initView();
		initData();
	}

	private void initView() {
		view = (WebView) findViewById(R.id.web_view_transport_protocol);
		mBack = (ImageView) findViewById(R.id.usecar_back);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	public void initData() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("flag", "vehicle_agreement");
		FastHttpHander.ajax("http://www.app-host.example/app/configure/info.htm", params,
				TransportProtocolActivity.this);
	}

	/**
	 * Expects a body such as {"status":"1","data":{"configure":{"content":"<p>..</p>"}}}. Any
	 * other status leaves the page blank, and a JSON error only prints a stack trace.
	 */
	@InjectHttpOk
	public void ok(ResponseEntity r) {
		String entitystring = r.getContentAsString();
		try {
			JSONObject jsonobject = new JSONObject(entitystring);
			String status = jsonobject.optString("status");
			if (status.equals("1")) {
				JSONObject jsonObject2 = jsonobject.optJSONObject("data");
				JSONObject userdata = jsonObject2.optJSONObject("configure");
				String content = userdata.getString("content");
				// The HTML string is rendered directly as UTF-8 text/html, with no base URL to
				// resolve relative links against.
				view.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs when the request fails: it shows the no-network toast and leaves the WebView empty.
	 */
	@InjectHttpErr
	public void err(ResponseEntity r) {
		ToastUtil.showToast(getApplicationContext(), "当前无网络连接，请检查网络",
				Toast.LENGTH_SHORT);
	}

}
