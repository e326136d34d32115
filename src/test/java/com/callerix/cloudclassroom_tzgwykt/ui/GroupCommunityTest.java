package com.callerix.cloudclassroom_tzgwykt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;

import com.callerix.cloudclassroom_tzgwykt.MyApplication;
import com.callerix.cloudclassroom_tzgwykt.R;
import com.callerix.cloudclassroom_tzgwykt.ServerTest;
import com.callerix.cloudclassroom_tzgwykt.bean.Chat;
import com.callerix.cloudclassroom_tzgwykt.bean.Download_resource;
import com.callerix.cloudclassroom_tzgwykt.bean.GroupList;
import com.callerix.cloudclassroom_tzgwykt.bean.Photo;
import com.callerix.cloudclassroom_tzgwykt.view.RoundProgressBar;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** Groups and the class community screens (J23-J28, J36), each started with the extras its code reads. */
public class GroupCommunityTest extends ServerTest {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The texts of every row the list's adapter builds. */
	private static List<String> rows(AdapterView<?> list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convert view makes the adapter build a fresh row each time, so the texts
			// match its current data.
			out.addAll(texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	private static Intent bun(Bundle b) {
		Intent i = new Intent();
		// These screens read their arguments from a bundle stored under "bun".
		i.putExtra("bun", b);
		return i;
	}

	@Test
	public void joinedGroupsJoinQuitAndOpenTheGroupMenu() {
		login();
		GroupActivity g = start(GroupActivity.class, null);
		ListView list = g.findViewById(R.id.mList);
		// The list loads in the background, so wait before checking its exact rows.
		waitFor(() -> rows(list).contains("读书会"));
		assertEquals(List.of("读书会", "2人", "一起读书。"), rows(list));

		((RadioButton) g.findViewById(R.id.allgroup)).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		list.getAdapter().getView(1, null, list).findViewById(R.id.quit_image).performClick(); // join 摄影爱好者
		// Joining raises 摄影爱好者 from 1 member to 2, so no row may still read 1人.
		waitFor(() -> rows(list).contains("2人") && !rows(list).contains("1人"));

		((RadioButton) g.findViewById(R.id.onjoin)).performClick();
		// Both the group joined before and the one just joined.
		assertEquals(2, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.quit_image).performClick(); // quit 读书会
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(List.of("摄影爱好者", "2人", "分享照片。"), rows(list));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		GoGroupActivity menu = open(next(g, GoGroupActivity.class));
		assertEquals("摄影爱好者", ((TextView) menu.findViewById(R.id.tv_title)).getText().toString());
		menu.findViewById(R.id.liner3).performClick();
		Intent chat = shadowOf(menu).getNextStartedActivity();
		// The group's uuid is passed on from the list through the menu to the chat.
		assertEquals("g-2", chat.getStringExtra("uuid"));
	}

	@Test
	public void quittingAGroupLeftElsewhereIsRefused() throws Exception {
		login();
		GroupActivity g = start(GroupActivity.class, null);
		ListView list = g.findViewById(R.id.mList);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Quitting from outside first makes the app's own quit of group 1 fail on the server.
		assertEquals("1", post("/tm/device/group!quit.do", "user_id=42&group_id=1")); // the same user on another device

		list.getAdapter().getView(0, null, list).findViewById(R.id.quit_image).performClick();
		// The toast appears only after the request returns, so it may still be null at first.
		waitFor(() -> toast() != null && toast().contains("服务器连接失败"));
		assertTrue(toast(), toast().contains("服务器连接失败"));
	}

	@Test
	public void membersAreFilteredByNameAndContacted() {
		login();
		// Registered under the contacts authority, so the add-contact button's inserts reach
		// Device.
		Robolectric.setupContentProvider(Device.class, "com.android.contacts");
		Bundle b = new Bundle();
		b.putInt("group_id", 1);
		b.putString("uuid", "g-1");
		b.putString("name", app().getString(R.string.grouplist));
		GroupListActivity a = start(GroupListActivity.class, bun(b));
		ListView list = a.findViewById(R.id.mList);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(List.of("张三", "李四"), rows(list));
		((SearchView) a.findViewById(R.id.search)).setQuery("李", false);
		waitFor(() -> list.getAdapter().getCount() == 1);

		list.getAdapter().getView(0, null, list).performClick();
		PersonDetailActivity p = open(next(a, PersonDetailActivity.class));
		assertTrue(texts(p.getWindow().getDecorView()).containsAll(
				List.of("李四", "lisi@mail.example", "13800000044", "班主任", "女,汉族")));
		p.findViewById(R.id.btn_phone).performClick();
		Intent dial = shadowOf(p).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel://13800000044", dial.getDataString());
		p.findViewById(R.id.btn_message).performClick();
		assertEquals("smsto:13800000044", shadowOf(p).getNextStartedActivity().getDataString());
		p.findViewById(R.id.btn_addContact).performClick();
		assertTrue(toast(), toast().contains("添加联系人成功"));
		assertEquals(List.of("vnd.android.cursor.item/name=李四", "vnd.android.cursor.item/phone_v2=13800000044"), Device.data);

		// The same bundle is reused, and the puts overwrite group 1's values.
		b.putInt("group_id", 301); // the classmates' roster of class 301
		b.putString("uuid", "cls-301");
		b.putString("name", "同学名单");
		GroupListActivity c = start(GroupListActivity.class, bun(b));
		ListView roster = c.findViewById(R.id.mList);
		waitFor(() -> roster.getAdapter().getCount() == 2);
		// A class roster is fetched from the class endpoint, exactly once.
		assertEquals(1, requestCount("/tm/device/clazz!user.do"));
	}

	/** The device's phone book (records the data rows the app inserts) and media scanner. */
	public static class Device extends ContentProvider {
		static final List<String> data = new ArrayList<String>();
		static File scanned;
		long ids;

		@Override
		public boolean onCreate() {
			// The list is static so the test can read it without the provider instance. Clearing
			// it in onCreate gives each test's freshly registered provider an empty record.
			data.clear();
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Only rows under /data are recorded; inserts to other paths still get an id but leave
			// the list unchanged.
			if (uri.getPath().equals("/data")) {
				data.add(values.getAsString("mimetype") + "=" + values.getAsString("data1"));
			}
			// Each insert gets a new id counting up from 1, so every returned uri differs from the
			// ones before it.
			return ContentUris.withAppendedId(uri, ++ids);
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Static so the test can write the camera's picture to the very file the app named.
			scanned = new File(arg); // the media scanner hands the camera a content uri for the file
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private static PhotoActivity album() {
		Intent i = new Intent();
		i.putExtra("uuid", "g-1");
		i.putExtra("name", "班级相册");
		return start(PhotoActivity.class, i);
	}

	@Test
	public void albumShowsThumbnailsAndLikesAndTakesAnUpload() throws Exception {
		login();
		// Registered under the media authority, so the scan the app asks for goes through
		// Device.call.
		Robolectric.setupContentProvider(Device.class, "media");
		// Removed before the album opens, so only photo 1 is listed.
		post("/tm/device/photo!delete.do", "photo_id=2&user_id=42"); // the user's photo 2 is deleted elsewhere
		PhotoActivity a = album();
		GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.gv_photo)).getRefreshableView();
		waitFor(() -> rows(grid).equals(List.of("1"))); // photo 1 with its like
		// Thumbnails are fetched under the s_ prefix.
		waitFor(() -> server.requests().contains("/tm/upload/photo/s_1.jpg"));

		a.findViewById(R.id.iv_group).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.btn_take_photo).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(new File(MyApplication.getImgDir(), "pic_take.jpg"), Device.scanned);
		try (FileOutputStream out = new FileOutputStream(Device.scanned)) { // the camera writes the picture
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitFor(() -> rows(grid).equals(List.of("0", "1"))); // newest first: the deleted photo's id is not given again
		assertTrue(toast(), toast().contains("上传成功"));
		// Photos 1 and 2 existed, so the upload gets id 3, not the freed 2.
		waitFor(() -> server.requests().contains("/tm/upload/photo/s_3.jpg")); // the server lists and serves it
	}

	/** Starts a pull as the finger lets go: the list shows it refreshes and the pull's listener runs. */
	@SuppressWarnings("unchecked")
	private static void pull(PullToRefreshGridView v, boolean down) throws Exception {
		// The pull's listener has no getter, so it is read from the library's field.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<GridView> l = (PullToRefreshBase.OnRefreshListener2<GridView>) f.get(v);
		// Puts the view into the refreshing state without the scroll animation, as a real release
		// would, so the later isRefreshing() checks show whether the app's listener ended the
		// refresh.
		v.setRefreshing(false);
		if (down) {
			l.onPullDownToRefresh(v);
		} else {
			l.onPullUpToRefresh(v);
		}
		settle();
	}

	@Test
	public void anEmptyAlbumPullsUpTakesAShotAnsweredWithAnIntentAndEndsAFailedPull() throws Exception {
		login();
		Robolectric.setupContentProvider(Device.class, "media");
		Intent i = new Intent();
		i.putExtra("uuid", "g-2"); // an album without photos
		PhotoActivity a = start(PhotoActivity.class, i);
		PullToRefreshGridView grid = a.findViewById(R.id.gv_photo);
		settle();
		// An empty album has nothing to page in, yet the pull must still end.
		pull(grid, false);
		assertFalse(grid.isRefreshing());

		a.findViewById(R.id.iv_group).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		// Written before the result arrives, because the picture is read from this file, not from
		// the result's intent.
		try (FileOutputStream out = new FileOutputStream(new File(MyApplication.getImgDir(), "pic_take.jpg"))) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent()); // cameras that answer with an empty intent
		waitFor(() -> grid.getRefreshableView().getAdapter().getCount() == 1);

		server.stop();
		// With the server stopped the refresh fails, and the view must still leave the refreshing
		// state.
		pull(grid, true);
		assertFalse(grid.isRefreshing());
	}

	/** The pager's page on screen. */
	private static View shownPage(PhotoDetailActivity d) {
		ViewGroup pager = d.findViewById(R.id.vp_photo);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// ViewPager keeps the pages beside the current one as children too, so child order
			// says nothing about which page is shown. The shown page is the child whose left edge
			// equals the pager's scroll offset.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page on screen");
	}

	@Test
	public void aLikeCountsOnceAndOnlyTheOwnerDeletes() throws Exception {
		login();
		PhotoActivity a = album();
		GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.gv_photo)).getRefreshableView();
		waitFor(() -> grid.getAdapter().getCount() == 2);

		// The grid lists newest first, so position 0 is photo 2 and position 1 is photo 1.
		grid.performItemClick(null, 1, 1); // photo 1 belongs to 李四: no delete button on its page
		PhotoDetailActivity other = open(next(a, PhotoDetailActivity.class));
		assertEquals(View.GONE, shownPage(other).findViewById(R.id.iv_delete).getVisibility());

		grid.performItemClick(null, 0, 0); // photo 2, the user's own
		PhotoDetailActivity d = open(next(a, PhotoDetailActivity.class));
		assertEquals("上传者：张三", ((TextView) d.findViewById(R.id.tv)).getText().toString());
		waitFor(() -> server.requests().contains("/tm/upload/photo/2.jpg")); // the full picture in the zoom view
		d.findViewById(R.id.iv_zan).performClick();
		waitFor(() -> toast() != null && toast().contains("点赞成功!"));
		assertTrue(toast(), toast().contains("点赞成功!"));
		assertEquals(1, db().getZanCount(2));
		d.findViewById(R.id.iv_zan).performClick(); // a liked photo ignores further taps
		// Runs any work the second tap posted before the requests are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, requestCount("/tm/device/photo!zan.do"));

		View delete = shownPage(d).findViewById(R.id.iv_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> d.isFinishing());
		assertTrue(toast(), toast().contains("删除成功!"));
		// Lists the album from the start (id=0, up to 20) and checks photo 2 is gone on the server
		// too.
		assertFalse(post("/tm/device/photo.do", "id=0&count=20&type=2&user_id=42&relation_id=g-1").contains("\"id\":2,"));
	}

	@Test
	public void aLikeStaysWithThePhotoTappedWhenThePageTurns() {
		login();
		PhotoActivity a = album();
		GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.gv_photo)).getRefreshableView();
		waitFor(() -> grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 0, 0); // photo 2
		PhotoDetailActivity d = open(next(a, PhotoDetailActivity.class));
		d.findViewById(R.id.iv_zan).performClick();
		((ViewPager) d.findViewById(R.id.vp_photo)).setCurrentItem(1); // on to photo 1 before the answer
		waitFor(() -> toast() != null && toast().contains("点赞成功!"));
		assertEquals(1, db().getPhoto(2, "g-1").getZan());
		assertEquals(0, db().getPhoto(1, "g-1").getZan());
		assertEquals(R.drawable.button_bg_dianzan, shadowOf(((ImageView) d.findViewById(R.id.iv_zan)).getDrawable()).getCreatedFromResId());
	}

	private static TimerTask polling(ChatActivity a) throws Exception {
		Field f = ChatActivity.class.getDeclaredField("task");
		f.setAccessible(true);
		return (TimerTask) f.get(a);
	}

	@Test
	public void chatShowsSendsPollsAndStopsPollingWhenHidden() throws Exception {
		login();
		Intent i = new Intent(app(), ChatActivity.class);
		i.putExtra("uuid", "g-1");
		i.putExtra("name", "班级交流");
		ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, i).setup();
		ChatActivity a = c.get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitFor(() -> rows(list).contains("大家好"));
		assertTrue(rows(list).containsAll(List.of("李四", "大家好", "你好")));

		((EditText) a.findViewById(R.id.et_sendmessage)).setText("hello");
		a.findViewById(R.id.iv_send).performClick();
		waitFor(() -> rows(list).contains("hello"));
		assertEquals(1, requestCount("/tm/device/chat!submit.do"));

		// Sent as user 44, another member, so only the poll can bring it to this screen.
		post("/tm/device/chat!submit.do", "relation_id=g-1&user_id=44&content=" + URLEncoder.encode("收到", "UTF-8") + "&id=0");
		waitFor(() -> rows(list).contains("收到")); // the 5-second poll brings the other's message

		TimerTask first = polling(a);
		c.pause().stop();
		// TimerTask.cancel() returns false for a task already cancelled. False here means onStop
		// cancelled the poll; true would mean it still runs in the background.
		assertFalse("polling still scheduled after onStop", first.cancel());
		c.restart().resume();
		TimerTask second = polling(a);
		assertNotSame(first, second);
		// True proves the task scheduled on restart is live. Cancelling it also ends polling for
		// the rest of the test.
		assertTrue(second.cancel()); // the one running task
	}

	@Test
	public void aChatWithTheServerDownFreesTheScreenAndStopsItsTimerAtDestroy() throws Exception {
		login();
		server.stop();
		Intent i = new Intent(app(), ChatActivity.class);
		i.putExtra("uuid", "g-1");
		ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, i).setup();
		ChatActivity a = c.get();
		settle();
		// The loading dialog must close even though the first fetch failed.
		assertFalse(a.dialog_loading.isShowing());
		((EditText) a.findViewById(R.id.et_sendmessage)).setText("hello");
		a.findViewById(R.id.iv_send).performClick();
		settle();
		// The send's progress indicator must be hidden after a failed send.
		assertEquals(View.GONE, a.findViewById(R.id.pd).getVisibility());

		c.pause().stop().destroy();
		Field f = ChatActivity.class.getDeclaredField("timer");
		f.setAccessible(true);
		TimerTask nothing = new TimerTask() {
			@Override
			public void run() {
			}
		};
		// Timer.schedule throws IllegalStateException once the timer is cancelled, so this passes
		// only if destroy cancelled the timer.
		assertThrows(IllegalStateException.class, () -> ((Timer) f.get(a)).schedule(nothing, 0)); // the timer's thread has ended
	}

	@Test
	public void aResourceDownloadsWithItsRingAndOpensAsPdf() {
		login();
		Bundle b = new Bundle();
		b.putString("uuid", "g-1");
		TeachResActivity a = start(TeachResActivity.class, bun(b));
		ListView list = a.findViewById(R.id.mList);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(List.of("学习指南", "1.2KB"), rows(list));

		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.ll_views).performClick();
		// Download status as these tests use it: 0 stopped, 1 running, 2 waiting, 3 done.
		waitFor(() -> db().getDownloadStatus("r1") == 3);
		File pdf = new File(MyApplication.getResourceDir(), "guide.pdf");
		assertTrue(pdf.length() > 0);
		// The progress ring is hidden once the file is done.
		assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.rpb).getVisibility());

		// Gives external storage 1000 blocks with 400 free, so the offline tab's 已下载: line has
		// figures to show.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 400);
		((RadioButton) a.findViewById(R.id.offline)).performClick();
		assertEquals(List.of("学习指南", "1.2KB"), rows(list));
		assertTrue(((TextView) a.findViewById(R.id.pb_tv)).getText().toString().startsWith("已下载:"));
		list.getAdapter().getView(0, null, list).findViewById(R.id.ll_views).performClick();
		PDFActivity viewer = open(next(a, PDFActivity.class));
		// The viewer opens on the first of the file's two pages.
		assertTrue(texts(viewer.getWindow().getDecorView()).containsAll(List.of("资料", "1/2")));
	}

	@Test
	public void aDownloadingResourceRingShowsItsProgress() {
		login();
		Download_resource d = new Download_resource(); // a download under way when the screen opens
		d.setResource_id("r1");
		d.setStatus(1);
		db().saveDownloadResource(d);
		db().updateDownloadProgress("r1", 40);
		Bundle b = new Bundle();
		b.putString("uuid", "g-1");
		TeachResActivity a = start(TeachResActivity.class, bun(b));
		ListView list = a.findViewById(R.id.mList);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Progress stored before the screen opened appears on the ring.
		assertEquals(40, ((RoundProgressBar) list.getAdapter().getView(0, null, list).findViewById(R.id.rpb)).getProgress());
	}

	@Test
	public void stoppingAResourceStartsTheWaitingOne() {
		// A deep copy with its own id and url, so r2 is a separate resource. It is added before
		// login so every fetch lists both.
		com.google.gson.JsonObject r2 = server.data().getAsJsonArray("resources").get(0).getAsJsonObject().deepCopy();
		r2.addProperty("id", "r2");
		r2.addProperty("url", "/upload/resource/r2.pdf");
		server.data().getAsJsonArray("resources").add(r2);
		login();
		// Keeps r1 running, so r2 has to queue behind it.
		server.holdHalfway("guide.pdf");
		Bundle b = new Bundle();
		b.putString("uuid", "g-1");
		ListView list = start(TeachResActivity.class, bun(b)).findViewById(R.id.mList);
		waitFor(() -> list.getAdapter().getCount() == 2);
		list.getAdapter().getView(0, null, list).findViewById(R.id.ll_views).performClick(); // r1 runs
		list.getAdapter().getView(1, null, list).findViewById(R.id.ll_views).performClick(); // r2 waits
		// Only one download runs at a time: r2 waits.
		assertEquals(2, db().getDownloadStatus("r2"));
		list.getAdapter().getView(0, null, list).findViewById(R.id.ll_views).performClick(); // r1 stops
		waitFor(() -> db().getDownloadStatus("r2") == 3);
		assertEquals(0, db().getDownloadStatus("r1"));
	}

	@Test
	public void aWaitingResourceWithNoRowOnScreenResumesWhenTheScreenOpens() throws Exception {
		login();
		// r9 belongs to g-2, so g-1's list has no row for it.
		db().getDbUtils().save(new com.google.gson.Gson().fromJson( // queued in another group's list
				"{\"id\": \"r9\", \"relation_id\": \"g-2\", \"url\": \"/upload/resource/guide.pdf\", \"file_name\": \"guide.pdf\"}",
				com.callerix.cloudclassroom_tzgwykt.bean.Resource.class));
		Download_resource d = new Download_resource();
		d.setResource_id("r9");
		d.setStatus(2);
		db().saveDownloadResource(d);
		Bundle b = new Bundle();
		b.putString("uuid", "g-1");
		start(TeachResActivity.class, bun(b));
		waitFor(() -> db().getDownloadStatus("r9") == 3);
	}

	@Test
	public void noticesAreReadAndATeacherPublishesOne() throws Exception {
		login(); // the main screen fetches the user's notices: the system's and those of the own groups and classes
		// g-1 and sys-1 each hold one unread notice; g-2 holds none.
		waitFor(() -> db().getIntNewNotice("g-1") == 1);
		assertEquals(1, db().getIntNewNotice("sys-1"));
		assertEquals(0, db().getIntNewNotice("g-2"));
		Bundle b = new Bundle();
		b.putString("group_name", "读书会");
		b.putInt("group_id", 1);
		b.putString("uuid", "g-1");
		GoGroupActivity menu = start(GoGroupActivity.class, bun(b));
		// Shows g-1's unread count from above.
		assertEquals("1", ((TextView) menu.findViewById(R.id.badgeView)).getText().toString()); // the unread badge

		Intent i = new Intent();
		i.putExtra("relation_id", "g-1");
		NotificationActivity n = start(NotificationActivity.class, i);
		ListView list = n.findViewById(R.id.mListView);
		assertEquals(List.of("本周六读书分享。", "2026-12-11 08:00:00"), rows(list));
		// Without the fabu extra the publish button is hidden.
		assertEquals(View.GONE, n.findViewById(R.id.iv_fabu).getVisibility());
		list.performItemClick(null, 0, 0);
		NotificationDetailActivity detail = open(next(n, NotificationDetailActivity.class));
		assertTrue(texts(detail.getWindow().getDecorView()).contains("本周六读书分享。"));
		// Reading the notice hides its unread dot.
		assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_notificationDot).getVisibility());

		i = new Intent();
		i.putExtra("relation_id", "cls-301");
		i.putExtra("fabu", true);
		i.putExtra("class_id", "301");
		NotificationActivity teacher = start(NotificationActivity.class, i);
		assertEquals(View.VISIBLE, teacher.findViewById(R.id.iv_fabu).getVisibility());
		teacher.findViewById(R.id.iv_fabu).performClick();
		FabuActivity f = open(next(teacher, FabuActivity.class));
		f.findViewById(R.id.tv_fabu).performClick();
		assertEquals(0, requestCount("/tm/device/notice!send.do")); // empty text is not sent
		((EditText) f.findViewById(R.id.et_advise)).setText("明天上午开班。");
		f.findViewById(R.id.tv_fabu).performClick();
		waitFor(f::isFinishing);
		assertTrue(toast(), toast().contains("发布成功!"));
		assertTrue(post("/tm/device/notice.do", "user_id=42").contains("{\"id\":4,\"uuid\":\"cls-301\",\"content\":\"明天上午开班。\""));
	}

	@Test
	public void scheduleOpensOnTheNextClassDay() {
		login();
		Intent i = new Intent();
		i.putExtra("class_id", "301");
		TeachSchdeulActivity a = start(TeachSchdeulActivity.class, i);
		ListView list = a.findViewById(R.id.mList);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("教学日程", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(List.of("09:00-11:00", "专题一", "张老师", "教室一", "14:00-16:00", "专题二", "李老师", "教室二"), rows(list));
		LinearLayout tabs = a.findViewById(R.id.hsv_content);
		assertEquals(3, tabs.getChildCount());
		// 86400000 ms is one day, so the second tab carries tomorrow's date. The list already
		// shows that day's courses before any tab is tapped.
		String tomorrow = new SimpleDateFormat("MM月dd日").format(new Date(System.currentTimeMillis() + 86400000L));
		assertEquals(tomorrow, ((TextView) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(0).performClick();
		assertEquals(List.of("09:00-10:00", "开班仪式", "李老师", "报告厅"), rows(list));

		// each class keeps its own schedule: offline, class 301 shows its days after class 302 was opened
		server.data().getAsJsonArray("classes").get(1).getAsJsonObject().getAsJsonArray("_schedule")
				.add(com.google.gson.JsonParser.parseString("{\"_day\":0,\"sort\":1,\"course\":[]}"));
		i.putExtra("class_id", "302");
		TeachSchdeulActivity other = start(TeachSchdeulActivity.class, i);
		waitFor(() -> ((ListView) other.findViewById(R.id.mList)).getAdapter() != null);
		// With no network the screen can only show the stored schedule.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		i.putExtra("class_id", "301");
		assertEquals(3, ((LinearLayout) start(TeachSchdeulActivity.class, i).findViewById(R.id.hsv_content)).getChildCount());
	}

	@Test
	public void storedGroupsPhotosAndChatsAreFoundByTheirOwnKeys() throws Exception {
		login();
		DbUtils d = db().getDbUtils();
		d.createTableIfNotExist(GroupList.class);
		d.save(new GroupList());
		assertEquals(1, db().getGroupList().size());
		Gson gson = new Gson();
		// Gson reads this unquoted, single-quoted form because fromJson parses leniently.
		d.save(gson.fromJson("{id:7,relation_id:'g-1'}", Photo.class));
		assertEquals(7, db().getPhoto(7, "g-1").getId());
		// A photo is found only by both its id and its relation_id.
		assertNull(db().getPhoto(7, "g-2"));
		assertNull(db().getPhoto(8, "g-1"));
		d.save(gson.fromJson("{id:3,relation_id:'g-1',user_id:44,avatar:'/a.jpg'}", Chat.class));
		assertTrue(db().getdelchat(3, "g-1"));
		assertFalse(db().getdelchat(4, "g-1"));
		assertEquals("/a.jpg", db().getAvatar(44));
		// A user with no chats gets an empty string, not null.
		assertEquals("", db().getAvatar(43)); // no chats
	}
}
