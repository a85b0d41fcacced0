/*
 * Shows the image whose file path arrives in the "path" extra, and a tap on the clip button cuts
 * the largest centred square from it. That square is written as a PNG in the cache directory, and
 * its absolute path goes back to the caller under the same "path" key with RESULT_OK. If the image
 * could not be decoded or the write fails, the activity finishes without setting a result, so the
 * caller sees the default cancelled result.
 */
package com.bm.driverszx.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bm.driverszx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 
 * @todo 裁剪头像：取图片中间的正方形，保存后返回路径
 *
 */
public class ClipActivity extends Activity {
	private ImageView mClipImage;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clipimage);
		mClipImage = (ImageView) findViewById(R.id.id_clipImageLayout);
		bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
		mClipImage.setImageBitmap(bitmap);
		findViewById(R.id.id_action_clip).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clip();
			}
		});
	}

	private void clip() {
		// 图片读不出来，直接返回
		if (bitmap == null) {
			finish();
			return;
		}
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// The offsets centre the square: for a 400x300 image the size is 300, so the crop starts
		// at x 50, y 0.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
		File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			square.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			finish();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("path", file.getAbsolutePath());
		setResult(RESULT_OK, intent);
		finish();
	}

}
