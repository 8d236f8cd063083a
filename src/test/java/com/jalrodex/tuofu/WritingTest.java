/*
 * Drives the writing screens under Robolectric against a local test server, which helpers reach
 * through plain HTTP POSTs: they register and log in a user, reset an article's discussion, make
 * the server's next answer on one path fail, and post other students' votes and comments.
 * Assertions read back the server's per-article JSON file and the app's local comment table in
 * TPO.db. setUp copies write.db into place and keeps the starting network info, which networkBack
 * restores because several tests switch the network off through the ConnectivityManager shadow.
 * Each discussion test first resets its own article, so its counts begin from the reset state.
 */
package com.jalrodex.tuofu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.activities.LoginActivity;
import com.jalrodex.tuofu.activities.MainActivity;
import com.jalrodex.tuofu.activities.write.FinePointActivity;
import com.jalrodex.tuofu.activities.write.WriteClassActivity;
import com.jalrodex.tuofu.activities.write.WriteClassDeteailActivity;
import com.jalrodex.tuofu.activities.write.WriteDetail;
import com.jalrodex.tuofu.db.DBHelper;
import com.jalrodex.tuofu.db.Traverse;
import com.jalrodex.tuofu.entities.Comment;
import com.jalrodex.tuofu.utiles.Tools;
import com.jalrodex.tuofu.utiles.tpo.UserIdUtil;
import com.jalrodex.tuofu.widgets.PullListView;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Writing: categories, articles, fine points, the discussion with votes and comments, offline comments. */
@RunWith(RobolectricTestRunner.class)
public class WritingTest {
	/**
	 * Base of the comment endpoints that post calls as another student.
	 */
	private static final String API = "http://appserver.example/xmtf/v1/api/";
	private Context ctx;
	private ConnectivityManager cm;
	/**
	 * The network info at the start, put back after each test.
	 */
	private NetworkInfo network;

	@Before
	public void setUp() throws Exception {
		Phone.setUp();
		ctx = RuntimeEnvironment.getApplication();
		cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		network = cm.getActiveNetworkInfo();
		// as the start (MainActivity) does before any screen reads it
		Tools.CopyDataFromAssetToPhone(ctx, "write.db");
	}

	@After
	public void networkBack() {
		shadowOf(cm).setActiveNetworkInfo(network);
	}

	// ---- J10: Exercise "write" -> categories -> articles -> (login) -> discussion ----

	@Test
	public void categoriesListTheirArticlesAndOpenOneForALoggedInUser() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		main.getCurrentActivity().findViewById(R.id.write).performClick();
		Intent next = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(WriteClassActivity.class.getName(), next.getComponent().getClassName());
		WriteClassActivity classes = Robolectric.buildActivity(WriteClassActivity.class, next).setup().get();
		ListView kinds = classes.findViewById(R.id.write_class_layout_listview);
		// Five categories; row 1 is built through the adapter and then clicked with its position
		// and id.
		assertEquals(5, kinds.getCount());
		assertEquals("比较类\n", Phone.texts(row(kinds, 1)));
		kinds.performItemClick(row(kinds, 1), 1, 1);
		next = shadowOf(classes).getNextStartedActivity();
		assertEquals("比较类", next.getStringExtra("write_item"));

		// The user logs in before the article list opens, since a user who is not logged in is
		// asked to log in when an article is tapped.
		login("13800000001");
		WriteClassDeteailActivity articles = Robolectric.buildActivity(WriteClassDeteailActivity.class, next).setup().get();
		ListView rows = articles.findViewById(R.id.write_class_deatail_layout_listview);
		assertEquals(3, rows.getCount());
		assertTrue(Phone.texts(row(rows, 0)).startsWith("It is better to live in a city than in the country.\n"));
		rows.performItemClick(row(rows, 1), 1, 1);
		Intent detail = shadowOf(articles).getNextStartedActivity();
		assertEquals(WriteDetail.class.getName(), detail.getComponent().getClassName());
		// Row 1 is the article with id "5", and the user travels in the extra "student_id" as a
		// Comment.
		assertEquals("5", detail.getStringExtra("id"));
		assertEquals("Learning in a group is better than learning alone.", detail.getStringExtra("write_exam_tilte"));
		assertEquals("13800000001", ((Comment) detail.getSerializableExtra("student_id")).getPhone());
	}

	@Test
	public void aUserWhoIsNotLoggedInIsSentToLogIn() throws Exception {
		Intent in = new Intent(ctx, WriteClassDeteailActivity.class).putExtra("write_item", "三选一");
		WriteClassDeteailActivity articles = Robolectric.buildActivity(WriteClassDeteailActivity.class, in).setup().get();
		ListView rows = articles.findViewById(R.id.write_class_deatail_layout_listview);
		rows.performItemClick(row(rows, 0), 0, 0);
		assertTrue(Phone.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登录后可以查看详情哦~"));
		ShadowDialog.getLatestDialog().findViewById(R.id.test_yes).performClick();
		Intent next = shadowOf(articles).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The login screen is started with 3 in its extra "com.jalrodex.tuofu.login".
		assertEquals(3, next.getIntExtra("com.jalrodex.tuofu.login", -1));
	}

	// ---- J14: the fine points ----

	@Test
	public void theFinePointsOfAnArticle() throws Exception {
		login("13800000002");
		reset(13);
		WriteDetail detail = open(13);
		detail.findViewById(R.id.wonderful).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		FinePointActivity points = Robolectric.buildActivity(FinePointActivity.class, next).setup().get();
		ListView list = points.findViewById(R.id.fine_point_listview);
		// Article 13 has nine fine points, from the lake to the sports field.
		assertEquals(9, list.getCount());
		assertTrue(Phone.texts(row(list, 0)).contains("湖：让人放松。"));
		assertTrue(Phone.texts(row(list, 8)).contains("运动场：可以办比赛。"));
	}

	// ---- J11, J12, J13: counts and comments, pages, vote and comment ----

	@Test
	public void theDiscussionShowsCountsAndPagesAndTakesAVoteAndAComment() throws Exception {
		String me = login("13800000003");
		reset(7);
		// Odd i, six posts, send argument 3, and even i, five posts, send argument 2; the screen
		// then shows 7 in the middle and 6 on the right.
		for (int i = 1; i <= 11; i++) {
			post(7, "第" + i + "条", i % 2 == 0 ? 2 : 3, me);
		}
		WriteDetail d = open(7);
		// 6 neutral, 5 disagree on the server; the screen adds 1 to each
		assertEquals("1 7 6", counts(d));
		PullListView list = d.findViewById(R.id.list);
		// The first page holds ten comments, newest first; row 0 is the pull list's header, so row
		// 1 is the eleventh post.
		assertEquals(10, rows(list));
		assertTrue(Phone.texts(row(list, 1)).contains("第11条"));
		assertTrue(Phone.texts(row(list, 1)).contains("用户0003"));

		// The footer loads the next page, which here holds only the first post, as row 11.
		footer(list).performClick();
		Phone.waitFor(() -> rows(list) == 11);
		assertTrue(Phone.texts(row(list, 11)).contains("第1条"));
		// A further tap finds no more pages and only shows a toast.
		footer(list).performClick();
		assertEquals(ctx.getString(R.string.not_exist_data_more), ShadowToast.getTextOfLatestToast());

		EditText input = d.findViewById(R.id.input);
		// An empty comment is refused first, and a comment with no side voted is refused next.
		d.findViewById(R.id.commit).performClick();
		assertEquals(ctx.getString(R.string.write_content_null), ShadowToast.getTextOfLatestToast());
		input.setText("小组学习更有趣");
		d.findViewById(R.id.commit).performClick();
		assertEquals(ctx.getString(R.string.write_notchoose_dvice), ShadowToast.getTextOfLatestToast());

		// A tap on the left side raises its count from 1 to 2 and sends the vote.
		d.findViewById(R.id.linearleft).performClick();
		assertEquals("2 7 6", counts(d));
		d.findViewById(R.id.linearright).performClick(); // one vote a visit
		assertEquals("2 7 6", counts(d));
		assertTrue(Phone.waitFor(() -> server(7).contains("\"approval\":1")));

		// The comment appears at the top at once, before the server answers; the left side is sent
		// as argument 1.
		d.findViewById(R.id.commit).performClick();
		assertTrue(Phone.texts(row(list, 1)).contains("小组学习更有趣"));
		assertTrue(Phone.waitFor(() -> ctx.getString(R.string.wifi_success).equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(server(7).contains("\"content\":\"小组学习更有趣\",\"argument\":1"));
		assertTrue(server(7).contains("\"approval\":1"));

		post(7, "后来的评论", 1, me);
		// A pull reloads the list, so the later post comes first and the left count becomes 3.
		pull(list);
		assertTrue(Phone.waitFor(() -> Phone.texts(row(list, 1)).contains("后来的评论")));
		assertTrue(Phone.texts(row(list, 2)).contains("小组学习更有趣"));
		assertEquals("3 7 6", counts(d));
	}

	@Test
	public void anArticleWithoutCommentsAndTheErrorsOfTheDiscussion() throws Exception {
		login("13800000004");
		reset(8);
		// the first load fails: a toast and the retry button, which then loads
		drop("write_comment_index");
		WriteDetail d = open(8);
		assertEquals(ctx.getString(R.string.wifi_failure_timeout), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, d.findViewById(R.id.refresh).getVisibility());
		d.findViewById(R.id.refresh).performClick();
		// An article without votes or comments shows 1 on each side and the empty text.
		assertTrue(Phone.waitFor(() -> "1 1 1".equals(counts(d))));
		assertEquals(View.VISIBLE, d.findViewById(R.id.null_text).getVisibility());

		// a vote with no network: a toast, but the count is raised
		shadowOf(cm).setActiveNetworkInfo(null);
		d.findViewById(R.id.linearmiddle).performClick();
		assertEquals(ctx.getString(R.string.wifi_failure), ShadowToast.getTextOfLatestToast());
		assertEquals("1 2 1", counts(d));
		// The offline vote raises the count on screen only; the server never receives it.
		assertFalse(server(8).contains("\"neutral\":1"));

		// the post fails: a toast, and the comment is kept on the phone
		shadowOf(cm).setActiveNetworkInfo(network);
		// Makes the next comment_create answer fail, so the comment is stored in TPO.db instead.
		drop("comment_create");
		((EditText) d.findViewById(R.id.input)).setText("看情况");
		d.findViewById(R.id.commit).performClick();
		assertTrue(Phone.waitFor(() -> ctx.getString(R.string.wifi_failure_timeout).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, stored(8));
		assertFalse(server(8).contains("看情况"));
	}

	// ---- J13 offline, S6, S7 ----

	@Test
	public void aCommentPostedOfflineIsKeptShownAndSentWhenTheNetworkIsBack() throws Exception {
		String me = login("13800000005");
		reset(10);
		WriteDetail d = open(10);
		// The right vote is sent while the network is up; only the comment is posted offline.
		d.findViewById(R.id.linearright).performClick();
		shadowOf(cm).setActiveNetworkInfo(null);
		((EditText) d.findViewById(R.id.input)).setText("以前工作更辛苦");
		d.findViewById(R.id.commit).performClick();
		// With no network, the comment is still added to the list and stored in TPO.db.
		assertEquals(ctx.getString(R.string.wifi_failure_timeout), ShadowToast.getTextOfLatestToast());
		assertTrue(Phone.texts(row(d.findViewById(R.id.list), 1)).contains("以前工作更辛苦"));
		assertEquals(1, stored(10));

		// opened again offline: the stored comment shows; once the network is back a pull loads the rest
		WriteDetail off = open(10);
		assertEquals(View.VISIBLE, off.findViewById(R.id.refresh).getVisibility());
		PullListView offList = off.findViewById(R.id.list);
		// Clearing the toasts lets the next check see only the toast from this pull.
		ShadowToast.reset();
		pull(offList);
		assertEquals(ctx.getString(R.string.wifi_failure_timeout), ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		pull(offList);
		// After the network is back, the pull loads the server's counts, where the right side
		// holds the earlier vote: 1 + 1 = 2.
		assertTrue(Phone.waitFor(() -> "1 1 2".equals(counts(off))));

		// opened with the network: the stored comment shows first, is sent and then forgotten
		WriteDetail on = open(10);
		assertTrue(Phone.texts(row(on.findViewById(R.id.list), 1)).contains("以前工作更辛苦"));
		assertTrue(Phone.waitFor(() -> server(10).contains("以前工作更辛苦")));
		assertTrue(Phone.waitFor(() -> stored(10) == 0));
		// The stored comment was sent with the logged-in user's id.
		assertTrue(server(10).contains("\"student_id\":\"" + me + "\""));
	}

	@Test
	public void anOfflineCommentOfAUserWithoutAvatarIsForgottenOnceSent() throws Exception {
		login("13800000006");
		// as LoginActivity stores a login answer that has no avatar
		new DBHelper(ctx).update_icon_aly(null, "13800000006");
		reset(11);
		WriteDetail d = open(11);
		d.findViewById(R.id.linearleft).performClick();
		shadowOf(cm).setActiveNetworkInfo(null);
		((EditText) d.findViewById(R.id.input)).setText("湖最好");
		d.findViewById(R.id.commit).performClick();
		assertEquals(1, stored(11));
		shadowOf(cm).setActiveNetworkInfo(network);
		// Opening the article with the network up sends the stored comment and then deletes it
		// from TPO.db.
		open(11);
		assertTrue(Phone.waitFor(() -> server(11).contains("湖最好")));
		assertTrue(Phone.waitFor(() -> stored(11) == 0));
	}

	// ---- helpers ----

	/** Registers the phone on the server if new, logs in there and stores the user as LoginActivity does; returns its id. */
	private String login(String phone) throws Exception {
		String form = "phone=" + phone + "&password=abc123";
		// A "code":0 answer to verify_phone means the phone is new, so it is verified with the SMS
		// code that the server writes to a file and then registered.
		if (call("http://appserver.example/mobile_users/verify_phone", form).contains("\"code\":0")) {
			String code = new String(Files.readAllBytes(new File(Phone.SERVER_DATA, "sms/" + phone).toPath()), "UTF-8");
			call("http://appserver.example/mobile_users/verify_code", form + "&code=" + code.trim());
			call("http://appserver.example/mobile_users/register", form);
		}
		JSONObject u = new JSONObject(call("http://appbg.example/mobile_users/login", form));
		// The login answer's username, id and avatar are stored, and the id is what post sends as
		// student_id.
		Traverse.traverse(ctx, new DBHelper(ctx), u.getString("username"), u.getString("id"), u.getString("avatar"), phone, 1, "");
		return u.getString("id");
	}

	/** WriteDetail with the extras WriteClassDeteailActivity sends; waits for its first load. */
	private WriteDetail open(int id) throws Exception {
		// write_item is empty, and the user comes from UserIdUtil.getUserInfo, i.e. the user that
		// login stored.
		Intent in = new Intent(ctx, WriteDetail.class).putExtra("id", "" + id).putExtra("write_item", "")
				.putExtra("write_exam_tilte", "For a new park, which is best: a lake, a garden or a sports field?")
				.putExtra("student_id", UserIdUtil.getUserInfo());
		WriteDetail d = Robolectric.buildActivity(WriteDetail.class, in).setup().get();
		// The wait result is ignored, so a load that never ends still returns the screen.
		Phone.waitFor(() -> d.findViewById(R.id.wait).getVisibility() == View.GONE);
		return d;
	}

	private static String counts(Activity d) {
		// Left, middle and right counts joined by spaces, e.g. "1 7 6".
		return ((TextView) d.findViewById(R.id.agree_number_l)).getText() + " "
				+ ((TextView) d.findViewById(R.id.agree_number_m)).getText() + " "
				+ ((TextView) d.findViewById(R.id.agree_number_r)).getText();
	}

	private static View row(ListView list, int position) {
		// Builds a fresh view for the position through the adapter, without a recycled view, so
		// the row is read as the adapter would show it now, whatever is laid out on screen.
		return list.getAdapter().getView(position, null, list);
	}

	/** Comment rows, without the pull list's header and footer. */
	private static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// Subtracts the header and the footer: an adapter of 12 items holds 10 comments.
		return a == null ? 0 : a.getCount() - 2;
	}

	/** The pull list's "查看更多" footer. */
	private static View footer(ListView list) {
		// The footer is the adapter's last item, and its first child takes the tap.
		return ((ViewGroup) row(list, list.getAdapter().getCount() - 1)).getChildAt(0);
	}

	/** A finger drags the list down and lets go. */
	private static void pull(ListView list) {
		// Moves from y = 100 to 500 in steps of 50, with times that rise by the same amounts, then
		// lifts at t + 600.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y <= 500; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
	}

	/** Rows of the app's offline comment table for an article. */
	private static int stored(int writeId) {
		// Opens the app's database file by its path and closes it once the rows are counted.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase("data/data/com.jalrodex.tuofu.a/databases/TPO.db", null);
		try (Cursor c = db.rawQuery("SELECT * FROM comment WHERE write_id=?", new String[] { "" + writeId })) {
			return c.getCount();
		} finally {
			db.close();
		}
	}

	/** What the server holds for an article. */
	private static String server(int writeId) {
		try {
			File f = new File(Phone.SERVER_DATA, "writing/" + writeId + ".json");
			// An article the server has never written to reads as "", so any contains check on it
			// is false.
			return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
		} catch (Exception e) {
			// Wrapped unchecked, so the waitFor lambdas can call this method.
			throw new RuntimeException(e);
		}
	}

	private static void reset(int writeId) throws Exception {
		call("http://appserver.example/_stub/write_reset", "write_id=" + writeId);
	}

	/** The server's next answer on that path fails (PartAccount's /_stub/drop). */
	private static void drop(String api) throws Exception {
		call("http://appserver.example/_stub/drop", "path=/xmtf/v1/api/" + api);
	}

	/** Another student's vote and comment, sent as the app sends them. */
	private static void post(int writeId, String content, int argument, String student) throws Exception {
		// The vote goes first, as query parameters, and then the comment as a form with its
		// content URL-encoded.
		call(API + "comment_add_one?write_id=" + writeId + "&argument=" + argument, "");
		call(API + "comment_create", "write_id=" + writeId + "&content=" + URLEncoder.encode(content, "UTF-8")
				+ "&argument=" + argument + "&student_id=" + student);
	}

	private static String call(String url, String form) throws Exception {
		// setDoOutput makes every call a POST, even with an empty form.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		// Any status other than 200 fails the test before the body is read.
		assertEquals(200, c.getResponseCode());
		String body = new String(c.getInputStream().readAllBytes(), "UTF-8");
		c.disconnect();
		return body;
	}
}
