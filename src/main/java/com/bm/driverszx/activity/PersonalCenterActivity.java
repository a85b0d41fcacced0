/*
 * Shows the driver's personal centre: the stored phone number and avatar, links to other screens,
 * a version dialog, logout, and replacing the avatar from the camera or gallery. Tapping the photo
 * opens a popup. A camera or gallery result is passed to ClipActivity, and the path it returns
 * under IMAGE_COMPLETE is decoded and shown. photoSavePath and photoSaveName carry the camera file
 * location from launch to result. Logout sets isLogin to "false", sends ACTION_NAME as a local
 * broadcast, stops push and opens the login screen.
 */
package com.bm.driverszx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bm.driverszx.R;
import com.bm.driverszx.utils.ToastUtil;
import com.bm.driverszx.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 
 * @todo 个人中心(修改个人头像)
 *
 */
public class PersonalCenterActivity extends Activity implements OnClickListener {
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, so the values
	 * must stay distinct.
	 */
	public static final int PHOTOTAKE = 1;
	public static final int PHOTOZOOM = 0;
	public static final int IMAGE_COMPLETE = 2;
	public static final int CROPREQCODE = 3;

	private RelativeLayout mCar_arrange, mAbout_us, mUser_agreement,
			mTransport_protocol, mVersion_upgrade, mSoftware_share;
	private Button mLoginout;
	private ImageButton mBack;
	private TextView personConterName;

	private SharedPreferences sharedPreferences;
	private String driverPhone;
	private String imgUrl;

	private CircleImageView ivPersonalPhoto;

	private LayoutInflater layoutInflater;
	private PopupWindow popWindow;
	private TextView photograph, albums;
	private LinearLayout cancel;

	private String photoSaveName;
	private String photoSavePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_personal_center);
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		initView();
		initData();
	}

	/**
	 * 
	 * @todo 初始化控件
	 */
	private void initView() {
		mLoginout = (Button) findViewById(R.id.bt_loginout);
		mBack = (ImageButton) findViewById(R.id.personal_back);
		mCar_arrange = (RelativeLayout) findViewById(R.id.car_arrange);
		mAbout_us = (RelativeLayout) findViewById(R.id.about_us);
		mUser_agreement = (RelativeLayout) findViewById(R.id.user_agreement);
		mTransport_protocol = (RelativeLayout) findViewById(R.id.transport_protocol);
		mVersion_upgrade = (RelativeLayout) findViewById(R.id.version_upgrade);
		mSoftware_share = (RelativeLayout) findViewById(R.id.software_share);
		ivPersonalPhoto = (CircleImageView) findViewById(R.id.iv_personal_photo);
		personConterName = (TextView) findViewById(R.id.person_conter_name);
		// App-specific external files directory with a trailing slash, so photoSavePath +
		// photoSaveName forms the camera file path.
		photoSavePath = getExternalFilesDir(null).getPath() + "/";
		new File(photoSavePath + photoSaveName);
	}

	/**
	 * 
	 * @todo 初始化数据
	 */
	private void initData() {
		BitmapUtils bitmapUtils = new BitmapUtils(this);
		sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
		imgUrl = sharedPreferences.getString("imgUrl", "");
		driverPhone = sharedPreferences.getString("driverPhone", "");
		// An empty or absent imgUrl falls back to a bundled drawable. Otherwise the stored
		// relative path is appended to the server base address and loaded by BitmapUtils.
		if (!TextUtils.isEmpty(imgUrl)) {
			bitmapUtils.display(ivPersonalPhoto, "http://www.server.example/"
					+ imgUrl);
		} else {
			ivPersonalPhoto.setImageResource(R.drawable.fff);
		}
		if (driverPhone != null) {
			personConterName.setText(driverPhone);
		}
		mBack.setOnClickListener(this);
		mCar_arrange.setOnClickListener(this);
		mAbout_us.setOnClickListener(this);
		mUser_agreement.setOnClickListener(this);
		mTransport_protocol.setOnClickListener(this);
		mVersion_upgrade.setOnClickListener(this);
		mSoftware_share.setOnClickListener(this);
		mLoginout.setOnClickListener(this);
		ivPersonalPhoto.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_back:
			finish();
			break;
		case R.id.iv_personal_photo:
			showPopupWindow(ivPersonalPhoto);
			break;
		case R.id.car_arrange:
			startActivity(new Intent(this, CarArrangeActivity.class));
			break;
		case R.id.about_us:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case R.id.user_agreement:
			startActivity(new Intent(this, UserAgreementActivity.class));
			break;
		case R.id.transport_protocol:
			startActivity(new Intent(this, TransportProtocolActivity.class));
			break;
		case R.id.version_upgrade:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("版本更新").setMessage("当前为最新版本!")
					.setCancelable(false)
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							ToastUtil.showToast(PersonalCenterActivity.this,
									"当前为最新版本", Toast.LENGTH_SHORT);
							dialog.cancel();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			// 对话框的高度的宽度
			WindowManager m = getWindowManager();
			int width = m.getDefaultDisplay().getWidth();
			int height = m.getDefaultDisplay().getHeight();
			Window dialogWindow = alertDialog.getWindow();
			WindowManager.LayoutParams p = dialogWindow.getAttributes();
			// The dialog takes two thirds of the screen width and a fixed 500 px height; a 1080 px
			// wide screen gives 720 px.
			p.width = width * 2 / 3;
			p.height = 500;
			alertDialog.getWindow().setAttributes(p);
			break;
		case R.id.bt_loginout:
			SharedPreferences sharedPreferences2 = getSharedPreferences(
					"userinfo", MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences2.edit();
			// With isLogin no longer "true", SplishActivity sends the next launch to
			// LodingInActivity.
			editor.putString("isLogin", "false");
			editor.commit();
			// 发送广播
			Intent intent = new Intent(ACTION_NAME);
			// The broadcast carries ACTION_NAME through LocalBroadcastManager, so only receivers
			// in this process that registered for it receive it.
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			startActivity(new Intent(this, LodingInActivity.class));
			// Push stays stopped until LodingInActivity calls resumePush on the next successful
			// login.
			JPushInterface.stopPush(this);
			finish();
			break;
		default:
			break;
		}
	}

	public static final String ACTION_NAME = "com.example.finish";

	private void showPopupWindow(View parent) {
		// The popup is inflated and wired on the first tap only, then reused; the settings below
		// are reapplied on every show.
		if (popWindow == null) {
			View view = layoutInflater.inflate(R.layout.pop_select_photo, null);
			popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			initPop(view);
		}
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// A background drawable is set along with outside-touchable, so a touch outside the
		// content can dismiss the popup.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void initPop(View v) {
		photograph = (TextView) v.findViewById(R.id.photograph);
		albums = (TextView) v.findViewById(R.id.albums);
		cancel = (LinearLayout) v.findViewById(R.id.cancel);
		photograph.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
				// Each capture gets a new millisecond-timestamp name so an earlier photo is not
				// overwritten. It is kept in a field because onActivityResult rebuilds the same
				// path.
				photoSaveName = String.valueOf(System.currentTimeMillis())
						+ ".png";// 照片命名
				// 调用照相机
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				Uri imageUri = Uri.fromFile(new File(photoSavePath,
						photoSaveName));
				openCameraIntent.putExtra("orientation", 0);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				// The camera writes the image to the EXTRA_OUTPUT file, which is why the PHOTOTAKE
				// case below ignores the returned intent.
				startActivityForResult(openCameraIntent, PHOTOTAKE);
			}
		});
		albums.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
				openAlbumIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// The gallery result comes back under PHOTOZOOM, and the file path is looked up
				// from the returned URI.
				startActivityForResult(openAlbumIntent, PHOTOZOOM);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
			}
		});
	}

	private String path;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 仅处理成功返回的结果
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PHOTOZOOM:// 相册
				if (data != null) {
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					// Resolves the chosen content URI to a file path from the DATA column of the
					// first row; managedQuery ties the cursor to the activity's lifecycle.
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					path = cursor.getString(column_index);
					Intent intent = new Intent(this, ClipActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, IMAGE_COMPLETE);
				} else {
					return;
				}
				break;
			case PHOTOTAKE:// 相机
				// Rebuilt from the fields set when the camera was launched, which points to the
				// same file the camera wrote.
				path = photoSavePath + photoSaveName;
				Intent intent1 = new Intent(this, ClipActivity.class);
				intent1.putExtra("path", path);
				startActivityForResult(intent1, IMAGE_COMPLETE);
				break;
			case IMAGE_COMPLETE:
				// ClipActivity returns the clipped image's file path under the "path" extra.
				String temppath = data.getStringExtra("path");
				System.out.println(temppath + "图片路径");
				// Only the on-screen image changes; the stored imgUrl is not updated, so initData
				// shows the server image again on the next open.
				ivPersonalPhoto.setImageBitmap(getLoacalBitmap(temppath));
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 加载本地图片
	 * @param url
	 * @return
	 */
	public static Bitmap getLoacalBitmap(String url) {
		// Returns null if opening or reading the file throws IOException; decodeStream also
		// returns null for data it cannot decode.
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
