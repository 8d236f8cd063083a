/*
 * Robolectric tests of the TPO listening screens, driven through their views against a stub HTTP
 * server. Each test starts MainActivity fresh with no downloaded audio. It then taps the Exercise
 * tab's listen grid, the standalone TpoActivity and TpoActivityGV grids, the listening mock exam
 * (TPOListenlandscape) and listening practice (TPOListening). The tests read the app's static
 * holders (StaticData, TPOListenDaan, MyMediaPlayerRecoder) to find the expected texts and answer
 * keys. The server's downloads.json counts are compared before and after each download. The
 * helpers at the end find grid cells, tap answer letters, fake the active network and consume
 * started-activity intents in the order they were started.
 */
package com.jalrodex.tuofu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.activities.Exercise;
import com.jalrodex.tuofu.activities.MainActivity;
import com.jalrodex.tuofu.activities.tpo.TPOListenDaan;
import com.jalrodex.tuofu.activities.tpo.TPOListening;
import com.jalrodex.tuofu.activities.tpo.TPOListenlandscape;
import com.jalrodex.tuofu.activities.tpo.TPONumber;
import com.jalrodex.tuofu.activities.tpo.TPOResult;
import com.jalrodex.tuofu.activities.tpo.TpoActivity;
import com.jalrodex.tuofu.activities.tpo.TpoActivityGV;
import com.jalrodex.tuofu.constant.ConstantValue;
import com.jalrodex.tuofu.constant.Final;
import com.jalrodex.tuofu.constant.StaticData;
import com.jalrodex.tuofu.db.DBHelpernew;
import com.jalrodex.tuofu.db.HavenLearn;
import com.jalrodex.tuofu.utiles.MyMediaPlayerRecoder;
import com.jalrodex.tuofu.utiles.SharedSave_user;
import com.jalrodex.tuofu.utiles.tpo.TPORead;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** TPO listening: the audio download grids, the listening mock exam and listening practice (issue #6). */
@RunWith(RobolectricTestRunner.class)
public class TpoListeningTest {
	/**
	 * Shared by the helpers: it owns the started-activity queue read by started() and the
	 * connectivity service faked by network().
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private Exercise ex;

	@Before
	public void start() throws Exception {
		Phone.setUp();
		// play_state is a static field. It is reset before each test so later assertions on it
		// start from play_reset.
		MyMediaPlayerRecoder.play_state = MyMediaPlayerRecoder.play_reset;
		// Wipes the whole audio tree so that every set starts out not downloaded.
		deleteAll(new File(Final.audiopath + "xiaomatuofu"));
		// Requests set 5 with published=1 from the stub. The failure test switches set 5 to
		// published=0, so this restores it for every test.
		server("/_stub/tpojiexi?published=1&set=", 5);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The Exercise tab is the one shown at launch, so this cast holds.
		ex = (Exercise) main.getCurrentActivity();
	}

	@Test
	public void listenGridDownloadsASetAndOpensIt() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		openGrid();
		assertEquals("TPO", ((TextView) ex.findViewById(R.id.title)).getText().toString());
		// Indexed by part number 1 to 6, so slot 0 stays unused.
		int[] before = new int[7];
		for (int part = 1; part <= 6; part++) {
			before[part] = downloads("3-" + part);
		}
		download(3);
		for (int part = 1; part <= 6; part++) {
			assertTrue(audio(3, part).isFile());
			// The server must have sent each of the six parts of set 3 exactly once during the
			// download.
			assertEquals(before[part], downloads(3 + "-" + part) - 1);
		}
		cell(3).performClick();
		Intent next = started(TPONumber.class);
		assertEquals(3, next.getIntExtra("com.jalrodex.tpo", 0));
		// The grid opens TPONumber with the set in "com.jalrodex.tpo" and a label of -1.
		assertEquals(-1, next.getIntExtra("label", 0));
		// Child 3 is the "new" badge; opening the set hides it again.
		assertEquals(View.GONE, cell(3).getChildAt(3).getVisibility());
		assertTrue(new HavenLearn(app).isLearned("3"));
	}

	@Test
	public void listenGridAsksOnMobileData() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		openGrid();
		cell(1).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.findViewById(R.id.test_no).performClick();
		assertFalse(ask.isShowing());
		// Declining leaves the progress bar (child 2) hidden and stores 1 as the Wi-Fi answer.
		assertEquals(View.GONE, cell(1).getChildAt(2).getVisibility());
		assertEquals(1, new SharedSave_user(app).read_wifi());
		// MainActivity clears the answer on exit: next time it asks again
		new SharedSave_user(app).toSave_wifi(app, 0);
		cell(1).performClick();
		ask = ShadowAlertDialog.getLatestAlertDialog();
		// Only part 6 is counted, as the last file of the set.
		int sent = downloads("1-6");
		ask.findViewById(R.id.test_yes).performClick();
		assertEquals("开始下载音频，请稍等", ShadowToast.getTextOfLatestToast());
		// A second tap while the download runs only shows the busy toast. It does not start
		// another download.
		cell(1).performClick();
		assertEquals("正在下载中，不要频繁操作", ShadowToast.getTextOfLatestToast());
		assertTrue(Phone.waitFor(() -> cell(1).getChildAt(3).getVisibility() == View.VISIBLE));
		assertEquals(sent + 1, downloads("1-6"));
	}

	@Test
	public void listenGridFailuresCanBeTriedAgain() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		openGrid();
		// From now on the stub reports set 5 as unpublished.
		server("/_stub/tpojiexi?published=0&set=", 5);
		cell(5).performClick();
		assertTrue(Phone.waitFor(() -> "该音频尚未发布！".equals(ShadowToast.getTextOfLatestToast())));
		// The unpublished reply hides the progress bar again, so the same cell can be retried.
		assertEquals(View.GONE, cell(5).getChildAt(2).getVisibility());
		server("/_stub/tpojiexi?published=1&set=", 5);
		download(5);

		// -1 removes the active network, so the grid's request for set 7 times out.
		network(-1);
		cell(7).performClick();
		assertTrue(Phone.waitFor(() -> "连接超时，请检查你的网络".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.GONE, cell(7).getChildAt(2).getVisibility());
		// Nothing of set 7 was written, so the later retry downloads from scratch.
		assertFalse(audio(7, 1).exists());
		network(ConnectivityManager.TYPE_WIFI);
		download(7);
	}

	@Test
	public void tpoActivityAndItsGridDownloadForThemselves() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		TpoActivity tpo = Robolectric.buildActivity(TpoActivity.class, new Intent()).setup().get();
		ViewGroup out = (ViewGroup) tpo.findViewById(R.id.out_ll);
		// Row 0, column 1 of out_ll is set 2, the same layout that cell() walks.
		ViewGroup cell = (ViewGroup) ((ViewGroup) out.getChildAt(0)).getChildAt(1);
		// The icon's background appearing is the sign that the grid has been filled.
		assertTrue(Phone.waitFor(() -> cell.getChildAt(0).getBackground() != null));
		int sent = downloads("2-6");
		cell.performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.test_yes).performClick();
		assertEquals("开始下载音频，请稍等", ShadowToast.getTextOfLatestToast());
		cell.performClick();
		assertEquals("正在下载中，不要频繁操作", ShadowToast.getTextOfLatestToast());
		back(tpo);
		AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
		// Back during a download does not finish the activity; it asks first.
		assertEquals("正在下载，退出将停止下载，你确定？", ((TextView) leave.findViewById(R.id.my_dl_tv_title)).getText());
		assertFalse(tpo.isFinishing());
		// Choosing "no" here keeps the activity and lets the download run to its badge.
		leave.findViewById(R.id.test_no).performClick();
		assertTrue(Phone.waitFor(() -> cell.getChildAt(3).getVisibility() == View.VISIBLE));
		assertEquals(sent + 1, downloads("2-6"));
		cell.performClick();
		assertEquals(2, started(TPONumber.class).getIntExtra("com.jalrodex.tpo", 0));
		// With no download running, back finishes the activity at once.
		back(tpo);
		assertTrue(tpo.isFinishing());

		TpoActivityGV grid = Robolectric.buildActivity(TpoActivityGV.class, new Intent()).setup().get();
		GridView gv = (GridView) grid.findViewById(R.id.gridView1);
		assertTrue(Phone.waitFor(() -> gv.getAdapter() != null));
		// Gives the GridView time to lay out its children before getChildAt(0) is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View first = gv.getChildAt(0);
		assertEquals("1", ((TextView) first.findViewById(R.id.number)).getText().toString());
		sent = downloads("1-6");
		gv.performItemClick(first, 0, 0);
		assertEquals("开始下载音频，请稍等", ShadowToast.getTextOfLatestToast());
		// downloadStates is static and indexed from 0, so slot 0 is set 1; a value of 2 means its
		// download has ended.
		assertTrue(Phone.waitFor(() -> TpoActivityGV.downloadStates[0] == 2));
		assertEquals(sent + 1, downloads("1-6"));
		gv.performItemClick(gv.getChildAt(0), 0, 0);
		assertEquals(1, started(TPONumber.class).getIntExtra("com.jalrodex.tpo", 0));
	}

	@Test
	public void listeningMockExamPlaysTheDownloadedPart() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		ex.findViewById(R.id.listenexam).performClick();
		Intent exam = started(TPOListenlandscape.class);
		// The listenexam tap picks a set and a part and records the set in StaticData.number as
		// well.
		int set = exam.getIntExtra("com.jalrodex.choose.n", 0);
		int part = exam.getIntExtra("com.jalrodex.choose.a", 0);
		assertEquals(set, StaticData.number);
		TPOListenlandscape land = Robolectric.buildActivity(TPOListenlandscape.class, exam).setup().get();
		AlertDialog ready = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("听力模考即将开始，请做好准备", ((TextView) ready.findViewById(R.id.my_dl_tv_title)).getText());
		ready.findViewById(R.id.test_yes).performClick();
		// Without the audio file, the ready dialog only shows a toast and stays open.
		assertEquals("该音频不存在，请先在听力模块下载", ShadowToast.getTextOfLatestToast());
		assertTrue(ready.isShowing());
		ready.findViewById(R.id.test_no).performClick();
		// "No" on the ready dialog closes the exam.
		assertTrue(land.isFinishing());

		openGrid();
		download(set);
		// leaving an exam that plays: no progress tick reaches the released player
		ActivityController<TPOListenlandscape> left = Robolectric.buildActivity(TPOListenlandscape.class, exam).setup();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.test_yes).performClick();
		// EMULATE makes the shadow player react to calls in an invalid state the way a device
		// player would, instead of silently ignoring them.
		shadowOf(left.get().mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		left.pause().stop();
		// Real time, unlike idleFor, so any background progress tick gets to run after the stop.
		Thread.sleep(1500);
		left.destroy();
		land = startExam(exam);
		assertEquals(exam.getStringExtra("com.jalrodex.choose"), text(land, R.id.tpocontitle));
		// Each part takes four entries in StaticData.audio, and the passage is the second one. For
		// example, part 2 reads index 5.
		assertEquals(StaticData.audio.get(4 * (part - 1) + 1), text(land, R.id.listenessay));
		// The stub clip is 30 seconds long. The question hint and the warning wait for its end,
		// which the 31-second idle below passes.
		assertEquals("00:00/00:30", text(land, R.id.playtime));
		assertEquals(View.GONE, land.findViewById(R.id.hite_question).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals(View.VISIBLE, land.findViewById(R.id.hite_question).getVisibility());
		assertEquals(View.GONE, land.findViewById(R.id.warning).getVisibility());
		TPOListenlandscape shown = land;
		// The exam clock counts down from 20:00, so a few seconds in it reads 19:5x.
		assertTrue(Phone.waitFor(() -> text(shown, R.id.time).startsWith("19:5")));

		assertEquals(StaticData.audiochoose.get(0), text(land, R.id.question));
		tap(land, key(0));
		land.findViewById(R.id.next).performClick();
		// Each question takes five entries in audiochoose, so question 1's text sits at index 5.
		// Next is hidden on it because it is the last question.
		assertEquals(StaticData.audiochoose.get(5), text(land, R.id.question));
		assertEquals(View.GONE, land.findViewById(R.id.next).getVisibility());
		String two = key(1);
		// Removes the key letters from ABCD and keeps the first letter left. A key of "AC" gives
		// "B", and the taps A, C, B, B leave only the key selected.
		String other = "ABCD".replaceAll("[" + two + "]", "").substring(0, 1);
		tap(land, two + other + other);
		land.findViewById(R.id.save_btn).performClick();
		Intent result = started(TPOResult.class);
		// Both questions count as right and none as wrong. The time is under ten seconds, exam is
		// true and state is false.
		assertEquals(2, result.getStringArrayListExtra("com.jalrodex.right").size());
		assertEquals(0, result.getStringArrayListExtra("com.jalrodex.wrong").size());
		assertTrue(result.getStringExtra("com.jalrodex.time").startsWith("00:0"));
		assertTrue(result.getBooleanExtra("com.jalrodex.exam", false));
		assertFalse(result.getBooleanExtra("com.jalrodex.state", true));
		Activity shownResult = Robolectric.buildActivity(TPOResult.class, result).setup().get();
		assertTrue(Phone.texts(shownResult).contains("2/2"));
	}

	@Test
	public void mockExamRelistensAndSubmitsItselfAfterTwentyMinutes() throws Exception {
		// the exam of set 4's Conversation1, as the listenexam tap opens it when it draws them
		StaticData.number = 4;
		// Opens the exam for set 4, part index 0, the same way the listenexam tap does.
		TPORead.getInstance().getTPOListen(app, 4, 0, TPOListenlandscape.class);
		Intent exam = started(TPOListenlandscape.class);
		// Copies part 1 of set 4 straight from the stub into the audio folder, bypassing the
		// grid's download.
		try (InputStream in = new URL("http://pics2.example/files/bbs/app/tpojiexi/4-1.mp3").openStream()) {
			audio(4, 1).getParentFile().mkdirs();
			Files.write(audio(4, 1).toPath(), in.readAllBytes());
		}
		TPOListenlandscape land = startExam(exam);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		// Relisten is hidden on the first question and only shows from the second one on.
		assertEquals(View.GONE, land.findViewById(R.id.relisten).getVisibility());
		land.findViewById(R.id.next).performClick();
		View relisten = land.findViewById(R.id.relisten);
		assertEquals(View.VISIBLE, relisten.getVisibility());
		relisten.performClick();
		// Runs the posted work so that the relisten clip starts playing.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MyMediaPlayerRecoder.play_now, MyMediaPlayerRecoder.play_state);
		String clip = "http://pics2.example/chongting/4-1-2.mp3";
		// A helper of the test's own reads the record: the app's dao closes its database, which the download thread shares.
		SQLiteDatabase db = new DBHelpernew(app).getReadableDatabase();
		// Waits for the downtpo row keyed by the clip's URL with issuccess '0', then for the
		// cached file of the same name.
		assertTrue(Phone.waitFor(() -> DatabaseUtils.queryNumEntries(db, "downtpo", "uuid = ? and issuccess = '0'", new String[] { clip }) == 1));
		assertTrue(new File(ConstantValue.MyCachePathTPO + "/4-1-2.mp3").isFile());
		// Each further tap toggles between pause and play.
		relisten.performClick();
		assertEquals(MyMediaPlayerRecoder.play_pause, MyMediaPlayerRecoder.play_state);
		relisten.performClick();
		assertEquals(MyMediaPlayerRecoder.play_now, MyMediaPlayerRecoder.play_state);

		// Question 1 gets only the first letter of its key, so it is graded wrong.
		tap(land, key(1).substring(0, 1));
		// Sets the private duration field to 1199 seconds, one short of 1200, so the next tick
		// submits at 20:00. The loop polls the queue for up to 60 × 100 ms.
		ReflectionHelpers.setField(land, "duration", 1199);
		Intent result = null;
		for (int i = 0; i < 60 && result == null; i++) {
			Thread.sleep(100);
			result = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(TPOResult.class.getName(), result.getComponent().getClassName());
		assertEquals("20:00", result.getStringExtra("com.jalrodex.time"));
		// Question 0 was skipped and question 1 was only partly answered, so both count as wrong.
		assertEquals(2, result.getStringArrayListExtra("com.jalrodex.wrong").size());
		tap(land, "A");
		assertEquals("[Z]", TPOListenlandscape.data.get(0).toString());
	}

	@Test
	public void listeningPracticeShowsTheTextAndGradesTheAnswers() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		openGrid();
		download(6);
		cell(6).performClick();
		// TPONumber is built from the intent that the grid tap queued.
		Activity number = Robolectric.buildActivity(TPONumber.class, started(TPONumber.class)).setup().get();
		number.findViewById(R.id.number_rl4).performClick();
		Intent practice = started(TPOListening.class);
		ActivityController<TPOListening> controller = Robolectric.buildActivity(TPOListening.class, practice).setup();
		TPOListening listening = controller.get();
		// mp is a static field of TPOListening, so the shadow is set through the class.
		shadowOf(TPOListening.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// the pages are the screens TPOListenEssay and TPOListenDaan
		ViewGroup pages = (ViewGroup) listening.findViewById(R.id.viewPagerlisten);
		assertEquals("Conversation1", text(listening, R.id.tpolisteningtitle));
		// The text page shows entry 1 of the part in listenessay and entry 3 in listenfanyi.
		assertEquals(StaticData.audio.get(1), ((TextView) pages.getChildAt(0).findViewById(R.id.listenessay)).getText().toString());
		assertEquals(StaticData.audio.get(3), ((TextView) pages.getChildAt(0).findViewById(R.id.listenfanyi)).getText().toString());
		assertEquals("00:00/00:30", text(listening, R.id.playtime));
		listening.findViewById(R.id.play).performClick();
		assertTrue(TPOListening.mp.isPlaying());
		listening.findViewById(R.id.play).performClick();
		assertFalse(TPOListening.mp.isPlaying());
		// the screen stops while it plays: back on it, the length shows and it plays again
		listening.findViewById(R.id.play).performClick();
		controller.pause().stop();
		shadowOf(Looper.getMainLooper()).idle();
		controller.restart().resume();
		assertEquals("00:00/00:30", text(listening, R.id.playtime));
		listening.findViewById(R.id.play).performClick();
		assertTrue(TPOListening.mp.isPlaying());
		assertEquals(View.GONE, listening.findViewById(R.id.save_btn).getVisibility());
		// scllor moves the pager to page 1, the answers page, which is the only page that shows
		// save_btn.
		listening.findViewById(R.id.scllor).performClick();
		assertEquals(1, ((ViewPager) listening.findViewById(R.id.viewPagerlisten)).getCurrentItem());
		assertEquals(View.VISIBLE, listening.findViewById(R.id.save_btn).getVisibility());

		// single choice: the last pick counts; multiple choice: picks add up
		answer(0, "D" + key(0));
		answer(1, key(1));
		TPOListenDaan.analysisToggle[1].performClick();
		assertEquals(View.VISIBLE, TPOListenDaan.tvdaan[1].getVisibility());
		answer(1, "ABCD");
		// The stored pick list of question 1 must then hold one entry more than its key has
		// letters.
		assertEquals(key(1).length() + 1, TPOListenDaan.data.get(1).size());
		// All four option buttons of a question share one text size.
		assertEquals(TPOListenDaan.rba[0].getTextSize(), TPOListenDaan.rbd[0].getTextSize(), 0);
		TPOListenDaan.time_duration = 612; // after ten minutes and 12 s
		listening.findViewById(R.id.save_btn).performClick();
		Intent result = started(TPOResult.class);
		assertEquals(2, result.getStringArrayListExtra("com.jalrodex.right").size());
		// 612 seconds format as 10:12, hence the "10:1" prefix.
		assertTrue(result.getStringExtra("com.jalrodex.time").startsWith("10:1"));
		assertFalse(result.getBooleanExtra("com.jalrodex.exam", true));
		listening.findViewById(R.id.save_btn).performClick();
		// Saving again without time passing gives the same time string.
		assertEquals(result.getStringExtra("com.jalrodex.time"), started(TPOResult.class).getStringExtra("com.jalrodex.time"));

		// a tap on a question in the result brings the practice back at the answers
		Activity shown = Robolectric.buildActivity(TPOResult.class, result).setup().get();
		ListView list = (ListView) shown.findViewById(R.id.result_list);
		// Tapping result row 2 closes the result screen and sets the static back_flag.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertTrue(shown.isFinishing());
		assertTrue(TPOListening.back_flag);
		// On resume the practice reads back_flag, marks clickbtn[0] and returns to the answers
		// page.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(TPOListenDaan.clickbtn[0]);
		assertEquals(1, ((ViewPager) listening.findViewById(R.id.viewPagerlisten)).getCurrentItem());
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// Destroying the screen releases the static player, which the shadow reports as END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(TPOListening.mp).getState());
	}

	// ---- helpers ----

	private void openGrid() throws Exception {
		// Waits for cell 31's icon, in row 10, column 0. The down button must show once the grid
		// is open.
		ex.findViewById(R.id.listen).performClick();
		assertTrue(Phone.waitFor(() -> cell(31).getChildAt(0).getBackground() != null));
		assertEquals(View.VISIBLE, ex.findViewById(R.id.down).getVisibility());
	}

	/** Taps a set's cell in the listen grid and waits for its download. */
	private void download(int set) throws Exception {
		cell(set).performClick();
		// Each new download opens with this toast and shows the progress bar (child 2). When the
		// badge (child 3) appears, the bar is gone again.
		assertEquals("开始下载音频，请稍等", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, cell(set).getChildAt(2).getVisibility());
		assertTrue(Phone.waitFor(() -> cell(set).getChildAt(3).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, cell(set).getChildAt(2).getVisibility());
	}

	private TPOListenlandscape startExam(Intent exam) {
		TPOListenlandscape land = Robolectric.buildActivity(TPOListenlandscape.class, exam).setup().get();
		AlertDialog ready = ShadowAlertDialog.getLatestAlertDialog();
		// Confirms the ready dialog, which must close once the audio exists.
		ready.findViewById(R.id.test_yes).performClick();
		assertFalse(ready.isShowing());
		return land;
	}

	private static void back(Activity a) {
		// A down and an up event together make one full press of the back key.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The answer letters of question q of the open section. */
	private static String key(int q) {
		// Keeps the text from index 5 up to the first "。" and strips its spaces. A tail of "A C"
		// before the full stop yields "AC".
		String a = StaticData.audiodaan.get(q);
		return a.substring(5, a.indexOf("。")).replaceAll(" ", "");
	}

	private static void tap(Activity land, String letters) {
		int[] ids = { R.id.choose_a, R.id.choose_b, R.id.choose_c, R.id.choose_d };
		for (char c : letters.toCharArray()) {
			// c - 'A' maps A to D onto indexes 0 to 3, so only those four letters are accepted.
			land.findViewById(ids[c - 'A']).performClick();
		}
	}

	private static void answer(int q, String letters) {
		RadioButton[][] options = { TPOListenDaan.rba, TPOListenDaan.rbb, TPOListenDaan.rbc, TPOListenDaan.rbd };
		for (char c : letters.toCharArray()) {
			// The option arrays are indexed by question, so [letter][q] is option letter of
			// question q.
			options[c - 'A'][q].performClick();
		}
	}

	/** The next activity started, which must be of that class. */
	private Intent started(Class<?> cls) {
		// Each call takes one intent off the queue. If no activity was started, next is null and
		// the call fails there.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The grid cell of a set: icon, "n%" text, progress bar, "new" badge. */
	private ViewGroup cell(int set) {
		// Three cells per row: set 7 is row (7-1)/3 = 2, column (7-1)%3 = 0.
		ViewGroup row = (ViewGroup) ((ViewGroup) ex.findViewById(R.id.out_ll)).getChildAt((set - 1) / 3);
		return (ViewGroup) row.getChildAt((set - 1) % 3);
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type leaves no active network at all; any other value is a connected network
		// of that type.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static File audio(int set, int part) {
		return new File(Final.audiopath + "xiaomatuofu/audio/" + set + "-" + part + ".mp3");
	}

	/** How many times the server has sent a part ("set-part"). */
	private static int downloads(String part) throws Exception {
		File f = new File(Phone.SERVER_DATA, "listening/downloads.json");
		// A missing file reads as empty, so every count starts at 0.
		String json = f.isFile() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
		// Matches a key such as "3-1.mp3" followed by its number.
		Matcher m = Pattern.compile("\"" + part + ".mp3\":(\\d+)").matcher(json);
		return m.find() ? Integer.parseInt(m.group(1)) : 0;
	}

	private static String server(String path, int set) throws Exception {
		// The set number is appended to the query, so the path must end with "set=".
		try (InputStream in = new URL("http://pics2.example" + path + set).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	private static void deleteAll(File f) {
		// listFiles is null for a plain file or a missing path. Children are deleted first so that
		// each folder is empty before its own delete.
		File[] files = f.listFiles();
		if (files != null) {
			for (File c : files) {
				deleteAll(c);
			}
		}
		f.delete();
	}
}
