/*
 * Drives the driver's personal-centre screen under Robolectric, logged in as vehicle 21 (phone
 * 13900000021, a 64×64 photo) or vehicle 22 (no photo). Each test builds the screen, clicks views,
 * then reads back what the shadows recorded: started intents, the latest pop-up, dialog and toast,
 * and WebView loads. The avatar test chains three screens: pick opens the pop-up and returns the
 * album or camera intent, receiveResult feeds a picture back, ClipActivity crops it, and
 * ClipActivity's result is fed back to the centre. Asynchronous work is awaited with waitUntil or
 * by idling the main looper.
 */
package com.bm.driverszx;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bm.driverszx.activity.AboutUsActivity;
import com.bm.driverszx.activity.CarArrangeActivity;
import com.bm.driverszx.activity.ClipActivity;
import com.bm.driverszx.activity.HomeCarpoolActivity;
import com.bm.driverszx.activity.LodingInActivity;
import com.bm.driverszx.activity.PersonalCenterActivity;
import com.bm.driverszx.activity.TransportProtocolActivity;
import com.bm.driverszx.activity.UserAgreementActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class PersonalCenterTest extends AppTestCase {

	/**
	 * The login must come before setup(), since the driver's name is asserted straight after
	 * setup() with no wait.
	 */
	private static PersonalCenterActivity personalCenter(int vehicleId) {
		loggedIn(vehicleId);
		return Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
	}

	/** Taps the avatar, then the pop-up's item; returns the intent that item started. */
	private static Intent pick(Activity activity, int item) {
		activity.findViewById(R.id.iv_personal_photo).performClick();
		// The pop-up is read from the application's shadow as the most recently shown one.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(item).performClick();
		// Every item, cancel included, must close the pop-up.
		assertFalse(pop.isShowing());
		// Null when the item started nothing, as for cancel.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A red picture with a blue square in its middle. */
	private static void writePicture(OutputStream file, int width, int height) throws IOException {
		// Example: 40×30 gives size 30, column offset 5 and row offset 0, so i from 0 to 899
		// paints columns 5–34 of every row; 30×50 gives row offset 10 and paints rows 10–39.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		int size = Math.min(width, height);
		for (int i = 0; i < size * size; i++) {
			bitmap.setPixel((width - size) / 2 + i % size, (height - size) / 2 + i / size, Color.BLUE);
		}
		// The stream passed in is closed here, so callers hand over a freshly opened stream and
		// must not use it afterwards.
		try (OutputStream out = file) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The phone's media store, as on the devices the app targets: one album picture; the scanner keeps file uris. */
	public static class Gallery extends ContentProvider {
		/**
		 * Ignores uri, selection and order and returns one row holding album.png's cache path; the
		 * caller must ask for exactly one column, because MatrixCursor.addRow throws when the row
		 * length differs from the column count.
		 */
		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { new File(getContext().getCacheDir(), "album.png").getPath() });
			return cursor;
		}

		/**
		 * Answers any method with EXTRA_STREAM set to a file uri of the given path.
		 */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		/**
		 * Returning true lets setupContentProvider finish creating the provider; the write methods
		 * below change nothing.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void personalCentreShowsTheDriverAndOpensEachRow() throws Exception {
		PersonalCenterActivity activity = personalCenter(21);
		assertEquals("13900000021", ((TextView) activity.findViewById(R.id.person_conter_name)).getText().toString());
		ImageView photo = activity.findViewById(R.id.iv_personal_photo);
		// The photo arrives asynchronously; the wait ends only when the view holds a bitmap not
		// created from a resource id (-1), so the placeholder resource shown meanwhile does not
		// end it.
		waitUntil(() -> photo.getDrawable() instanceof BitmapDrawable && shadowOf(photo.getDrawable()).getCreatedFromResId() == -1);
		assertEquals(64, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
		assertEquals(64, ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight());

		// rows and opens are parallel: the i-th row must start the i-th activity, so both arrays
		// change together.
		int[] rows = { R.id.car_arrange, R.id.about_us, R.id.user_agreement, R.id.transport_protocol };
		Class<?>[] opens = { CarArrangeActivity.class, AboutUsActivity.class, UserAgreementActivity.class, TransportProtocolActivity.class };
		for (int i = 0; i < rows.length; i++) {
			activity.findViewById(rows[i]).performClick();
			assertEquals(opens[i].getName(), startedBy(activity));
		}
		activity.findViewById(R.id.version_upgrade).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前为最新版本!", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The toast comes from work posted on the main looper, so the looper is idled before the
		// toast is read.
		shadowOf(getMainLooper()).idle();
		assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());

		ImageView none = personalCenter(22).findViewById(R.id.iv_personal_photo);
		// With no photo for vehicle 22, the avatar keeps the fff placeholder resource.
		assertEquals(R.drawable.fff, shadowOf(none.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void albumOrCameraPictureIsClippedIntoTheAvatar() throws Exception {
		PersonalCenterActivity activity = personalCenter(22);
		File picture = new File(activity.getCacheDir(), "album.png");
		writePicture(new FileOutputStream(picture), 40, 30);
		// Registers Gallery under the authority media, so the content uri returned below is
		// answered by Gallery and resolved to album.png's path.
		Robolectric.setupContentProvider(Gallery.class, "media");
		assertEquals(null, pick(activity, R.id.cancel));
		Intent album = pick(activity, R.id.albums);
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		assertEquals("image/*", album.getType());
		shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent clip = shadowOf(activity).getNextStartedActivity();
		assertEquals(ClipActivity.class.getName(), clip.getComponent().getClassName());
		assertEquals(picture.getPath(), clip.getStringExtra("path"));

		Intent camera = pick(activity, R.id.photograph);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent carries a file uri as EXTRA_OUTPUT; the test writes the photo there
		// itself, 30×50, with its blue square in rows 10–39.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue(shot.getParentFile().isDirectory());
		writePicture(new FileOutputStream(shot), 30, 50);
		// No data intent comes back, so the screen must take the picture from the output uri it
		// chose, as the path check below shows.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		clip = shadowOf(activity).getNextStartedActivity();
		assertEquals(ClipActivity.class.getName(), clip.getComponent().getClassName());
		assertEquals(shot.getPath(), clip.getStringExtra("path"));

		// Built from the intent the centre started, so ClipActivity receives the camera shot's
		// path extra.
		ClipActivity clipper = Robolectric.buildActivity(ClipActivity.class, clip).setup().get();
		clipper.findViewById(R.id.id_action_clip).performClick();
		assertTrue(clipper.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(clipper).getResultCode());
		Intent clipped = shadowOf(clipper).getResultIntent();
		Bitmap square = BitmapFactory.decodeFile(clipped.getStringExtra("path"));
		// The 30×50 shot is cropped to its centred 30×30 square, rows 10–39, which is all blue;
		// the corner pixels prove the crop is centred.
		assertEquals(30, square.getWidth());
		assertEquals(30, square.getHeight());
		assertEquals(Color.BLUE, square.getPixel(0, 0));
		assertEquals(Color.BLUE, square.getPixel(29, 29));
		// Feeding ClipActivity's result back must set the avatar to the clipped bitmap.
		shadowOf(activity).receiveResult(clip, Activity.RESULT_OK, clipped);
		ImageView photo = activity.findViewById(R.id.iv_personal_photo);
		assertTrue(square.sameAs(((BitmapDrawable) photo.getDrawable()).getBitmap()));
	}

	@Test
	public void logOutClosesHomeAndOpensLogIn() {
		// stopped is static and outlives each test, so it is reset here before logout is checked.
		JPushInterface.stopped = false;
		loggedIn(21);
		// Home is opened first so that logging out has a home screen to finish.
		HomeCarpoolActivity home = open(HomeCarpoolActivity.class);
		PersonalCenterActivity activity = personalCenter(21);
		activity.findViewById(R.id.bt_loginout).performClick();
		// Lets work posted during logout run before the checks.
		shadowOf(getMainLooper()).idle();
		// The login flag stays stored as the string false rather than being removed.
		assertEquals("false", activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("isLogin", ""));
		assertTrue(home.isFinishing());
		assertEquals(LodingInActivity.class.getName(), startedBy(activity));
		assertTrue(JPushInterface.stopped);
		assertTrue(activity.isFinishing());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void infoPagesLoadTheirOwnPage() throws Exception {
		// pages, views and headings are parallel arrays indexed together.
		Class<? extends Activity>[] pages = new Class[] { AboutUsActivity.class, UserAgreementActivity.class, TransportProtocolActivity.class };
		int[] views = { R.id.web_view_about_us, R.id.web_view_agreement, R.id.web_view_transport_protocol };
		String[] headings = { "关于我们", "用户协议", "运输协议" };
		for (int i = 0; i < pages.length; i++) {
			WebView web = Robolectric.buildActivity(pages[i]).setup().get().findViewById(views[i]);
			// Each page loads its HTML asynchronously through loadDataWithBaseURL; the wait ends
			// once the shadow has recorded a call.
			waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
			assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h1 style=\"color:#1a73e8;width:100%\">" + headings[i] + "</h1>"));
			assertEquals("UTF-8", shadowOf(web).getLastLoadDataWithBaseURL().encoding);
		}
		// With the server stopped, every page must fall back to the no-network toast.
		StubServer.stop();
		for (Class<? extends Activity> page : pages) {
			// Clears earlier toasts so one page's toast cannot end the next page's wait.
			ShadowToast.reset();
			Robolectric.buildActivity(page).setup();
			waitUntil(() -> "当前无网络连接，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		}
	}
}
