/* Stand-in for xUtils' BitmapUtils (not served by Maven Central): downloads the picture on a
 * background thread, decodes it and sets it on the ImageView on the main thread; on any failure
 * the view is left as it is. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {
	public BitmapUtils(Context context) {
	}

	public void display(View container, String uri) {
		new Thread(() -> {
			try (InputStream in = new URL(uri).openStream()) {
				byte[] bytes = in.readAllBytes();
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				if (bitmap != null) {
					new Handler(Looper.getMainLooper()).post(() -> ((ImageView) container).setImageBitmap(bitmap));
				}
			} catch (IOException e) {
				// leave the view as it is
			}
		}).start();
	}
}
