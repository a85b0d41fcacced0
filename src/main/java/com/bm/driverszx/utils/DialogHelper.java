/*
 * Wraps one styled loading dialog, built from a layout when the helper is constructed. Start and
 * stop each check whether the dialog is showing, so repeated calls neither show it twice nor
 * dismiss it twice. The message text can be changed while the dialog is up.
 */
package com.bm.driverszx.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.bm.driverszx.R;

/**
 * 
 * @todo 加载对话框
 *
 */
public class DialogHelper {

	private Dialog progressDialog;
	private TextView tvMsg;

	public DialogHelper(Context context) {
		progressDialog = new Dialog(context, R.style.CustomProgressDialog);
		progressDialog.setContentView(R.layout.loading_dialog_view);
		tvMsg = (TextView) progressDialog.findViewById(R.id.tv_loadingmsg);
	}

	// 显示对话框
	public void startProgressDialog() {
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	// 设置提示文字
	public void setDialogMessage(String msg) {
		tvMsg.setText(msg);
	}

	// 关闭对话框
	public void stopProgressDialog() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
