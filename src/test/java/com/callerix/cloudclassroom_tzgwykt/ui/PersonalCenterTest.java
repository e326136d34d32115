package com.callerix.cloudclassroom_tzgwykt.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.ServerTest;
import com.callerix.cloudclassroom_tzgwykt.tools.BitmapHelp;
import com.callerix.cloudclassroom_tzgwykt.tools.DesUtil;
import com.callerix.cloudclassroom_tzgwykt.ui.fragment.PersonalCenterFragment;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Personal centre (MainActivity's fifth tab) and the settings screens it opens (issue 11). */
public class PersonalCenterTest extends ServerTest {

	/** Selects the fifth tab and returns the personal centre's view. */
	static View centre(MainActivity main) {
		// (Robolectric's TabHost keeps the indicators outside the TabWidget; a tab tap selects the tab)
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(4);
		// Idling runs the pending tab switch, so the fragment exists when it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// The fifth tab is tagged with the fm_test string.
		return main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.fm_test)).getView();
	}

	/** The media scanner the platform asks when a camera intent carries a file:// output; answers with the same file. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Returning true from onCreate lets the provider be registered; the other operations are
		 * not used by these tests.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	static SharedPreferences config() {
		// These are the same "config" preferences the app writes, so tests read its stored choices
		// here.
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	static void jpeg(File f, int w, int h) throws Exception {
		// Parent directories are created because the app's output paths may not exist yet.
		f.getParentFile().mkdirs();
		// This writes a black RGB JPEG of w by h pixels.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
	}

	@Test
	public void personalCentreAndSetScreenShowTheUser() {
		MainActivity main = login();
		BitmapHelp.getBitmapUtils(main).clearMemoryCache(); // images stay in a static cache across tests
		View centre = centre(main);
		assertTrue(texts(centre).toString(), texts(centre).contains("张三"));
		// The centre fetches the avatar of user 42 from the server.
		waitFor(() -> server.requests().contains("/tm/upload/avatar/42.jpg"));

		// SetActivity is started with no extras.
		SetActivity set = start(SetActivity.class, null);
		assertTrue(texts(set.getWindow().getDecorView()).contains("张三"));

		// a new avatar is picked among the user's pictures, from either screen
		centre.findViewById(R.id.btn_uploading).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		// Picking a photo asks for an image from the external media store.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(main).getNextStartedActivityForResult().intent.getData());
		set.findViewById(R.id.btn_uploading).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(set).getNextStartedActivityForResult().intent.getData());
	}

	/** J29: take a photo, crop it, the app halves and re-encodes it, uploads it, and the round avatar shows it. */
	@Test
	public void avatarIsUploadedAndShown() throws Exception {
		// The provider must be registered before the camera intent is built.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		MainActivity main = login();
		View centre = centre(main);
		centre.findViewById(R.id.btn_uploading).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.btn_take_photo).performClick();
		assertFalse(menu.isShowing());
		// Choosing an action closes the menu and hides the top view.
		assertEquals(View.GONE, centre.findViewById(R.id.top_view).getVisibility());

		ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The test plays the camera and writes a 640x480 JPEG at the output path the app asked
		// for.
		jpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 640, 480);
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop request asks for a 300-pixel-wide output.
		assertEquals(300, crop.intent.getIntExtra("outputX", 0));
		File clip = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		jpeg(clip, 300, 300);
		// The crop result carries a bitmap as well, alongside the file written above.
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
		waitFor(() -> toast() != null && toast().contains("上传成功"));
		assertTrue(toast(), toast().contains("上传成功"));

		String avatar = MyApplication.MUserLogin.getUser().getAvatar();
		// The stored name starts with the user's id, 42_, and its suffix varies.
		assertTrue(avatar, avatar.startsWith("/upload/avatar/42_"));
		byte[] stored = get("/tm" + avatar);
		// The uploaded bytes equal the crop file as it now stands on disk, which the app has
		// rewritten.
		assertArrayEquals(Files.readAllBytes(clip.toPath()), stored);
		BufferedImage sent = ImageIO.read(new ByteArrayInputStream(stored));
		assertEquals(150, sent.getWidth()); // the 300x300 crop decoded at inSampleSize 2
		ImageView round = (ImageView) centre.findViewById(R.id.roundImage_two_border);
		// The test waits until the new avatar is fetched and the round view holds the 150-pixel
		// bitmap.
		waitFor(() -> server.requests().contains("/tm" + avatar) && round.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) round.getDrawable()).getBitmap().getWidth() == 150);
	}

	/** J30: afterwards only the new password logs in. */
	@Test
	public void changedPasswordIsTheOnlyOneThatLogsIn() throws Exception {
		MainActivity main = login();
		centre(main).findViewById(R.id.btn_change_password).performClick();
		ChangePasswordActivity change = open(next(main, ChangePasswordActivity.class));
		((EditText) change.findViewById(R.id.old_password)).setText("123456");
		((EditText) change.findViewById(R.id.new_password)).setText("abc789");
		((EditText) change.findViewById(R.id.again_password)).setText("abc789");
		// This click sends the change to the server.
		change.findViewById(R.id.Change_password).performClick();
		waitFor(() -> toast() != null && toast().contains(change.getString(R.string.change_password_ok)));
		assertEquals(change.getString(R.string.change_password_ok), toast());
		assertTrue(change.isFinishing());
		// The new password is stored DES-encrypted in "config".
		assertEquals(DesUtil.encrypt("abc789"), config().getString("password", ""));

		// The toast is cleared so the login checks only see their own toasts.
		ShadowToast.reset();
		LoginActivity old = typeLogin("test", "123456");
		waitFor(() -> toast() != null && toast().contains("用户名密码错误"));
		assertTrue(toast(), toast().contains("用户名密码错误"));
		ShadowToast.reset();
		LoginActivity fresh = typeLogin("test", "abc789");
		// The test waits for either outcome, so a refusal toast ends the wait instead of leaving
		// it to time out.
		waitFor(() -> shadowOf(fresh).peekNextStartedActivity() != null || toast() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(fresh).getNextStartedActivity().getComponent().getClassName());
	}

	/** J30's checks: empty fields and a mismatch ask before sending, a wrong old password is refused. */
	@Test
	public void passwordRules() {
		login();
		ChangePasswordActivity change = start(ChangePasswordActivity.class, null);
		EditText old = (EditText) change.findViewById(R.id.old_password);
		EditText neu = (EditText) change.findViewById(R.id.new_password);
		EditText again = (EditText) change.findViewById(R.id.again_password);
		old.setText("123456");
		neu.setText("abc789");
		change.findViewById(R.id.Change_password).performClick();
		// With the confirmation field empty, the change_password prompt appears without any
		// request.
		assertEquals(change.getString(R.string.change_password), dialog());
		again.setText("abc780");
		change.findViewById(R.id.Change_password).performClick();
		assertEquals(change.getString(R.string.new_again_disaffinity), dialog());
		// Neither the empty-field case nor the mismatch reached the server.
		assertFalse(server.requests().contains("/tm/device/change_password.do"));

		// The fields now match, so the request is sent and the server refuses the wrong old
		// password.
		old.setText("wrong1");
		again.setText("abc789");
		change.findViewById(R.id.Change_password).performClick();
		waitFor(() -> toast() != null && toast().contains(change.getString(R.string.change_password_err)));
		assertEquals(change.getString(R.string.change_password_err), toast());
		// After the refusal the screen stays open for another try.
		assertFalse(change.isFinishing());
	}

	static String dialog() {
		String m = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The reset means the next call sees only a dialog raised after this one.
		ShadowAlertDialog.reset();
		return m;
	}

	/** J31: the chosen clarity is stored and ticked again; the backdrop closes without saving. */
	@Test
	public void videoClarityIsStoredAndShownAgain() {
		MainActivity main = login();
		centre(main).findViewById(R.id.btn_video_clarity).performClick();
		Intent i = next(main, VideoClarityActivity.class);
		VideoClarityActivity clarity = open(i);
		// Before any choice is stored, the second option is ticked.
		assertEquals(View.VISIBLE, clarity.findViewById(R.id.iv_tick02).getVisibility());
		clarity.findViewById(R.id.rl_superb).performClick();
		clarity.findViewById(R.id.iv_confirm).performClick();
		assertTrue(clarity.isFinishing());
		// rl_superb stores 3 under "key".
		assertEquals(3, config().getInt("key", 0));

		// Reopening from the same intent shows the stored choice ticked.
		VideoClarityActivity again = open(i);
		assertEquals(View.VISIBLE, again.findViewById(R.id.iv_tick03).getVisibility());
		assertEquals(View.INVISIBLE, again.findViewById(R.id.iv_tick02).getVisibility());
		again.findViewById(R.id.rl_undamage).performClick();
		// Tapping the backdrop finishes the screen without saving the new tap on rl_undamage.
		again.findViewById(R.id.dialog_layout).performClick();
		assertTrue(again.isFinishing());
		assertEquals(3, config().getInt("key", 0));
		open(i).findViewById(R.id.iv_confirm).performClick(); // confirmed without a tap: the stored choice stays
		assertEquals(3, config().getInt("key", 0));
	}

	/** A device with a second, mounted SD card (Robolectric's own context knows one storage only). */
	@Implements(className = "android.app.ContextImpl")
	public static class SecondCard extends ShadowContextImpl {
		@Implementation
		protected File[] getExternalFilesDirs(String type) {
			// The first directory is the shadow's own; the card path is derived from it by
			// replacing "external-files" with "sdcard1".
			File first = getExternalFilesDir(type);
			File card = new File(first.getPath().replace("external-files", "sdcard1"));
			card.mkdirs();
			// Marking the card mounted makes the app offer it.
			ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED);
			return new File[] { first, card };
		}
	}

	/** J32: with a second card mounted, choosing it is stored and shown again. */
	@Test
	@Config(shadows = SecondCard.class)
	public void downloadLocationIsStoredAndShownAgain() {
		MainActivity main = login();
		centre(main).findViewById(R.id.btn_download_location).performClick();
		Intent i = next(main, DownloadLocationActivity.class);
		DownloadLocationActivity location = open(i);
		// The SD option appears because the second card is mounted.
		assertEquals(View.VISIBLE, location.findViewById(R.id.rl_sd_storage).getVisibility());
		assertTrue(((CheckBox) location.findViewById(R.id.cb)).isChecked());
		location.findViewById(R.id.cb2).performClick();
		assertFalse(((CheckBox) location.findViewById(R.id.cb)).isChecked());
		// The default passed to getBoolean is true, so false here must have been stored.
		assertFalse(config().getBoolean("isStorage", true));

		DownloadLocationActivity again = open(i);
		assertTrue(((CheckBox) again.findViewById(R.id.cb2)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.cb)).isChecked());
	}

	/** J33: other users' folders and databases and unkept course folders go; the user's own data stays. */
	@Test
	public void clearCacheKeepsTheUsersOwnData() throws Exception {
		MainActivity main = login();
		// This creates another user's folder, 43/Json; the check afterwards looks at its parent,
		// 43.
		File otherUser = new File(MyApplication.rootFile, "43/Json");
		otherUser.mkdirs();
		File otherDb = main.getDatabasePath("43_CloudClassRoom.db");
		otherDb.getParentFile().mkdirs();
		otherDb.createNewFile();
		File ownDb = main.getDatabasePath("42_CloudClassRoom.db");
		// C999 is a course folder the app does not keep, so its folder must go.
		File course = new File(MyApplication.getUserCourseDir(), "C999/res01");
		course.mkdirs();
		File jsonFolder = new File(MyApplication.getUserJsonDir(), "kept");
		jsonFolder.mkdirs();

		// Clearing finishes on the click, so the toast is checked without waiting.
		centre(main).findViewById(R.id.btn_cache).performClick();
		assertTrue(toast(), toast().contains("缓存清除完毕!"));
		assertFalse(otherUser.getParentFile().exists());
		assertFalse(otherDb.exists());
		assertTrue(ownDb.exists());
		assertFalse(course.getParentFile().exists());
		assertTrue(jsonFolder.exists());
	}

	/** J34: log out returns to the login screen with the fields filled. */
	@Test
	public void logOutReturnsToTheFilledLoginScreen() {
		MainActivity main = login();
		centre(main).findViewById(R.id.iv_exit).performClick();
		Intent i = next(main, LoginActivity.class);
		// The login screen is started with FLAG_ACTIVITY_CLEAR_TOP.
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		LoginActivity login = open(i);
		assertEquals("test", ((EditText) login.findViewById(R.id.et_name)).getText().toString());
		assertEquals("123456", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
		// "no" is the default, so user_id has been removed from "config".
		assertEquals("no", config().getString("user_id", "no")); // nothing else of the user is kept
	}

	/** J29: a crop app that writes only the given file and returns no data: that file is uploaded. */
	@Test
	public void cropWithoutDataUploadsItsFile() throws Exception {
		MainActivity main = login();
		centre(main);
		// A 300x300 image is written at the file the fragment uploads when the crop returns no
		// data.
		jpeg(new File(MyApplication.getImgDir(), "tmp_pic_icon.jpg"), 300, 300);
		// The result is delivered straight to the fragment with null data, as such a crop app
		// would return.
		main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.fm_test))
				.onActivityResult(PersonalCenterFragment.SELECT_PIC_BY_CLIP_PHOTO, Activity.RESULT_OK, null);
		waitFor(() -> toast() != null && toast().contains("上传成功"));
	}

	/** About shows the version; the settings item checks for updates (J4, type 1). */
	@Test
	public void aboutAndVersionCheck() throws Exception {
		MainActivity main = login();
		View centre = centre(main);
		centre.findViewById(R.id.btn_about).performClick();
		AboutActivity about = open(next(main, AboutActivity.class));
		assertTrue(texts(about.getWindow().getDecorView()).contains("版本号：1.0"));
		// settle() is inherited and runs before the version check.
		settle();

		ShadowToast.reset();
		centre.findViewById(R.id.btn_VersionUpdate).performClick();
		// The loading dialog shows synchronously on the click.
		assertTrue(main.dialog_loading.isShowing());
		assertEquals("检测中,请稍候....", ((TextView) main.dialog_loading.findViewById(R.id.tv_content)).getText().toString());
		waitFor(() -> toast() != null && toast().contains(main.getString(R.string.version_is_lastest)));
		assertTrue(toast(), toast().contains(main.getString(R.string.version_is_lastest)));
		assertFalse(main.dialog_loading.isShowing());

		// Setting the server's version to 1.1 makes it report a newer release, so an update is
		// offered.
		server.data().add("version", new JsonPrimitive("1.1"));
		centre.findViewById(R.id.btn_VersionUpdate).performClick();
		waitFor(() -> updateOffer() != null);
		// updateOffer() is inherited and returns the offer dialog, whose message is checked here.
		assertEquals("修复了若干问题", shadowOf(updateOffer()).getMessage().toString());
	}
}
