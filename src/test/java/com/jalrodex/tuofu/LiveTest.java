/*
 * Robolectric tests that drive the app's live-course screens through their own views: the live tab
 * inside MainActivity, the dated schedule, a series page with its player and discussion, the live
 * page, and the subscriptions screen. Each test first resets shared static state, then sets the
 * course server's reply mode with server() and the connection with offline(). It then clicks views
 * and asserts on shown texts, toasts, dialogs and started intents. Subscriptions are checked on
 * two sides at once: the rows of the collection2 table, read by subscribed(), and the push tag
 * set, read by tags(). Helpers such as row(), pull(), texts() and toast() scroll, swipe and wait,
 * so asynchronous loads finish before any assertion runs.
 */
package com.jalrodex.tuofu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.activities.LiveBroadcast;
import com.jalrodex.tuofu.activities.LiveContent_vhallnew;
import com.jalrodex.tuofu.activities.LoginActivity;
import com.jalrodex.tuofu.activities.MainActivity;
import com.jalrodex.tuofu.activities.MicroClassLiveActivity;
import com.jalrodex.tuofu.activities.MicroLiveDetailActivity;
import com.jalrodex.tuofu.activities.MyCollection;
import com.jalrodex.tuofu.constant.Final;
import com.jalrodex.tuofu.db.DBHelper;
import com.jalrodex.tuofu.db.DBHelperCollection;
import com.jalrodex.tuofu.entities.Comment;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 9: the live tab, the schedule, a series, its discussion, the live page and my subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
	/**
	 * Application context from Robolectric, used for databases, system services and string
	 * resources.
	 */
	Context app;

	@Before
	public void setUp() throws Exception {
		Phone.setUp();
		app = RuntimeEnvironment.getApplication();
		// Clears the push library's static tag set so tags() reports only tags set during this
		// test; static fields outlive a single test in the same JVM.
		ReflectionHelpers.setStaticField(cn.jpush.android.api.JPushInterface.class, "tags", null);
		// Resets this static id for the same reason, so a value left by one test does not carry
		// into the next.
		Final.SERIS_PLAY_ID = 0;
		// Puts the server back to its normal reply before each test.
		server("");
	}

	@After
	public void tearDown() throws Exception {
		// Runs whatever the test's outcome, so a test that fails while in "down" or "empty" mode
		// does not affect later tests.
		server("");
	}

	/** The stand-in's switch: "" normal, "empty" no courses, "live" no series, "down" answers 500. */
	static void server(String state) throws Exception {
		// Opening the stream sends the GET, and an HTTP error reply makes openStream throw, so a
		// rejected mode fails the test at once; readAllBytes drains the reply and
		// try-with-resources closes the stream.
		try (InputStream in = new URL("http://api.courses.example/_stub/live?state=" + state).openStream()) {
			in.readAllBytes();
		}
	}

	/** MainActivity's live tab, just opened. */
	static LiveBroadcast tab() {
		// setup() takes the activity through create, start and resume; clicking the rg1 radio
		// button then switches to the live tab.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.rg1)).performClick();
		// The cast holds only while the live tab is the current child after that click.
		return (LiveBroadcast) main.getCurrentActivity();
	}

	/** The live tab, once its list has arrived. */
	LiveBroadcast liveTab() throws Exception {
		LiveBroadcast live = tab();
		ListView lv = live.findViewById(R.id.livelist);
		// An adapter can be set before its rows arrive, so the wait also needs more than two
		// items; the assertion fails the test if they never come.
		assertTrue("the list arrived", Phone.waitFor(() -> lv.getAdapter() != null && lv.getCount() > 2));
		return live;
	}

	void login() {
		// Stores a logged-in user with id "7" and phone 13800000007, the values later expected as
		// the student_id and student_phone extras.
		new DBHelper(app).insert("7", "小明", "", "13800000007", 1, "");
	}

	void offline(boolean off) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as no connection; otherwise a connected Wi-Fi network is
		// reported.
		shadowOf(cm).setActiveNetworkInfo(off ? null
				: org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
	}

	static Intent next() {
		// Takes the next started intent from the shadow application, and yields null when nothing
		// was started, which the offline check in mySubscriptionsListAndOpen relies on.
		return shadowOf((android.app.Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for this toast to be the latest one. */
	static void toast(String text) throws Exception {
		// The wait's result is ignored so the following assertEquals reports the actual latest
		// text when the expected toast never shows.
		Phone.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		// Clearing the toast record keeps an old toast from satisfying the next check or an
		// assertNull on the latest toast.
		ShadowToast.reset();
	}

	/** Rows of collection2: "name id state". */
	List<String> subscribed() {
		List<String> rows = new ArrayList<String>();
		// Opens the app's TPO.db file directly; flag 0 is SQLiteDatabase.OPEN_READWRITE.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("TPO.db").getPath(), null, 0);
		Cursor c = db.rawQuery("select name, id, video_state from collection2 order by _id", null);
		while (c.moveToNext()) {
			// Each row becomes, for example, "托福写作直播课 102 1"; ordering by _id keeps rows in the
			// order of their ids.
			rows.add(c.getString(0) + " " + c.getInt(1) + " " + c.getInt(2));
		}
		// Cursor and database are closed before returning, so no handle stays open between calls.
		c.close();
		db.close();
		return rows;
	}

	@SuppressWarnings("unchecked")
	static Set<String> tags() {
		// Reads the push library's static tags field directly; it stays null until something sets
		// it, since setUp clears it.
		return (Set<String>) ReflectionHelpers.getStaticField(cn.jpush.android.api.JPushInterface.class, "tags");
	}

	/** The row shown at this list position (scrolled to it). */
	static View row(ListView lv, int position) throws Exception {
		// getChildAt counts only attached children, so the position is first scrolled into view
		// and then offset by the first visible position; for example, position 7 with first
		// visible position 5 is child 2.
		lv.setSelection(position);
		// Waits for the layout pass that attaches the row after setSelection.
		Phone.waitFor(() -> lv.getChildAt(position - lv.getFirstVisiblePosition()) != null);
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/** A pull down on the list, as a finger does. */
	static void pull(ListView lv) throws Exception {
		// Scrolls to the top and idles the main looper so the layout settles before the touch
		// sequence starts.
		lv.setSelection(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// One down at y 5, then eight moves from 50 to 400 in steps of 50 with times t+50 to
		// t+400, then an up at 400 at t+500: a 395-pixel drag over half a second.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		for (int y = 50; y <= 400; y += 50) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 5, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 5, 400, 0));
	}

	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returning an empty string when no dialog is showing makes callers' contains() checks
		// fail with a message instead of a NullPointerException.
		return d != null && d.isShowing() ? Phone.texts(d.getWindow().getDecorView()) : "";
	}

	/** The login prompt shows this text; its yes button opens LoginActivity to come back (extra 3). */
	static void loginPrompt(String text) {
		assertTrue(dialogText(), dialogText().contains(text));
		// Only the latest dialog's test_yes button is pressed; the intent it starts is taken with
		// next().
		ShadowDialog.getLatestDialog().findViewById(R.id.test_yes).performClick();
		Intent login = next();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The default 0 makes a missing extra fail the check.
		assertEquals(3, login.getIntExtra("com.jalrodex.tuofu.login", 0));
	}

	static String texts(ListView lv) throws Exception {
		StringBuilder b = new StringBuilder();
		// Header and footer views are skipped, so the indexes cover only adapter rows; each row
		// goes through row(), so rows below the screen are scrolled in first.
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
			// Line breaks in a row become spaces and a bar ends each row, so a header row with the
			// text "直播\n" becomes "直播 |".
			b.append(Phone.texts(row(lv, i)).replace('\n', ' ')).append('|');
		}
		return b.toString();
	}

	/**
	 * Loads the tab and compares its leading rows: live header, three courses with subscribe state
	 * and time, hot-course header, then a series. It then pulls and expects identical rows, so a
	 * refresh replaces the list rather than appending to it.
	 */
	@Test
	public void liveTabListsCoursesAndSeriesAndRefreshes() throws Exception {
		LiveBroadcast live = liveTab();
		ListView lv = live.findViewById(R.id.livelist);
		assertEquals("微课", ((TextView) live.findViewById(R.id.title)).getText().toString());
		String rows = texts(lv);
		assertTrue(rows, rows.startsWith("直播 |直播 托福听力直播答疑 06-02 19:00 |未订阅 托福写作直播课 06-03 20:00 |"
				+ "未订阅 托福阅读直播课 06-05 20:00 |热门课程 |未订阅 托福听力精讲 每周一更新 更新至2 |"));
		// No animation left on rotateimage means the loading spinner stopped once the data came.
		assertNull("the spinner stops", live.findViewById(R.id.rotateimage).getAnimation());
		pull(lv);
		toast(app.getString(R.string.new_data));
		assertEquals(rows, texts(lv));
	}

	@Test
	public void liveTabErrorPaths() throws Exception {
		// Starting offline makes the first load show the wifi_failure toast and leave the
		// liveaddrefresh button visible.
		offline(true);
		LiveBroadcast live = tab();
		toast(app.getString(R.string.wifi_failure));
		View refresh = live.findViewById(R.id.liveaddrefresh);
		assertEquals(View.VISIBLE, refresh.getVisibility());
		ListView lv = live.findViewById(R.id.livelist);
		offline(false);
		// With the network back but the server failing, a refresh ends with the spinner gone and
		// the refresh button still shown.
		server("down");
		refresh.performClick();
		Phone.waitFor(() -> live.findViewById(R.id.rotateimage).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, refresh.getVisibility());
		// A pull fills the list; the refresh button, still shown, loads it again in place.
		server("");
		pull(lv);
		toast(app.getString(R.string.new_data));
		// rows holds the normal list, the reference for the later refresh and reload checks.
		String rows = texts(lv);
		refresh.performClick();
		Phone.waitFor(() -> live.findViewById(R.id.rotateimage).getVisibility() == View.GONE);
		// A refresh in place leaves the same rows, not a doubled list.
		assertEquals(rows, texts(lv));
		server("down");
		pull(lv);
		// A failing server on a pull gives the timeout toast rather than the plain wifi_failure
		// one.
		toast(app.getString(R.string.wifi_failure_timeout));
		// Live courses only: one header, the course on air shows the live badge and the others a star.
		server("live");
		pull(lv);
		toast(app.getString(R.string.new_data));
		// In live mode the reply has no series, so only the live header and its three courses
		// remain.
		assertEquals("直播 |直播 托福听力直播答疑 06-02 19:00 |未订阅 托福写作直播课 06-03 20:00 |未订阅 托福阅读直播课 06-05 20:00 |",
				texts(lv));
		server("empty");
		pull(lv);
		toast(app.getString(R.string.vhall_empty));
		// An empty reply hides the whole list.
		assertEquals(View.GONE, lv.getVisibility());
		server("");
		// A fresh tab, fully loaded, is used for the offline pull checks.
		lv = liveTab().findViewById(R.id.livelist);
		offline(true);
		pull(lv);
		toast(app.getString(R.string.wifi_failure));
		// The offline pull ends, so the next one loads.
		offline(false);
		// A second pull after a failed offline one still loads, which shows the first pull was
		// ended.
		pull(lv);
		toast(app.getString(R.string.new_data));
		// An empty reply hides the list; the refresh button brings it back.
		offline(true);
		// A tab opened offline, then given an empty reply, then refreshed, must end with the list
		// visible and holding the normal rows.
		LiveBroadcast again = tab();
		ListView list = again.findViewById(R.id.livelist);
		offline(false);
		server("empty");
		pull(list);
		toast(app.getString(R.string.vhall_empty));
		server("");
		again.findViewById(R.id.liveaddrefresh).performClick();
		Phone.waitFor(() -> again.findViewById(R.id.rotateimage).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(rows, texts(list));
	}

	/**
	 * List positions here run one ahead of the order in texts(): 2 is the course on air, 3 the
	 * writing course, and 7 the second series.
	 */
	@Test
	public void openingAnItemNeedsAUser() throws Exception {
		LiveBroadcast live = liveTab();
		ListView lv = live.findViewById(R.id.livelist);
		// Without a user, opening the course on air shows the login prompt.
		lv.performItemClick(row(lv, 2), 2, 2);
		loginPrompt("登录后可以给老师提问哦~");
		login();
		// onResume is called directly so the tab runs its resume step again after the user row is
		// stored.
		ReflectionHelpers.callInstanceMethod(live, "onResume");
		lv.performItemClick(row(lv, 3), 3, 3);
		Intent course = next();
		assertEquals(LiveContent_vhallnew.class.getName(), course.getComponent().getClassName());
		assertEquals(102, course.getIntExtra("id", 0));
		assertEquals("7", course.getStringExtra("student_id"));
		assertEquals("13800000007", course.getStringExtra("student_phone"));
		assertEquals("vh102", course.getStringExtra("vhall_id"));
		assertEquals("托福写作直播课", course.getStringExtra("title"));
		assertEquals("独立写作的结构和开头。", course.getStringExtra("content"));
		assertTrue(course.getStringExtra("picture").endsWith("live.png"));
		// J7: the live page shows what its caller sends.
		Activity page = Robolectric.buildActivity(LiveContent_vhallnew.class, course).setup().get();
		assertEquals("托福写作直播课\n独立写作的结构和开头。\n", Phone.texts(page));
		// Position 7 is a series, so it opens MicroLiveDetailActivity with the series id and name
		// and the user's id.
		lv.performItemClick(row(lv, 7), 7, 7);
		Intent series = next();
		assertEquals(MicroLiveDetailActivity.class.getName(), series.getComponent().getClassName());
		assertEquals(202, series.getIntExtra("seris_id", 0));
		assertEquals("托福口语入门", series.getStringExtra("seris_name"));
		assertEquals("7", series.getStringExtra("student_id"));
	}

	@Test
	public void subscribeFromTheTab() throws Exception {
		LiveBroadcast live = liveTab();
		ListView lv = live.findViewById(R.id.livelist);
		// Position 3 is the writing course; its collection_ll area works as the subscribe toggle,
		// which first asks for a login.
		row(lv, 3).findViewById(R.id.collection_ll).performClick();
		loginPrompt("登录后才可以订阅哦~");
		login();
		ReflectionHelpers.callInstanceMethod(live, "onResume");
		// After login the same click shows the progress dialog, then the success toast, after
		// which the dialog is closed.
		row(lv, 3).findViewById(R.id.collection_ll).performClick();
		assertTrue(dialogText().contains("正在订阅中，请稍后……"));
		toast("订阅成功，届时会向您推送直播消息");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A live course is stored with state 1 and its title becomes the only tag; its row text
		// flips to 已订阅.
		assertEquals(List.of("托福写作直播课 102 1"), subscribed());
		assertEquals(Set.of("托福写作直播课"), tags());
		assertEquals("已订阅\n托福写作直播课\n06-03 20:00\n", Phone.texts(row(lv, 3)));
		// Position 6 is the series 托福听力精讲, stored with id 201 and state 2.
		row(lv, 6).findViewById(R.id.collection_ll).performClick();
		toast("订阅成功，届时会向您推送直播消息");
		assertEquals(List.of("托福写作直播课 102 1", "托福听力精讲 201 2"), subscribed());
		assertEquals(Set.of("托福写作直播课", "托福听力精讲"), tags());
		// A cancel leaves a subscribed title that holds the cancelled one whole.
		new DBHelperCollection(app).insert("托福写作直播课精选", 105, "", 1);
		// Cancelling the writing course removes only that exact title: the inserted "托福写作直播课精选"
		// row, which contains it, stays. The tag set afterwards lists the stored titles, including
		// that row, although it was only inserted into the table.
		row(lv, 3).findViewById(R.id.collection_ll).performClick();
		assertTrue(dialogText().contains("正在取消订阅中，请稍后……"));
		toast("取消订阅成功");
		List<String> left = List.of("托福听力精讲 201 2", "托福写作直播课精选 105 1");
		assertEquals(left, subscribed());
		assertEquals(Set.of("托福听力精讲", "托福写作直播课精选"), tags());
		assertTrue(Phone.texts(row(lv, 3)).startsWith("未订阅"));
		// The course on air takes no subscription, also once its row is a recycled one.
		row(lv, 8);
		// The row(lv, 8) call just before scrolls far down, so position 2 may come back in a
		// recycled view; tapping the course on air must still do nothing, with no toast and no
		// table change.
		row(lv, 2).findViewById(R.id.collection_ll).performClick();
		// Idling lets any posted work run before checking that no toast appeared.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(left, subscribed());
		// Offline: nothing changes.
		offline(true);
		// Offline, the series row and the live course row each show their own failure toast,
		// checked in turn, and the table stays as left.
		row(lv, 6).findViewById(R.id.collection_ll).performClick();
		toast("订阅失败，请检查你的网络");
		row(lv, 4).findViewById(R.id.collection_ll).performClick();
		toast("订阅失败，请连接你的网络");
		assertEquals(left, subscribed());
	}

	/**
	 * xm_tv_search opens the schedule, MicroClassLiveActivity, which is built here from the
	 * captured intent.
	 */
	@Test
	public void scheduleByDate() throws Exception {
		LiveBroadcast live = liveTab();
		live.findViewById(R.id.xm_tv_search).performClick();
		Intent menu = next();
		assertEquals(MicroClassLiveActivity.class.getName(), menu.getComponent().getClassName());
		Activity schedule = Robolectric.buildActivity(MicroClassLiveActivity.class, menu).setup().get();
		android.widget.ExpandableListView elv = schedule.findViewById(R.id.micro_class_live_layout_expand_list);
		Phone.waitFor(() -> elv.getExpandableListAdapter() != null);
		// Rows are grouped under date headers; live courses show full date-times and lessons show
		// their series' update rule. Positions index this list directly: 5 is the writing course,
		// 11 the first writing lesson and 13 the third listening lesson.
		assertEquals("06月02日 |直播 听力第一讲 每周一更新 更新至2 |直播 听力第二讲 每周一更新 更新至2 |直播 托福听力直播答疑 2025-06-02 19:00:00 |"
				+ "06月03日 |未订阅 托福写作直播课 2025-06-03 20:00:00 |06月04日 |直播 口语第一讲 每周三更新 更新至1 |06月05日 |"
				+ "未订阅 托福阅读直播课 2025-06-05 20:00:00 |06月06日 |未订阅 写作第一讲 每周五更新 |06月09日 |未订阅 听力第三讲 每周一更新 更新至2 |"
				+ "06月11日 |未订阅 口语第二讲 每周三更新 更新至1 |", texts(elv));
		// Subscribing needs no user here: a live course by its own title, a lesson by its series.
		row(elv, 5).findViewById(R.id.collection_all).performClick();
		toast("订阅成功，届时会向您推送直播消息");
		row(elv, 11).findViewById(R.id.collection_all).performClick();
		toast("订阅成功，届时会向您推送直播消息");
		// The lesson at 11 stores its series, 托福写作基础 with id 203 and state 2, not the lesson
		// itself.
		assertEquals(List.of("托福写作直播课 102 1", "托福写作基础 203 2"), subscribed());
		assertEquals(Set.of("托福写作直播课", "托福写作基础"), tags());
		assertTrue(Phone.texts(row(elv, 11)).contains("已订阅"));
		new DBHelperCollection(app).insert("托福写作直播课精选", 105, "", 1);
		// As on the tab, the cancel removes only the exact title and keeps the longer inserted
		// one, which also stays among the tags.
		row(elv, 5).findViewById(R.id.collection_all).performClick();
		toast("取消订阅成功");
		assertEquals(List.of("托福写作基础 203 2", "托福写作直播课精选 105 1"), subscribed());
		assertEquals(Set.of("托福写作基础", "托福写作直播课精选"), tags());
		// Opening: a user first; a live course opens the live page, a lesson its series.
		elv.performItemClick(row(elv, 5), 5, 5);
		// Opening needs a user here too, while subscribing did not.
		loginPrompt("登录后可以给老师提问哦~");
		login();
		ReflectionHelpers.callInstanceMethod(schedule, "onResume");
		elv.performItemClick(row(elv, 5), 5, 5);
		Intent course = next();
		assertEquals(LiveContent_vhallnew.class.getName(), course.getComponent().getClassName());
		assertEquals(102, course.getIntExtra("id", 0));
		assertEquals("vh102", course.getStringExtra("vhall_id"));
		elv.performItemClick(row(elv, 13), 13, 13);
		Intent series = next();
		// The lesson at 13 opens its series, 201.
		assertEquals(201, series.getIntExtra("seris_id", 0));
		assertEquals("托福听力精讲", series.getStringExtra("seris_name"));
		// The back arrow finishes the schedule.
		schedule.findViewById(R.id.micro_class_live_layout_iv_back).performClick();
		assertTrue(schedule.isFinishing());
	}

	@Test
	public void scheduleErrorPaths() throws Exception {
		// Offline, opening the schedule toasts about the network; with the server failing it
		// toasts a data failure and the loading dialog ends closed.
		offline(true);
		Robolectric.buildActivity(MicroClassLiveActivity.class).setup();
		toast("请检查你的网络");
		offline(false);
		server("down");
		Robolectric.buildActivity(MicroClassLiveActivity.class).setup();
		toast("数据处理失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	org.robolectric.android.controller.ActivityController<MicroLiveDetailActivity> series(int id, String name) {
		// Builds a series page with the fixed student id "7" and returns the controller, so
		// callers can also push configuration changes.
		Intent i = new Intent(app, MicroLiveDetailActivity.class).putExtra("seris_id", id).putExtra("student_id", "7")
				.putExtra("seris_name", name);
		return Robolectric.buildActivity(MicroLiveDetailActivity.class, i).setup();
	}

	static ListView lessons(Activity a) throws Exception {
		ListView lv = a.findViewById(R.id.live_content_listview);
		// Waits only for the adapter, not for a row count.
		Phone.waitFor(() -> lv.getAdapter() != null);
		return lv;
	}

	/** The CC player loads a stream for a second, then reports it ready (30 s long). */
	static void loaded() {
		// Advancing the main looper clock by one second covers the 1000 ms preparation delay set
		// on ShadowMediaPlayer in aSeriesPlaysItsLessons.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	@Test
	public void aSeriesPlaysItsLessons() throws Exception {
		// MediaInfo(30000, 1000) gives every source a duration of 30 000 ms and a preparation
		// delay of 1 000 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 1000));
		login();
		// The login comes first because opening an item from the tab asks for a user.
		ListView tab = liveTab().findViewById(R.id.livelist);
		// Position 6 is 托福听力精讲, series 201.
		tab.performItemClick(row(tab, 6), 6, 6);
		org.robolectric.android.controller.ActivityController<MicroLiveDetailActivity> c =
				Robolectric.buildActivity(MicroLiveDetailActivity.class, next()).setup();
		MicroLiveDetailActivity a = c.get();
		ListView lv = lessons(a);
		// The lesson marked 播放中 is the one loaded on opening, here the second, as the title and
		// stream below confirm.
		assertEquals("听力第一讲 播放 |听力第二讲 播放中 |听力第三讲 未开始 |", texts(lv));
		android.widget.VideoView player = a.findViewById(R.id.xm_vv_sp);
		// mUri is VideoView's private source field; the next line checks that the stream URL
		// answers 200.
		String stream = ReflectionHelpers.getField(player, "mUri").toString();
		assertEquals("http://media.example/cc/YOUR_CC_USER_ID/cc2012", stream);
		assertEquals(200, ((java.net.HttpURLConnection) new URL(stream).openConnection()).getResponseCode());
		assertEquals("听力第二讲", ((TextView) a.findViewById(R.id.live_content_title)).getText().toString());
		assertTrue(shadowOf((android.webkit.WebView) a.findViewById(R.id.live_content_tv_lcontent)).getLastLoadDataWithBaseURL().data
				.contains("听力第二讲的内容提要"));
		lv.performItemClick(row(lv, 0), 0, 0);
		// Picking another lesson shows the loading toast; the total time stays 00:00:00 until
		// preparation ends, then reads the 30 s from the media info.
		toast("视频正在加载中，请稍后……");
		TextView all = a.findViewById(R.id.live_content_tv_time_all);
		assertEquals("00:00:00", all.getText().toString());
		loaded();
		assertEquals("00:00:30", all.getText().toString());
		assertTrue(player.isPlaying());
		lv.performItemClick(row(lv, 2), 2, 2);
		// The third lesson has not started, so tapping it only toasts.
		toast("未到开始播放的时间");
		lv.performItemClick(row(lv, 0), 0, 0);
		// Going back to the first lesson moves the 播放中 mark, the title and the source to cc2011.
		assertEquals("听力第一讲 播放中 |听力第二讲 播放 |听力第三讲 未开始 |", texts(lv));
		assertEquals("听力第一讲", ((TextView) a.findViewById(R.id.live_content_title)).getText().toString());
		assertTrue(ReflectionHelpers.getField(player, "mUri").toString().endsWith("/cc2011"));
		loaded();
		assertTrue(player.isPlaying());
		// A touch on the video shows the controls; the seek bar moves playback to its place, and it plays on.
		long t = SystemClock.uptimeMillis();
		// A single down event on the video is enough to show the control bar.
		player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		View controls = a.findViewById(R.id.pb_btn_full);
		assertEquals(View.VISIBLE, controls.getVisibility());
		android.widget.SeekBar bar = a.findViewById(R.id.video_pb_seekbar);
		android.widget.SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
		l.onStartTrackingTouch(bar);
		// A user-made change to 500, then stop-tracking, seeks: 15 000 ms is half of the 30 s
		// duration, so 500 marks the middle of the bar, within 100 ms.
		l.onProgressChanged(bar, 500, true);
		l.onStopTrackingTouch(bar);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(15000, player.getCurrentPosition(), 100);
		assertTrue(player.isPlaying());
		// The play button pauses playback.
		a.findViewById(R.id.xm_rl_vv_iv_play).performClick();
		assertFalse(player.isPlaying());
		// Full screen, back to portrait with the arrow; full screen again, and back with the back key.
		for (int key = 0; key < 2; key++) {
			// The full button asks for landscape, sets the fullscreen flag and hides rl_middle.
			a.findViewById(R.id.full).performClick();
			assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
			assertTrue((a.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
			assertEquals(View.GONE, a.findViewById(R.id.rl_middle).getVisibility());
			// Qualifiers plus configurationChange imitate a rotation; getting the same instance
			// back shows the activity handles the change without being recreated.
			RuntimeEnvironment.setQualifiers("+land");
			c.configurationChange(app.getResources().getConfiguration());
			assertEquals(a, c.get());
			// The first pass leaves full screen with the on-screen arrow and the second with the
			// back key; either way the page stays open, returns to portrait, clears the fullscreen
			// flag and shows rl_middle.
			if (key == 0) {
				a.findViewById(R.id.live_content_back).performClick();
			} else {
				back(a);
			}
			assertFalse(a.isFinishing());
			assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
			assertEquals(0, a.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
			assertEquals(View.VISIBLE, a.findViewById(R.id.rl_middle).getVisibility());
			// Back to portrait so the next pass and later steps start from the same configuration.
			RuntimeEnvironment.setQualifiers("+port");
			c.configurationChange(app.getResources().getConfiguration());
		}
		// Subscribing to the series, and back.
		TextView sub = a.findViewById(R.id.live_content_btn_course_list);
		// The subscribe button stores the series with state 2, sets its tag and switches to the
		// highlighted background.
		sub.performClick();
		toast("订阅成功，届时会向您推送直播消息");
		assertEquals(List.of("托福听力精讲 201 2"), subscribed());
		assertEquals(Set.of("托福听力精讲"), tags());
		assertEquals(R.drawable.bg_update_light_high, shadowOf(sub.getBackground()).getCreatedFromResId());
		// The cancel removes only the exact title "托福听力精讲"; the inserted "托福听力精讲课外" row stays and
		// becomes the only tag, and the background switches back.
		new DBHelperCollection(app).insert("托福听力精讲课外", 205, "", 2);
		sub.performClick();
		toast("取消订阅成功");
		assertEquals(List.of("托福听力精讲课外 205 2"), subscribed());
		assertEquals(Set.of("托福听力精讲课外"), tags());
		assertEquals(R.drawable.bg_update_light_normal, shadowOf(sub.getBackground()).getCreatedFromResId());
		// A player error.
		shadowOf((android.media.MediaPlayer) ReflectionHelpers.getField(player, "mMediaPlayer")).invokeErrorListener(1, 0);
		// An error from the underlying MediaPlayer must open a dialog with the playback-failure
		// text; every dialog shown so far is searched, not only the latest.
		assertTrue(ShadowDialog.getShownDialogs().stream()
				.anyMatch(d -> Phone.texts(d.getWindow().getDecorView()).contains("视频播放失败，请稍候重试")));
		// In portrait, back closes the page.
		back(a);
		// In portrait the back key finishes the page, unlike in full screen.
		assertTrue(a.isFinishing());
	}

	/** The back key, pressed and let go. */
	static void back(Activity a) {
		// Both halves are sent so a handler bound to either the down or the up event sees a full
		// press.
		a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void seriesErrorPaths() throws Exception {
		// The newest published lesson has no video yet; the next one has not started.
		MicroLiveDetailActivity a = series(202, "托福口语入门").get();
		// Series 202 opens with a no-video toast; tapping its first lesson then shows no toast,
		// and tapping the second says it has not started.
		ListView lv = lessons(a);
		toast("尚未发布视频");
		lv.performItemClick(row(lv, 0), 0, 0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		lv.performItemClick(row(lv, 1), 1, 1);
		toast("未到开始播放的时间");
		a.findViewById(R.id.live_micro_talk).performClick();
		// No lesson has started: no discussion, also on the way back from full screen.
		org.robolectric.android.controller.ActivityController<MicroLiveDetailActivity> c = series(203, "托福写作基础");
		// Series 203 has no started lesson, so the talk tab is refused with a toast.
		a = c.get();
		lessons(a);
		a.findViewById(R.id.live_micro_talk).performClick();
		toast("课程未开始，不能查看微课讨论");
		// Full screen, a rotation, then back must keep the talk panel play_current hidden and
		// play_current_not shown.
		a.findViewById(R.id.full).performClick();
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange(app.getResources().getConfiguration());
		back(a);
		assertEquals(View.GONE, a.findViewById(R.id.play_current).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.play_current_not).getVisibility());
		RuntimeEnvironment.setQualifiers("+port");
		c.configurationChange(app.getResources().getConfiguration());
		// Opening series 201 offline, then with a failing server, gives the network toast and then
		// the data failure toast.
		offline(true);
		series(201, "托福听力精讲");
		toast("请检查你的网络");
		offline(false);
		server("down");
		series(201, "托福听力精讲");
		toast("数据处理失败");
	}

	/** Another student posts to the lesson. */
	static void post(String lesson, String student, String text) throws Exception {
		// The comment endpoint takes a form body; only the comment text is URL-encoded, since the
		// lesson and student values here are digits.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL("http://api.courses.example/open_courses/user_comment")
				.openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("play_id=" + lesson + "&student_id=" + student + "&comment="
				+ java.net.URLEncoder.encode(text, "UTF-8")).getBytes("UTF-8"));
		// A reply containing "code":0 counts as accepted.
		assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"code\":0"));
	}

	static List<String> comments(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
			// Reads the adapter's Comment items, so unlike texts() no scrolling is needed.
			out.add(((Comment) lv.getItemAtPosition(i)).getComment());
		}
		return out;
	}

	@Test
	public void aLessonsDiscussion() throws Exception {
		// The suffix is the clock in milliseconds modulo 100 000, which sets this run's comments
		// apart from any the server kept from earlier runs, so the order checks match only this
		// run's posts.
		String run = "_" + System.currentTimeMillis() % 100000;
		for (int i = 1; i <= 11; i++) {
			// Eleven posts to lesson 2012, one more than the first page shows.
			post("2012", "9008", "第" + i + "条" + run);
		}
		MicroLiveDetailActivity a = series(201, "托福听力精讲").get();
		lessons(a);
		a.findViewById(R.id.live_micro_talk).performClick();
		ListView talk = a.findViewById(R.id.list_play);
		Phone.waitFor(() -> talk.getAdapter() != null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.play_current).getVisibility());
		// The first page holds ten comments, newest first, so "第11条" is on top; row 1 names its
		// poster as 学员9008.
		assertEquals(10, comments(talk).size());
		assertEquals("第11条" + run, comments(talk).get(0));
		assertTrue(Phone.texts(row(talk, 1)).contains("学员9008\n"));
		// Load more: the older ones go below, then there are no more.
		View more = ((android.view.ViewGroup) talk.getAdapter().getView(talk.getCount() - 1, null, talk)).getChildAt(0);
		// The load-more control is the first child of the view the adapter builds for the last
		// position; one press puts the oldest of this run's posts at index 10.
		more.performClick();
		toast("刷新成功");
		assertEquals("第1条" + run, comments(talk).get(10));
		// Presses again, at most 20 times, until the no-more toast shows, since comments kept from
		// earlier runs can add pages.
		for (int i = 0; i < 20 && !"没有更多评论".equals(ShadowToast.getTextOfLatestToast()); i++) {
			ShadowToast.reset();
			more.performClick();
			Phone.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		}
		toast("没有更多评论");
		// Posting: empty, then a question, which the server keeps and the list shows on top.
		TextView input = a.findViewById(R.id.input_content);
		// An empty input is refused before anything is sent.
		a.findViewById(R.id.commit).performClick();
		toast("发布的内容不能为空");
		input.setText("听力怎么提高");
		// A real question is posted, goes on top, clears the input and closes the progress dialog.
		a.findViewById(R.id.commit).performClick();
		toast("提交成功");
		assertEquals("听力怎么提高", comments(talk).get(0));
		assertEquals("", input.getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		String kept = new String(java.nio.file.Files.readAllBytes(new java.io.File(Phone.SERVER_DATA, "live/comments.tsv").toPath()),
				"UTF-8");
		// The server's comments.tsv keeps the post with the tab-separated lesson 2012 and student
		// 7, and ends with the text.
		assertTrue(kept.contains("\t2012\t7\t") && kept.endsWith("听力怎么提高"));
		// Pull: newer comments come on top, then there are none.
		post("2012", "9", "我也想知道");
		// After another student's post, a pull brings it to the top; a second pull finds nothing
		// newer.
		pull(talk);
		toast("刷新成功");
		assertEquals("我也想知道", comments(talk).get(0));
		pull(talk);
		toast("没有最新评论");
		// Back to the course tab and to the talk again: the list shows, no spinner stays.
		a.findViewById(R.id.live_course_msg).performClick();
		// Switching to the course tab and back shows the kept list at once, with no spinner left.
		a.findViewById(R.id.live_micro_talk).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.GONE, a.findViewById(R.id.rotateimage).getVisibility());
		assertEquals(View.VISIBLE, talk.getVisibility());
		// Errors: the server fails the post; no network for the pull.
		server("down");
		// With the server down the post fails; offline, a pull fails with the timeout toast.
		input.setText("再问一次");
		a.findViewById(R.id.commit).performClick();
		toast("提交失败，请重新提交");
		offline(true);
		pull(talk);
		toast("连接超时，请检查你的网络");
		offline(false);
		server("");
		// Another lesson shows its own discussion, which is empty.
		a.findViewById(R.id.live_course_msg).performClick();
		// Picking lesson 0 makes the talk tab load that lesson's discussion, which is empty, so
		// the list ends hidden once the spinner stops.
		ListView lessons = lessons(a);
		lessons.performItemClick(row(lessons, 0), 0, 0);
		a.findViewById(R.id.live_micro_talk).performClick();
		View spinner = a.findViewById(R.id.rotateimage);
		Phone.waitFor(() -> spinner.getVisibility() == View.GONE);
		assertEquals(View.GONE, talk.getVisibility());
		// A fresh page, taken offline after its lessons load, refuses the talk tab with the
		// timeout toast.
		a = series(201, "托福听力精讲").get();
		lessons(a);
		offline(true);
		a.findViewById(R.id.live_micro_talk).performClick();
		toast("连接超时，请检查你的网络");
	}

	@Test
	public void theLivePageFetchesWhatItIsNotGiven() throws Exception {
		// The intent has an id and a title but no content, so the page must fetch the content
		// before it shows.
		Intent i = new Intent(app, LiveContent_vhallnew.class).putExtra("id", 103).putExtra("title", "托福阅读直播课");
		Activity page = Robolectric.buildActivity(LiveContent_vhallnew.class, i).setup().get();
		Phone.waitFor(() -> Phone.texts(page).contains("阅读长难句拆分。"));
		assertEquals("托福阅读直播课\n阅读长难句拆分。\n", Phone.texts(page));
		page.findViewById(R.id.back_shu).performClick();
		assertTrue(page.isFinishing());
		// The unknown id 999 gives the data failure toast; offline, the page gives the network
		// toast.
		Robolectric.buildActivity(LiveContent_vhallnew.class, new Intent(app, LiveContent_vhallnew.class).putExtra("id", 999)).setup();
		toast("数据处理失败");
		offline(true);
		Robolectric.buildActivity(LiveContent_vhallnew.class, i).setup();
		toast("请检查你的网络");
	}

	MyCollection mySubscriptions() throws Exception {
		// The rg2 tab's xm_rl_course entry opens MyCollection, which is built here from the
		// captured intent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(R.id.rg2)).performClick();
		main.getCurrentActivity().findViewById(R.id.xm_rl_course).performClick();
		Intent i = next();
		assertEquals(MyCollection.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(MyCollection.class, i).setup().get();
	}

	/** Subscriptions as the app stores them after a subscribe: the row, and the titles as push tags. */
	void subscribe(String... rows) {
		// Each argument is "title/id/state"; for example, "托福写作直播课/102/1" stores that title with
		// id 102 and state 1, plus a fixed picture URL.
		DBHelperCollection db = new DBHelperCollection(app);
		// A LinkedHashSet keeps the titles in argument order and drops repeats.
		Set<String> tags = new java.util.LinkedHashSet<String>();
		for (String r : rows) {
			String[] f = r.split("/");
			db.insert(f[0], Integer.parseInt(f[1]), "http://api.courses.example/live_pics/live.png", Integer.parseInt(f[2]));
			tags.add(f[0]);
		}
		// All titles become the push tags in one call, with a null alias.
		cn.jpush.android.api.JPushInterface.setAliasAndTags(app, null, tags);
	}

	@Test
	public void mySubscriptionsListAndOpen() throws Exception {
		// With no rows, the screen toasts and hides both the list and the delete button.
		MyCollection my = mySubscriptions();
		toast("暂没有任何订阅");
		assertEquals(View.GONE, my.findViewById(R.id.lv).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.xm_tv_delete).getVisibility());
		subscribe("托福写作直播课/102/1", "托福听力精讲/201/2");
		my = mySubscriptions();
		ListView lv = my.findViewById(R.id.lv);
		assertEquals("托福写作直播课 |托福听力精讲 |", texts(lv));
		// Opening needs a user; after login, the live course opens the live page without a content
		// extra, so the page fetches the content itself.
		lv.performItemClick(row(lv, 0), 0, 0);
		loginPrompt("登录后可以给老师提问哦~");
		login();
		ReflectionHelpers.callInstanceMethod(my, "onResume");
		lv.performItemClick(row(lv, 0), 0, 0);
		Intent course = next();
		assertEquals(LiveContent_vhallnew.class.getName(), course.getComponent().getClassName());
		assertEquals(102, course.getIntExtra("id", 0));
		assertEquals("托福写作直播课", course.getStringExtra("title"));
		assertNull(course.getStringExtra("content"));
		Activity page = Robolectric.buildActivity(LiveContent_vhallnew.class, course).setup().get();
		Phone.waitFor(() -> Phone.texts(page).contains("独立写作的结构和开头。"));
		assertEquals("托福写作直播课\n独立写作的结构和开头。\n", Phone.texts(page));
		// The series row opens the series page with its id and name.
		lv.performItemClick(row(lv, 1), 1, 1);
		Intent series = next();
		assertEquals(MicroLiveDetailActivity.class.getName(), series.getComponent().getClassName());
		assertEquals(201, series.getIntExtra("seris_id", 0));
		assertEquals("托福听力精讲", series.getStringExtra("seris_name"));
		offline(true);
		// Offline, opening a series only toasts and starts nothing, so next() is null.
		lv.performItemClick(row(lv, 1), 1, 1);
		toast("请检查你的网络");
		assertNull(next());
		// The back arrow finishes the screen.
		my.findViewById(R.id.xm_iv_feed_back).performClick();
		assertTrue(my.isFinishing());
	}

	@Test
	public void batchDeleteDropsRowsAndTags() throws Exception {
		List<String> rows = new ArrayList<String>();
		// Twelve series rows, ids 301 to 312, all with state 2.
		for (int i = 1; i <= 12; i++) {
			rows.add("订阅课程" + i + "/" + (300 + i) + "/2");
		}
		subscribe(rows.toArray(new String[0]));
		MyCollection my = mySubscriptions();
		ListView lv = my.findViewById(R.id.lv);
		// xm_tv_delete enters delete mode, showing the bottom bar and a checkbox on each row.
		my.findViewById(R.id.xm_tv_delete).performClick();
		assertEquals(View.VISIBLE, my.findViewById(R.id.bottom_delete_calcel).getVisibility());
		android.widget.CheckBox first = row(lv, 0).findViewById(R.id.check);
		assertEquals(View.VISIBLE, first.getVisibility());
		// Removing with nothing checked is refused.
		my.findViewById(R.id.batch_remove).performClick();
		toast("你尚未选择，无法删除");
		// Check the first row and scroll to the end (boxes are recycled): it is still checked.
		first.performClick();
		// Scrolls 50 pixels at a time, at most 100 times, until the twelfth row (index 11) is
		// visible, so checkbox views are recycled while the first row should stay checked.
		for (int i = 0; i < 100 && lv.getLastVisiblePosition() < 11; i++) {
			lv.scrollListBy(50);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		// Offline, the removal fails and nothing changes; back online, it drops the checked first
		// row, leaving 11 rows and 11 tags.
		offline(true);
		my.findViewById(R.id.batch_remove).performClick();
		toast("订阅失败，请连接你的网络");
		offline(false);
		my.findViewById(R.id.batch_remove).performClick();
		Phone.waitFor(() -> lv.getCount() == 11);
		assertEquals(11, subscribed().size());
		assertFalse(subscribed().contains("订阅课程1 301 2"));
		assertEquals(11, tags().size());
		assertFalse(tags().contains("订阅课程1"));
		// The list stays in delete mode after a removal.
		assertEquals(View.VISIBLE, ((View) row(lv, 0).findViewById(R.id.check)).getVisibility());
		// Cancel leaves delete mode.
		my.findViewById(R.id.calcel).performClick();
		// Cancel hides the bottom bar and the row checkboxes.
		assertEquals(View.GONE, my.findViewById(R.id.bottom_delete_calcel).getVisibility());
		assertEquals(View.GONE, ((View) row(lv, 0).findViewById(R.id.check)).getVisibility());
	}

	@Test
	public void batchDeleteOfAllAndAnInvalidTag() throws Exception {
		// "bad tag" is stored only in the table and is never set as a push tag.
		subscribe("托福写作直播课/102/1");
		new DBHelperCollection(app).insert("bad tag", 104, "", 1);
		MyCollection my = mySubscriptions();
		ListView lv = my.findViewById(R.id.lv);
		my.findViewById(R.id.xm_tv_delete).performClick();
		((View) row(lv, 0).findViewById(R.id.check)).performClick();
		// With only the first row checked, the removal stops with the invalid-tag message and both
		// rows stay.
		my.findViewById(R.id.batch_remove).performClick();
		toast(app.getString(R.string.error_tag_gs_empty));
		assertEquals(2, subscribed().size());
		((View) row(lv, 1).findViewById(R.id.check)).performClick();
		// With both rows checked, everything goes: table and tags end empty, and the list and
		// bottom bar are hidden.
		my.findViewById(R.id.batch_remove).performClick();
		toast("暂没有任何订阅");
		assertEquals(List.of(), subscribed());
		assertEquals(Set.of(), tags());
		assertEquals(View.GONE, lv.getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.bottom_delete_calcel).getVisibility());
		// A subscription made meanwhile shows when the screen comes back.
		subscribe("托福听力精讲/201/2");
		// Calling onResume reloads the screen, which shows the new row and the delete button
		// again.
		ReflectionHelpers.callInstanceMethod(my, "onResume");
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(View.VISIBLE, my.findViewById(R.id.xm_tv_delete).getVisibility());
		assertEquals("托福听力精讲 |", texts(lv));
	}

	@Test
	public void invalidTagAndTheSubscriptionLimit() throws Exception {
		// Starts with one subscribed live course, an invalid stored title and a logged-in tab.
		subscribe("托福写作直播课/102/1");
		new DBHelperCollection(app).insert("bad tag", 104, "", 1);
		login();
		LiveBroadcast live = liveTab();
		ListView lv = live.findViewById(R.id.livelist);
		// A stored title that is no valid tag stops a cancel or a subscribe with its message; no spinner stays.
		row(lv, 3).findViewById(R.id.collection_ll).performClick();
		// Cancelling at position 3 and subscribing at position 4 both stop with the invalid-tag
		// toast, close the progress dialog and leave the table as it was.
		toast(app.getString(R.string.error_tag_gs_empty));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		row(lv, 4).findViewById(R.id.collection_ll).performClick();
		toast(app.getString(R.string.error_tag_gs_empty));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(List.of("托福写作直播课 102 1", "bad tag 104 1"), subscribed());
		// The 90th subscription: the oldest one goes, with its tag.
		new DBHelperCollection(app).delete("bad tag");
		// Adds 89 series rows with ids 302 to 390, so together with the writing course the table
		// holds 90 rows.
		List<String> rows = new ArrayList<String>();
		for (int i = 2; i <= 90; i++) {
			rows.add("订阅课程" + i + "/" + (300 + i) + "/2");
		}
		subscribe(rows.toArray(new String[0]));
		// Subscribing to the reading course would make 91 rows, so the oldest row by _id, the
		// writing course, is dropped along with its tag. The table keeps 90 rows, from 订阅课程2 to
		// the new "托福阅读直播课 103 1", and row 3 shows 未订阅 again.
		row(lv, 4).findViewById(R.id.collection_ll).performClick();
		toast("订阅成功，届时会向您推送直播消息");
		List<String> now = subscribed();
		assertEquals(90, now.size());
		assertEquals("订阅课程2 302 2", now.get(0));
		assertEquals("托福阅读直播课 103 1", now.get(89));
		assertEquals(90, tags().size());
		assertFalse(tags().contains("托福写作直播课"));
		assertTrue(tags().contains("托福阅读直播课"));
		assertTrue(Phone.texts(row(lv, 3)).startsWith("未订阅"));
	}
}
