package com.jalrodex.tuofu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.activities.Exercise;
import com.jalrodex.tuofu.activities.LoginActivity;
import com.jalrodex.tuofu.activities.MainActivity;
import com.jalrodex.tuofu.activities.tongue.RecordAudioActivity;
import com.jalrodex.tuofu.activities.tongue.RecordExecActivity;
import com.jalrodex.tuofu.activities.tongue.SampleAnswer;
import com.jalrodex.tuofu.activities.tongue.TongueCategory;
import com.jalrodex.tuofu.activities.tongue.TongueOtherAudio;
import com.jalrodex.tuofu.activities.tongue.TongueTask;
import com.jalrodex.tuofu.constant.ConstantValue;
import com.jalrodex.tuofu.constant.GloableParameters;
import com.jalrodex.tuofu.db.DBHelper;
import com.jalrodex.tuofu.db.DBHelpernew;
import com.jalrodex.tuofu.db.Traverse;
import com.jalrodex.tuofu.utiles.MyCacheUtil;
import com.jalrodex.tuofu.utiles.MyMediaPlayerRecoder;
import com.jalrodex.tuofu.utiles.Tools;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Speaking: question banks, recording, upload, sample answer, my history, other students' answers (issue #7). */
@RunWith(RobolectricTestRunner.class)
public class SpeakingTest {
	/**
	 * Student id that logIn stores, which the tests then expect in the student_id extra and in the
	 * answer row the server keeps after an upload.
	 */
	static final String USER = "speak-student";
	/**
	 * The Robolectric application, set in setUp only after Phone.setUp has prepared storage,
	 * package stats and the server connection.
	 */
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		// Phone.setUp runs first. It mounts the SD card, gives every media source a 30000 ms
		// duration (so idle(31000) below plays a file to its end), and polls port 80 up to 100
		// times, 100 ms apart, before any request here is sent.
		Phone.setUp();
		ctx = RuntimeEnvironment.getApplication();
		// App statics that outlive a test in this JVM.
		ReflectionHelpers.setStaticField(MyMediaPlayerRecoder.class, "instance", null);
		// play_state is a static the app reads and writes; it starts each test at play_reset, the
		// value sampleAnswer expects again after playback ends.
		MyMediaPlayerRecoder.play_state = MyMediaPlayerRecoder.play_reset;
		// Clearing the static user id keeps one test's login from carrying into the next, so an
		// unlogged screen shows the login dialog as the tests expect.
		TongueTask.userID = null;
		GloableParameters.cacheDir = null;
		// The phone's download cache starts empty (its folder outlives a run).
		File[] cached = new File(ConstantValue.MyCachePath_out).listFiles();
		// listFiles returns null when the folder is absent, which the loop guard covers.
		// File.delete fails on a non-empty directory, so only files and empty folders at the top
		// level go.
		for (int i = 0; cached != null && i < cached.length; i++) cached[i].delete();
		// Opening the stream sends the GET that resets the server's speaking data; closing it at
		// once frees the connection. If the server is unreachable, this throws and the test fails
		// in setUp.
		new URL("http://127.0.0.1/_stub/speaking_reset").openStream().close();
	}

	/** A login as LoginActivity stores it: the userinfo row with flag 1. */
	private void logIn() {
		// Writes the userinfo row with flag 1; banksFromExerciseTab makes the same call with
		// another name, id and phone for a second user.
		Traverse.traverse(ctx, new DBHelper(ctx), "小王", USER, "", "13900000077", 1, "");
	}

	private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent tapped) {
		// setup() drives create, start, postCreate, resume and visible, so the screen has loaded
		// its layout before the test reads it. The intent becomes the activity's getIntent, which
		// is why tests pass intents captured by next() unchanged.
		return Robolectric.buildActivity(cls, tapped).setup();
	}

	/** The screen that the last tap started. */
	private Intent next() {
		Intent last = null;
		// Drains the whole queue of started activities and keeps the last one, or null when
		// nothing started. After one call, a later call sees only newer starts, so
		// assertNull(next()) proves the last gesture opened nothing.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) last = i;
		return last;
	}

	private static void idle(long ms) {
		// Advances the paused main looper's clock by ms and runs every task due by then. Timers
		// such as the record countdown and playback completion fire without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The stand-in answers the next request to path with 503, as when the network drops. */
	private static void drop(String path) throws IOException {
		// The path goes into the query string without URL encoding; the paths used here hold only
		// letters, digits, dots, underscores and slashes. Tests call this just before the action
		// it should fail, and a repeat of that action then reaches the server normally.
		new URL("http://127.0.0.1/_stub/drop?path=" + path).openStream().close();
	}

	private static String toast() {
		// Text of the newest toast, or null when none has shown since the last ShadowToast.reset.
		return ShadowToast.getTextOfLatestToast();
	}

	private static boolean toastIs(String text) {
		// text.equals(null) is false, so inside waitFor this keeps polling rather than throwing
		// while no toast has shown yet.
		return text.equals(toast());
	}

	private void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what ConnectivityManager.getActiveNetworkInfo reports with no
		// connection; otherwise a connected Wi-Fi network is reported.
		shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	private static void click(ListView list, int position) {
		// Builds a fresh row view from the adapter instead of using an on-screen child, so rows
		// that are not laid out can still be clicked. The id passed equals the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** A finger goes down on the row at position, moves dy down and lets go; dy 0 is a tap. */
	private static void drag(ListView list, int position, int dy) {
		// Lets the list lay out first, since the row is read from on-screen children.
		idle(100);
		// getChildAt counts only visible rows, so the index is shifted by the first visible
		// position. A row off screen gives null and the next line throws.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		int y = row.getTop() + row.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Moves in 50 px steps, each after a 16 ms frame. For dy 400 that is 8 MOVE events, ending
		// at y+400 at t+400, then UP at t+450. For dy 0 there are no moves and UP comes at t+50,
		// so the list sees a tap.
		for (int d = 50; d <= dy; d += 50) {
			idle(16);
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + d, MotionEvent.ACTION_MOVE, 10, y + d, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + dy + 50, MotionEvent.ACTION_UP, 10, y + dy, 0));
		// A second of virtual time lets click, long-press and scroll runnables that the gesture
		// posted run before the caller checks the result.
		idle(1000);
	}

	/** The footer "查看更多" of a PullListView: a tap loads more. */
	private static void pullUp(ListView list) {
		// The footer is the adapter's last item, looked up again on each call because the count
		// grows after each load.
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.getChildAt(0).performClick();
	}

	/** What the phone's microphone leaves in the recorder's output file: a silent AMR-NB take. */
	private static String speakInto(RecordAudioActivity screen) throws IOException {
		// Reads the activity's private recorder. getOutputPath is only set once a rec tap has
		// started recording, so callers tap rec before calling this.
		MediaRecorder recorder = ReflectionHelpers.getField(screen, "mediaRecorder");
		String path = shadowOf(recorder).getOutputPath();
		// 6 header bytes plus 50 frame bytes give 56 bytes, the length uploadThenMyHistory later
		// expects from the uploaded URL and from the cached download.
		byte[] amr = new byte[6 + 50];
		System.arraycopy("#!AMR\n".getBytes("ISO-8859-1"), 0, amr, 0, 6);
		Arrays.fill(amr, 6, amr.length, (byte) 0x7c);
		Files.write(new File(path).toPath(), amr);
		return path;
	}

	private static JSONArray answers() throws Exception {
		// The file lies under SERVER_DATA, which comes from the stub.data system property or a
		// folder beside the working directory.
		return new JSONArray(new String(Files.readAllBytes(new File(Phone.SERVER_DATA, "speaking/answers.json").toPath()), "UTF-8"));
	}

	private static int plays(int audioId) throws Exception {
		// Linear scan that returns play_amount for the first entry whose audio_id matches, or -1
		// when none does; each call reads the file again.
		JSONArray all = answers();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("audio_id") == audioId) return all.getJSONObject(i).getInt("play_amount");
		}
		return -1;
	}

	// J1 + J4: the Exercise tab's tile opens the banks; each list opens its questions; TPO tasks need a user.
	@Test
	public void banksFromExerciseTab() throws Exception {
		// MainActivity hosts the tabs. getCurrentActivity gives the Exercise child screen, which
		// runs through the unshadowed TabActivity and ActivityGroup that Phone declares.
		MainActivity main = open(MainActivity.class, new Intent(Intent.ACTION_MAIN)).get();
		Exercise exercise = (Exercise) main.getCurrentActivity();
		exercise.findViewById(R.id.tongue).performClick();
		Intent intent = next();
		assertEquals(TongueTask.class.getName(), intent.getComponent().getClassName());
		ActivityController<TongueTask> c = open(TongueTask.class, intent);
		TongueTask task = c.get();
		// The left list fills after an asynchronous load, so the test polls until its 4 rows are
		// on screen before it reads the texts.
		assertTrue(Phone.waitFor(() -> ((ListView) task.findViewById(R.id.left_lv)).getChildCount() == 4));
		// Phone.texts joins the visible texts depth-first, one per line, so this substring checks
		// both the tab titles and the order of the rows.
		assertTrue(Phone.texts(task).contains("机经题库\nTPO题库\n精品题库\n口语机经：\n个人偏好\n二选一\n校园生活\n学术讲座"));

		// Row 2 is 校园生活; the intent carries label 1 and the 口语机经： prefix that TongueCategory shows
		// as its title prefix.
		click((ListView) task.findViewById(R.id.left_lv), 2);
		intent = next();
		assertEquals(TongueCategory.class.getName(), intent.getComponent().getClassName());
		assertEquals("校园生活", intent.getStringExtra("name"));
		assertEquals(1, intent.getIntExtra("label", 0));
		assertEquals("口语机经：", intent.getStringExtra("time"));

		// The 精品题库 tab swaps the visible list. Its 6 entries are filled without a wait, and the
		// last, position 5, is 其他类 with label 3.
		task.findViewById(R.id.jingpintiku).performClick();
		ListView right = (ListView) task.findViewById(R.id.right);
		assertEquals(View.VISIBLE, right.getVisibility());
		assertEquals(View.GONE, task.findViewById(R.id.left).getVisibility());
		assertEquals(6, right.getAdapter().getCount());
		click(right, 5);
		intent = next();
		assertEquals("其他类", intent.getStringExtra("name"));
		assertEquals(3, intent.getIntExtra("label", 0));

		// J4: the TPO tab loads tpo_banks.json once; a row needs a user.
		task.findViewById(R.id.tpotiku).performClick();
		ListView middle = (ListView) task.findViewById(R.id.middle);
		// The adapter stays null until tpo_banks.json arrives, so the check on it comes first.
		assertTrue(Phone.waitFor(() -> middle.getAdapter() != null && middle.getChildCount() == 3));
		assertEquals(View.GONE, task.findViewById(R.id.questionrefresh).getVisibility());
		assertTrue(Phone.texts(middle).startsWith("TPO 1\nTPO 2\nTPO 3"));
		// With no userinfo row yet, the tap opens the login dialog; its confirm button starts
		// LoginActivity with extra 3.
		click(middle, 0);
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(Phone.texts(login.getWindow().getDecorView()).contains("登录后可以查看详情哦~"));
		login.findViewById(R.id.test_yes).performClick();
		intent = next();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, intent.getIntExtra("com.jalrodex.tuofu.login", 0));

		logIn();
		// After the login row is written, pausing and resuming the screen lets the next tap on the
		// row get past the login dialog, as the assertions that follow expect.
		c.pause().resume();
		// Clicks the on-screen child, not a fresh adapter view, because the task buttons'
		// visibility is checked on that same child afterwards.
		middle.performItemClick(middle.getChildAt(0), 0, 0);
		assertTrue(Phone.waitFor(() -> middle.getChildAt(0).findViewById(R.id.task1).getVisibility() == View.VISIBLE));
		middle.getChildAt(0).findViewById(R.id.task1).performClick();
		intent = next();
		assertEquals(RecordAudioActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("101", intent.getStringExtra("id"));
		assertEquals("TPO 1 Task 1", intent.getStringExtra("title"));
		assertEquals(2, intent.getIntExtra("label", 0));
		assertEquals(USER, intent.getStringExtra("student_id"));
		middle.getChildAt(0).findViewById(R.id.task2).performClick();
		assertEquals("TPO 1 Task 2", next().getStringExtra("title"));
		// A second tap on the open row hides its task buttons again.
		middle.performItemClick(middle.getChildAt(0), 0, 0);
		assertTrue(Phone.waitFor(() -> middle.getChildAt(0).findViewById(R.id.task1).getVisibility() == View.GONE));

		// Back, log out on the My tab, open 口语 again: a TPO row asks for a login; a new login's tasks carry its id.
		task.findViewById(R.id.back).performClick();
		main.findViewById(R.id.rg2).performClick();
		main.getCurrentActivity().findViewById(R.id.reset_userinfo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.test_yes).performClick();
		main.findViewById(R.id.rg0).performClick();
		exercise.findViewById(R.id.tongue).performClick();
		ActivityController<TongueTask> again = open(TongueTask.class, next());
		again.get().findViewById(R.id.tpotiku).performClick();
		ListView rows = (ListView) again.get().findViewById(R.id.middle);
		assertTrue(Phone.waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 3));
		click(rows, 0);
		assertTrue(Phone.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登录后可以查看详情哦~"));
		// A different user id shows that student_id comes from the login current when the task is
		// tapped, not from the first one.
		Traverse.traverse(ctx, new DBHelper(ctx), "小李", "speak-other", "", "13900000078", 1, "");
		again.pause().resume();
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertTrue(Phone.waitFor(() -> rows.getChildAt(0).findViewById(R.id.task1).getVisibility() == View.VISIBLE));
		rows.getChildAt(0).findViewById(R.id.task1).performClick();
		assertEquals("speak-other", next().getStringExtra("student_id"));
	}

	@Test
	public void tpoBankFailuresShowRetry() throws Exception {
		// The network is off before the tab is tapped, so the retry button shows without any wait.
		network(false);
		TongueTask task = open(TongueTask.class, new Intent()).get();
		task.findViewById(R.id.tpotiku).performClick();
		View retry = task.findViewById(R.id.questionrefresh);
		assertEquals(View.VISIBLE, retry.getVisibility());
		network(true);
		// The dropped request fails the first retry; the second retry loads the 3 banks.
		drop("/tpo_banks.json");
		retry.performClick();
		assertTrue(Phone.waitFor(() -> retry.getVisibility() == View.VISIBLE));
		retry.performClick();
		ListView middle = (ListView) task.findViewById(R.id.middle);
		assertTrue(Phone.waitFor(() -> middle.getAdapter() != null && middle.getAdapter().getCount() == 3));
	}

	private Intent topics(String name) {
		// Same extras TongueTask sends for an exam-recall bank: label 1 and the title prefix.
		return new Intent(ctx, TongueCategory.class).putExtra("name", name).putExtra("label", 1).putExtra("time", "口语机经：");
	}

	// J2: an exam-recall bank's topics from exam_talk; a topic opens the recorder with its sample.
	@Test
	public void examRecallTopics() throws Exception {
		ActivityController<TongueCategory> c = open(TongueCategory.class, topics("个人偏好"));
		TongueCategory screen = c.get();
		ListView list = (ListView) screen.findViewById(R.id.list_no);
		// Topics load asynchronously; 个人偏好 has 2 on the server, each shown with a numbered prefix.
		assertTrue(Phone.waitFor(() -> list.getChildCount() == 2));
		assertEquals("口语机经：个人偏好", ((TextView) screen.findViewById(R.id.tpotitle)).getText().toString());
		assertEquals("1、你喜欢独自学习还是和同学一起学习？\n2、你更喜欢在家吃饭还是去餐馆？\n", Phone.texts(list));

		click(list, 0);
		assertTrue(Phone.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登录后可以查看详情哦~"));
		logIn();
		c.pause().resume();
		// Same pattern as the TPO rows: the first tap showed the login dialog; after logIn and
		// pause/resume the tap opens the recorder.
		click(list, 0);
		Intent intent = next();
		assertEquals(RecordAudioActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("id"));
		assertEquals(1, intent.getIntExtra("label", 0));
		assertEquals("口语机经：个人偏好", intent.getStringExtra("title"));
		assertEquals("你喜欢独自学习还是和同学一起学习？", intent.getStringExtra("content"));
		assertEquals("http://api.app.example/speaking/sample/1.mp3", intent.getStringExtra("audio"));
		assertTrue(intent.getStringExtra("sample").startsWith("<p>范文："));
		assertEquals(USER, intent.getStringExtra("student_id"));

		// Errors: no network shows retry; a failed request toasts and shows retry.
		network(false);
		// With no network, the refresh button shows right after setup, without a wait.
		screen = open(TongueCategory.class, topics("二选一")).get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.refresh).getVisibility());
		network(true);
		drop("/v1/api/exam_talk");
		TongueCategory failed = open(TongueCategory.class, topics("二选一")).get();
		// The dropped exam_talk request fails on a thread, so the toast and the refresh button are
		// polled for.
		assertTrue(Phone.waitFor(() -> toastIs("网络请求超时,请重试...")));
		assertEquals(View.VISIBLE, failed.findViewById(R.id.refresh).getVisibility());
	}

	private Intent curated(String name) {
		// Curated banks carry label 3 and no time extra.
		return new Intent(ctx, TongueCategory.class).putExtra("name", name).putExtra("label", 3);
	}

	// J3: curated questions from the spoken_english database the start copies; ten a page.
	@Test
	public void curatedQuestions() throws Exception {
		// The curated questions come from a local database, so it is copied from assets before the
		// screen opens.
		Tools.DataFromAsset_Tongue(ctx, "spoken_english");
		logIn();
		TongueCategory screen = open(TongueCategory.class, curated("人物类")).get();
		ListView list = (ListView) screen.findViewById(R.id.list);
		assertTrue(Phone.waitFor(() -> list.getAdapter() != null));
		assertEquals("人物类", ((TextView) screen.findViewById(R.id.tpotitle)).getText().toString());
		// Ten questions a page: 12 = header + 10 + footer. Each pullUp adds up to ten, giving 22
		// and then 25 (23 questions). Because the header sits at position 0, position 23 is
		// question 23.
		assertEquals(12, list.getAdapter().getCount()); // header + 10 + footer
		TextView footer = (TextView) ((ViewGroup) list.getAdapter().getView(11, null, list)).getChildAt(0);
		// A 400 px drag that starts on row 1 opens no screen and loads nothing.
		drag(list, 1, 400); // a pull down that starts on row 1 opens nothing
		assertNull(next());
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("查看更多", footer.getText().toString());
		pullUp(list);
		assertEquals(22, list.getAdapter().getCount());
		assertEquals("查看更多", footer.getText().toString());
		pullUp(list);
		assertEquals(25, list.getAdapter().getCount());
		assertEquals("23、说说一位影响你选择专业的人。\n", Phone.texts(list.getAdapter().getView(23, null, list)));
		assertEquals("查看更多", footer.getText().toString());
		pullUp(list);
		assertEquals("没有新内容了哦！", toast());
		// A dy of 0 is a tap on row 1, the first question, with id "1" and the bank's title 精品题库.
		drag(list, 1, 0);
		Intent intent = next();
		assertEquals("说说一位对你影响很大的老师，并解释原因。", intent.getStringExtra("content"));
		assertEquals("精品题库", intent.getStringExtra("title"));
		assertEquals("1", intent.getStringExtra("id"));
		assertEquals(3, intent.getIntExtra("label", 0));

		// "其他类" also takes the rows filed as "其它类".
		ListView other = (ListView) open(TongueCategory.class, curated("其他类")).get().findViewById(R.id.list);
		assertTrue(Phone.waitFor(() -> other.getAdapter() != null));
		// 5 = header + 3 questions + footer; a pullUp then adds nothing and leaves the footer text
		// as it was.
		assertEquals(5, other.getAdapter().getCount());
		TextView shortFooter = (TextView) ((ViewGroup) other.getAdapter().getView(4, null, other)).getChildAt(0);
		pullUp(other);
		assertEquals("查看更多", shortFooter.getText().toString());
		assertEquals(5, other.getAdapter().getCount());
		open(TongueCategory.class, curated("没有的分类"));
		assertTrue(Phone.waitFor(() -> toastIs("没有符合该条件的内容")));
	}

	private Intent question(String id, int label) {
		// Mirrors the extras a topic tap sends, with fixed title, content, sample audio URL and
		// sample text.
		return new Intent(ctx, RecordAudioActivity.class).putExtra("id", id).putExtra("label", label)
				.putExtra("student_id", USER).putExtra("title", "口语机经：校园生活").putExtra("content", "描述你校园里最喜欢的地方。")
				.putExtra("audio", "http://api.app.example/speaking/sample/5.mp3").putExtra("sample", "<p>范文</p>");
	}

	// J5: a take stops itself at 44 s, plays back, stops on a tap, and the next take deletes it.
	@Test
	public void recordAndPlayBack() throws Exception {
		RecordAudioActivity screen = open(RecordAudioActivity.class, question("5", 1)).get();
		assertTrue(Phone.texts(screen).contains("口语机经：校园生活\n描述你校园里最喜欢的地方。"));
		TextView rec = (TextView) screen.findViewById(R.id.record_audio_tv_rec);
		TextView time = (TextView) screen.findViewById(R.id.record_audio_tv_play);
		View play = screen.findViewById(R.id.record_audio_fl);
		// The first tap starts recording; speakInto then writes the take into the recorder's
		// output file.
		rec.performClick();
		String take = speakInto(screen);
		assertTrue(take.startsWith(ConstantValue.MyCachePath + "/") && take.endsWith(".amr"));
		// After 10 s of clock the label reads 11S; after 44 s in all it reads 44S, and the
		// recorder field is cleared because the take has stopped itself.
		idle(10000);
		assertEquals("11S", time.getText().toString());
		idle(34000);
		assertEquals("44S", time.getText().toString());
		assertNull(ReflectionHelpers.getField(screen, "mediaRecorder"));

		play.performClick(); // refused while "recording" before S1
		MediaPlayer player = ReflectionHelpers.getField(screen, "mediaPlayer");
		assertTrue(player.isPlaying());
		assertEquals("点击可回访录音", time.getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.record_iv_audio).getVisibility());
		play.performClick(); // stops (S2)
		assertFalse(player.isPlaying());
		assertEquals(View.GONE, screen.findViewById(R.id.record_iv_audio).getVisibility());
		play.performClick();
		// 31 s is past the 30000 ms every source reports from Phone.setUp, so playback completes,
		// the toast shows and the label returns to the take's length.
		idle(31000);
		assertEquals("播放完成", toast());
		assertEquals("44S", time.getText().toString());

		// A new take deletes the unsaved file; the next tap stops that take and clears the
		// recorder.
		rec.performClick();
		assertEquals("原未保存的音频文件已删除！", toast());
		assertFalse(new File(take).exists());
		rec.performClick();
		assertNull(ReflectionHelpers.getField(screen, "mediaRecorder"));

		// The pop bar hides and shows the bottom bar.
		screen.findViewById(R.id.record_audio_iv_cang).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.record_audio_ll_bottom).getVisibility());
		screen.findViewById(R.id.record_audio_show).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.record_audio_ll_bottom).getVisibility());
	}

	@Test
	public void recordingErrors() throws Exception {
		RecordAudioActivity screen = open(RecordAudioActivity.class, question("5", 1)).get();
		View rec = screen.findViewById(R.id.record_audio_tv_rec);
		// Starts and stops a take without writing a file, which leaves recordPath set.
		rec.performClick();
		rec.performClick();
		// The take's file is unreadable: the player refuses it.
		String path = ReflectionHelpers.getField(screen, "recordPath");
		// Makes setDataSource throw for that path, so the play tap fails with the toast checked
		// below.
		ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("unreadable"));
		screen.findViewById(R.id.record_audio_fl).performClick();
		assertEquals("录音不存在", toast());
		screen.findViewById(R.id.record_audio_fl).performClick();
		// No SD card and no cache folder (also none named "null", S4).
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// The array is built before the loop, so its second entry is the string concatenation of
		// the field at that moment; with the field null this gives the four-letter string "null".
		for (String dir : new String[] { null, "" + GloableParameters.cacheDir }) {
			GloableParameters.cacheDir = dir;
			// Clears the last toast so each pass checks the toast its own tap produced.
			ShadowToast.reset();
			rec.performClick();
			assertEquals("请检查内存卡", toast());
			assertNull(ReflectionHelpers.getField(screen, "mediaRecorder"));
		}
	}

	// J6 + J8: upload the take, then my history plays it through the download cache.
	@Test
	public void uploadThenMyHistory() throws Exception {
		RecordAudioActivity screen = open(RecordAudioActivity.class, question("5", 1)).get();
		View rec = screen.findViewById(R.id.record_audio_tv_rec);
		View save = screen.findViewById(R.id.record_audio_tv_save);
		save.performClick();
		assertEquals("请先录音", toast());
		rec.performClick();
		ShadowToast.reset();
		// A save while recording shows no toast at all, so the check is for null after the reset.
		save.performClick(); // refused while recording
		assertNull(toast());
		rec.performClick();
		// The rec tap before this one stopped a take whose file was never written.
		save.performClick(); // the recorder left no file
		assertEquals("本地音频不存在", toast());
		rec.performClick();
		speakInto(screen);
		rec.performClick();
		// The next three saves fail in turn: no network, then the dropped /upload, then the
		// dropped /v1/api/audio_upload, each with its own toast.
		network(false);
		save.performClick();
		assertEquals("请检查你的网络", toast());
		network(true);
		drop("/upload");
		save.performClick();
		assertTrue(Phone.waitFor(() -> toastIs("提交失败，请重新提交")));
		drop("/v1/api/audio_upload");
		save.performClick();
		assertTrue(Phone.waitFor(() -> toastIs("提交数据失败，请检查你的网络")));
		// The fourth save succeeds: the progress dialog shows until the success toast appears,
		// then is dismissed.
		save.performClick();
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(pd.isShowing());
		assertTrue(Phone.waitFor(() -> toastIs("提交成功")));
		assertFalse(pd.isShowing());
		// The newest server row holds this upload. Label 1 with id "5" is stored under key
		// exam_talk_id.
		JSONObject kept = answers().getJSONObject(answers().length() - 1);
		assertEquals(USER, kept.getString("student_id"));
		assertEquals("exam_talk_id", kept.getString("key"));
		assertEquals("5", kept.getString("id"));
		String url = kept.getString("audio");
		try (InputStream in = new URL(url).openStream()) {
			// 56 bytes is the size speakInto wrote, so the server stored the whole take.
			assertEquals(56, in.readAllBytes().length);
		}

		screen.findViewById(R.id.my_exec).performClick();
		Intent intent = next();
		assertEquals(RecordExecActivity.class.getName(), intent.getComponent().getClassName());
		RecordExecActivity history = open(RecordExecActivity.class, intent).get();
		TextView count = (TextView) history.findViewById(R.id.record_audio_share_tv);
		assertTrue(Phone.waitFor(() -> "共有1个练习作业".equals(count.getText().toString())));
		android.widget.GridView grid = (android.widget.GridView) history.findViewById(R.id.record_audio_share_gridview);
		View cell = grid.getAdapter().getView(0, null, grid);
		// created_at splits on T and + into date, time and offset; the cell shows the first two,
		// one per line.
		String[] at = kept.getString("created_at").split("[T+]");
		assertEquals(at[0] + "\n" + at[1] + "\n", Phone.texts(cell));
		grid.performItemClick(cell, 0, 0);
		assertTrue(Phone.waitFor(() -> toastIs("下载成功！")));
		// The cache file takes the URL's last path segment, with its slash, after MyCachePath_out.
		String cached = ConstantValue.MyCachePath_out + url.substring(url.lastIndexOf("/"));
		assertTrue(new File(cached).isFile());
		assertTrue(MyCacheUtil.dao.find(url));
		assertTrue(MyMediaPlayerRecoder.getInstance().mediaPlayer.isPlaying());
		// Entry 0 of the adapter's selection list is true while that cell plays.
		assertTrue((Boolean) ((com.jalrodex.tuofu.adapters.RecordExecAdapter) grid.getAdapter()).getListselected().get(0));
		grid.performItemClick(cell, 0, 0); // a tap on the playing cell stops it
		assertFalse(MyMediaPlayerRecoder.getInstance().mediaPlayer.isPlaying());
		// The screen is left while the take downloads again: nothing plays afterwards.
		new File(cached).delete();
		ActivityController<RecordExecActivity> left = open(RecordExecActivity.class, intent);
		android.widget.GridView cells = (android.widget.GridView) left.get().findViewById(R.id.record_audio_share_gridview);
		assertTrue(Phone.waitFor(() -> cells.getAdapter() != null));
		cells.performItemClick(cells.getAdapter().getView(0, null, cells), 0, 0);
		ShadowDialog.getLatestDialog().cancel();
		left.get().findViewById(R.id.record_audio_share_tv_back).performClick();
		left.pause().stop().destroy();
		// A 56-byte file means the download thread has finished. The sleep and the idle then let
		// any callback it posted reach the main looper before the check.
		assertTrue(Phone.waitFor(() -> new File(cached).length() == 56));
		Thread.sleep(500);
		idle(10);
		assertFalse(MyMediaPlayerRecoder.getInstance().mediaPlayer.isPlaying());
		// The first screen's grid is used again; with the file now cached, the tap plays without a
		// download.
		grid.performItemClick(cell, 0, 0); // now from the cache, no download
		assertTrue(MyMediaPlayerRecoder.getInstance().mediaPlayer.isPlaying());
		grid.performItemClick(cell, 0, 0);
		// A cached file the player can't read: the cell goes back to idle (S10).
		ShadowMediaPlayer.addException(DataSource.toDataSource(cached), new IOException("corrupt"));
		grid.performItemClick(cell, 0, 0);
		idle(10);
		assertFalse((Boolean) ((com.jalrodex.tuofu.adapters.RecordExecAdapter) grid.getAdapter()).getListselected().get(0));

		// No network: a toast and the wifi icon; a failed load hides the count; the wifi icon retries (S8).
		network(false);
		RecordExecActivity offline = open(RecordExecActivity.class, intent).get();
		assertEquals("请检查你的网络", toast());
		View wifi = offline.findViewById(R.id.record_audio_share_layout_iv_wifi);
		assertEquals(View.VISIBLE, wifi.getVisibility());
		network(true);
		// The dropped history request hides the count; the next tap on the Wi-Fi icon loads it and
		// shows it again.
		drop("/xmtf/v1/api/history_audio");
		wifi.performClick();
		assertTrue(Phone.waitFor(() -> toastIs("数据处理失败")));
		TextView again = (TextView) offline.findViewById(R.id.record_audio_share_tv);
		assertEquals(View.GONE, again.getVisibility());
		wifi.performClick();
		assertTrue(Phone.waitFor(() -> "共有1个练习作业".equals(again.getText().toString())));
		assertEquals(View.VISIBLE, again.getVisibility());
	}

	// J7: the sample answer's page and audio: streamed, stopped, played to the end, then from the cache.
	@Test
	public void sampleAnswer() throws Exception {
		RecordAudioActivity record = open(RecordAudioActivity.class, question("1", 1)).get();
		record.findViewById(R.id.sample_answer).performClick();
		Intent intent = next();
		assertEquals(SampleAnswer.class.getName(), intent.getComponent().getClassName());
		SampleAnswer screen = open(SampleAnswer.class, intent).get();
		// The sample screen shows the question text passed on by the recorder screen.
		assertEquals("描述你校园里最喜欢的地方。", ((TextView) screen.findViewById(R.id.content_title)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.audio_show_hite).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.example_show_hite).getVisibility());
		TextView play = (TextView) screen.findViewById(R.id.play);
		String url = intent.getStringExtra("audio");
		play.performClick();
		// 100 ms of clock lets the player's preparation run before its state is read; the source
		// is the remote URL.
		idle(100);
		MediaPlayer player = MyMediaPlayerRecoder.getInstance().mediaPlayer;
		assertTrue(player.isPlaying());
		assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
		assertEquals(R.drawable.sampleanswer_2, shadowOf(play.getBackground()).getCreatedFromResId());
		play.performClick(); // stops (S5), idle icon again (S9)
		assertFalse(player.isPlaying());
		assertEquals(R.drawable.sampleanswer_1, shadowOf(play.getBackground()).getCreatedFromResId());
		play.performClick();
		// Past the 30000 ms duration, so playback completes; play_state and the icon return to
		// their idle values.
		idle(31000);
		assertEquals(MyMediaPlayerRecoder.play_reset, MyMediaPlayerRecoder.play_state);
		assertEquals(R.drawable.sampleanswer_1, shadowOf(play.getBackground()).getCreatedFromResId());

		// Once the app has downloaded it, the cached file plays.
		boolean[] done = new boolean[1];
		// Downloads the same URL through the app's cache; the callback runs on completion, and the
		// next play uses the cached 5.mp3.
		MyCacheUtil.getInstance(ctx).down(url, ob -> done[0] = true);
		assertTrue(Phone.waitFor(() -> done[0]));
		play.performClick();
		assertTrue(player.isPlaying());
		assertEquals(DataSource.toDataSource(ConstantValue.MyCachePath_out + "/5.mp3"), shadowOf(player).getDataSource());
		// An error callback with what 1 and extra 0 gives the network toast and the idle icon.
		shadowOf(player).invokeErrorListener(1, 0);
		assertEquals("请检查你的网络", toast());
		assertEquals(R.drawable.sampleanswer_1, shadowOf(play.getBackground()).getCreatedFromResId());

		// A topic without sample audio or text hides those parts.
		SampleAnswer bare = open(SampleAnswer.class, new Intent(ctx, SampleAnswer.class).putExtra("content", "x")
				.putExtra("audio", "null")).get();
		assertEquals(View.GONE, bare.findViewById(R.id.audio_show_hite).getVisibility());
		assertEquals(View.GONE, bare.findViewById(R.id.example_show_hite).getVisibility());
	}

	// J9: other students' answers, a page at a time; a play downloads the take and counts once.
	@Test
	public void otherStudentsAnswers() throws Exception {
		RecordAudioActivity record = open(RecordAudioActivity.class, question("1", 1)).get();
		record.findViewById(R.id.share_audio).performClick();
		Intent intent = next();
		assertEquals(TongueOtherAudio.class.getName(), intent.getComponent().getClassName());
		TongueOtherAudio screen = open(TongueOtherAudio.class, intent).get();
		ListView list = (ListView) screen.findViewById(R.id.list);
		assertTrue(Phone.waitFor(() -> list.getAdapter() != null));
		// 7 items on the first page; position 1 is the first answer, with play count 0.
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("作者：Mia\n播放次数：0\n", Phone.texts(list.getAdapter().getView(1, null, list)));
		pullUp(list);
		// The second page loads asynchronously and adds one item; the next pullUp finds nothing
		// more and toasts.
		assertTrue(Phone.waitFor(() -> list.getAdapter().getCount() == 8));
		pullUp(list);
		assertEquals(ctx.getString(R.string.not_exist_data_more), toast());

		View row = list.getAdapter().getView(1, null, list);
		list.performItemClick(row, 1, 1);
		assertTrue(Phone.waitFor(() -> toastIs("下载成功！")));
		assertTrue(MyMediaPlayerRecoder.getInstance().mediaPlayer.isPlaying());
		// The count of audio 6 rises on the server after the play. Read or parse errors return
		// false so waitFor keeps polling.
		assertTrue(Phone.waitFor(() -> {
			try {
				return plays(6) == 1;
			} catch (Exception e) {
				return false;
			}
		}));
		list.performItemClick(row, 1, 1); // stops; not a play (S11)
		assertFalse(MyMediaPlayerRecoder.getInstance().mediaPlayer.isPlaying());
		// The wait gives a second, unwanted count time to arrive before the check that it did not.
		Thread.sleep(500);
		assertEquals(1, plays(6));

		// A take that can't be fetched: the cell goes back to idle.
		View other = list.getAdapter().getView(2, null, list);
		drop("/speaking/audio/");
		list.performItemClick(other, 2, 2);
		assertTrue(Phone.waitFor(() -> toastIs("下载失败！")));
		// The flag list is read at index 1 for list position 2, so the header at position 0 has no
		// entry.
		assertFalse((Boolean) ((java.util.List<?>) ReflectionHelpers.getField(screen, "flag")).get(1));
		// The screen is left while a take downloads: nothing plays afterwards.
		ActivityController<TongueOtherAudio> left = open(TongueOtherAudio.class, intent);
		ListView rows = (ListView) left.get().findViewById(R.id.list);
		assertTrue(Phone.waitFor(() -> rows.getAdapter() != null));
		// The take's URL identifies its row in the down table polled below.
		String take = ((com.jalrodex.tuofu.entities.OtherAudio) rows.getItemAtPosition(3)).getAudio_url();
		rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 3);
		ShadowDialog.getLatestDialog().cancel();
		left.get().findViewById(R.id.back).performClick();
		left.pause().stop().destroy();
		// Polled through a database of its own: the download thread writes through MyCacheUtil.dao,
		// whose find closes the database that the thread's insert may still be using.
		SQLiteDatabase db = new DBHelpernew(ctx).getReadableDatabase();
		// Waits until the download thread has written that URL's row with the issuccess value the
		// query names; the sleep and idle then let any posted play run before the check.
		assertTrue(Phone.waitFor(() -> DatabaseUtils.queryNumEntries(db, "down", "uuid = ? and issuccess = '0'", new String[] { take }) > 0));
		Thread.sleep(500);
		idle(10);
		assertFalse(MyMediaPlayerRecoder.getInstance().mediaPlayer.isPlaying());

		// Errors: no answers yet; no network for more; no network at all; a failed load.
		open(TongueOtherAudio.class, new Intent(intent).putExtra("id", "7"));
		assertTrue(Phone.waitFor(() -> toastIs(ctx.getString(R.string.not_exist_data))));
		network(false);
		// The first screen's list is used again; with the network off, its pullUp toasts at once.
		pullUp(list);
		assertEquals(ctx.getString(R.string.wifi_failure), toast());
		TongueOtherAudio offline = open(TongueOtherAudio.class, intent).get();
		assertEquals(View.VISIBLE, offline.findViewById(R.id.questionrefresh).getVisibility());
		network(true);
		drop("/xmtf/v1/api/other_audio");
		TongueOtherAudio failed = open(TongueOtherAudio.class, intent).get();
		// The dropped other_audio request shows the refresh button after the failed load.
		assertTrue(Phone.waitFor(() -> failed.findViewById(R.id.questionrefresh).getVisibility() == View.VISIBLE));
	}
}
