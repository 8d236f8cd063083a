/*
 * Drives the app's TPO reading screens under Robolectric, starting from the Exercise tab of
 * MainActivity and following each started Intent into the next activity through next, so every
 * test walks the path a user's taps would take. The tests share static app state: StaticData
 * fields, the TPODaan1 arrays and TPOContent.back_flag, the last of which setUp resets along with
 * the log buffer. Analytics events are counted from log lines tagged GAV3, and uploads are checked
 * through the files under Phone.SERVER_DATA and a share page fetched by URL. Where a result
 * arrives after a click, the tests wait with Phone.waitFor.
 */
package com.jalrodex.tuofu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.activities.Exercise;
import com.jalrodex.tuofu.activities.MainActivity;
import com.jalrodex.tuofu.activities.tpo.TPOAnalysis;
import com.jalrodex.tuofu.activities.tpo.TPOContent;
import com.jalrodex.tuofu.activities.tpo.TPODaan1;
import com.jalrodex.tuofu.activities.tpo.TPONumber;
import com.jalrodex.tuofu.activities.tpo.TPOReadNew;
import com.jalrodex.tuofu.activities.tpo.TPOResult;
import com.jalrodex.tuofu.activities.tpo.TpoActivity;
import com.jalrodex.tuofu.constant.StaticData;
import com.jalrodex.tuofu.db.DBHelperScore;
import com.jalrodex.tuofu.db.HavenLearn;
import com.jalrodex.tuofu.utiles.tpo.TPORead;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** TPO reading: the grid, a set's menu, practice, the mock exam, results, analysis, upload and share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TpoReadingTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		Phone.setUp();
		app = RuntimeEnvironment.getApplication();
		// back_flag is static, so a value left by an earlier test would otherwise carry into this
		// one.
		TPOContent.back_flag = false;
		// Clearing the log makes ga count only the events logged during the current test.
		ShadowLog.clear();
	}

	/**
	 * Launches MainActivity as the launcher would and casts its current child activity, so the
	 * cast fails unless the Exercise tab is the one shown first.
	 */
	private Exercise exercise() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return (Exercise) Robolectric.buildActivity(MainActivity.class, launch).setup().get().getCurrentActivity();
	}

	/** The screen that the last tap started, built with the Intent the app sent. */
	private <T extends Activity> ActivityController<T> next(Class<T> cls) {
		// getNextStartedActivity removes the Intent it returns, so each call sees the next screen
		// started after the previous one.
		Intent i = shadowOf(app).getNextStartedActivity();
		// A tap that started some other screen fails here with both class names, before anything
		// is built.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * A label matches any message that contains it, so a short label such as "_do_submit" would
	 * also count longer events that include it.
	 */
	private static int ga(String label) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAV3")) {
			n += item.msg.contains(label) ? 1 : 0;
		}
		return n;
	}

	/** Exercise tab, tile "read", then cell n of the grid. */
	private ActivityController<TPONumber> menu(int n) throws Exception {
		// The grid is reached through the Exercise tile, and the cell's tap is checked before the
		// set menu is built.
		exercise().findViewById(R.id.read).performClick();
		TpoActivity grid = next(TpoActivity.class).get();
		ViewGroup out = grid.findViewById(R.id.out_ll);
		// Cells sit three to a row: cell n is in row (n-1)/3 and column (n-1)%3, so n = 5 gives
		// row 1, column 1.
		ViewGroup cell = (ViewGroup) ((ViewGroup) out.getChildAt((n - 1) / 3)).getChildAt((n - 1) % 3);
		// Waits until the cell's first child has a background, which shows that the grid has
		// filled the cell.
		assertTrue(Phone.waitFor(() -> cell.getChildAt(0).getBackground() != null));
		assertEquals("TPO", text(grid, R.id.title));
		// Eleven rows of three hold at most 33 cells.
		assertEquals(11, out.getChildCount());
		View badge = cell.getChildAt(3);
		// The badge is shown only for a set that HavenLearn has not recorded as learned, keyed by
		// the set number as a string.
		assertEquals(new HavenLearn(app).isLearned("" + n) ? View.GONE : View.VISIBLE, badge.getVisibility());
		cell.performClick();
		// The tap both hides the badge and records the set as learned, as the next line checks.
		assertEquals(View.GONE, badge.getVisibility());
		assertTrue(new HavenLearn(app).isLearned("" + n));
		return next(TPONumber.class);
	}

	/** A tap where the user's finger lands: down and up on the parent at the child's place. */
	private static void touch(ViewGroup parent, View child) {
		// getLeft and getTop are relative to the child's parent, so these coordinates land 2
		// pixels inside the child's corner for a direct child of parent.
		float x = child.getLeft() + 2, y = child.getTop() + 2;
		parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		parent.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		// A view posts its click when the up event arrives, so the main looper is idled to run
		// that click before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gridOpensASetAndTheTitleTextOfARowOpensItsPassage() throws Exception {
		TPONumber m = menu(5).get();
		assertEquals("TPO5", text(m, R.id.tpotitle));
		assertEquals("TPO5", StaticData.TPO_number);
		String shown = Phone.texts(m);
		// Set 5 lists reading passages only; a listening lecture label would mean the wrong
		// section was built.
		assertTrue(shown, shown.contains("Passage1") && shown.contains("Passage3") && !shown.contains("Lecture1"));
		// No result is saved yet, so passage 1's score row stays hidden.
		assertEquals(View.GONE, m.findViewById(R.id.show_pb_ll1).getVisibility());
		// S13: the row's title text no longer swallows the tap
		touch((ViewGroup) m.findViewById(R.id.number_rl2), m.findViewById(R.id.passage2));
		TPOContent c = next(TPOContent.class).get();
		assertEquals("Passage2", text(c, R.id.tpocontitle));
		assertTrue(Phone.texts(c).contains("Desert Plants 5-2"));
		// S14: the label names the set, not the passage
		assertEquals(1, ga("003_TPO_TPO5_R_passage2"));
	}

	@Test
	public void practiceSubmitsShowsTheResultAndGoesBackToAQuestion() throws Exception {
		menu(5).get().findViewById(R.id.number_rl1).performClick();
		ActivityController<TPOContent> cc = next(TPOContent.class);
		TPOContent c = cc.get();
		assertTrue(Phone.texts(c).contains("Coral Reefs have long been studied."));
		// A tap on the passage's scroll area brings up the submit button checked next.
		c.findViewById(R.id.scllor).performClick();
		assertEquals(View.VISIBLE, c.findViewById(R.id.save_btn).getVisibility());
		// Waits until the answer page has loaded and flagged question index 1 as a multiple-choice
		// question.
		assertTrue(Phone.waitFor(() -> TPODaan1.morechice[1]));
		assertEquals(Arrays.asList("C", "A C", "A C E"), StaticData.truedaan);
		// B is wrong for question 1, while A and C, and then A, C and E, match the keys of
		// questions 2 and 3, which gives two right out of three.
		TPODaan1.chooseB[0].performClick();
		TPODaan1.chooseA[1].performClick();
		TPODaan1.chooseC[1].performClick();
		for (int i : new int[] { 0, 2, 4 }) {
			TPODaan1.choose[i].performClick();
		}
		// click[0] reveals the explanation of question 1.
		TPODaan1.click[0].performClick();
		assertEquals(View.VISIBLE, TPODaan1.daanshow[0].getVisibility());
		assertEquals("1，C。第1段说最早的研究在16世纪。", TPODaan1.daanshow[0].getText().toString());
		c.findViewById(R.id.save_btn).performClick();

		TPOResult r = next(TPOResult.class).get();
		assertEquals("2/3", text(r, R.id.truenumber));
		// 2 of 3 is 66.67 percent, which is shown as 66 and not rounded up to 67.
		assertEquals("66%", text(r, R.id.trueandfalse));
		assertEquals("Passage1", text(r, R.id.tporesulttitle));
		// The score is stored under the set and passage joined, as the ratio and the percentage
		// without its sign.
		assertEquals(Arrays.asList("2/3", "66"), new DBHelperScore(app).findScore("TPO5Passage1"));
		ListView list = r.findViewById(R.id.result_list);
		shadowOf(list).populateItems();
		String rows = Phone.texts(list);
		// Right answers are listed before wrong ones: questions 2 and 3, each with its
		// explanation, come first, and question 1 follows the "Wrong" heading.
		assertTrue(rows, rows.startsWith("Right\n2. Which TWO tools does paragraph 2 name?\n解析\n3. Choose")
				&& rows.contains("Wrong\n1. When were coral reefs first studied?"));
		// a question of the list: back on the answer page at that question
		shadowOf(list).performItemClick(1);
		// The result screen closes itself and the content screen is brought back by pausing and
		// resuming it.
		assertTrue(r.isFinishing());
		cc.pause().resume();
		// 300 ms of looper time lets the delayed page switch and scroll run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(1, ((ViewPager) c.findViewById(R.id.viewPager)).getCurrentItem());
		int y = TPODaan1.scrollview.getScrollY();
		// The scroll lies below question 0's option D and no further than question 1's title, so
		// the tapped row led back to that question's place.
		assertTrue(y > TPODaan1.chooseD[0].getTop() && y <= TPODaan1.titlearray[1].getTop());
		cc.pause().stop().destroy();
	}

	/** Opens the exam the way the "readexam" tile does, starts it and scrolls the passage to its end. */
	private TPOReadNew exam(Intent i) {
		TPOReadNew e = Robolectric.buildActivity(TPOReadNew.class, i).setup().get();
		// Opening the exam shows a start dialog; its confirm button starts the timer and the
		// passage.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(Phone.texts(d.getWindow().getDecorView()).contains("阅读模考即将开始，请做好准备"));
		d.findViewById(R.id.test_yes).performClick();
		// The questions stay hidden until the passage has been scrolled to its end.
		assertEquals(View.GONE, e.findViewById(R.id.show_question).getVisibility());
		ScrollView sv = e.findViewById(R.id.scroll_essay);
		// The content height minus the viewport height is the largest offset a ScrollView can
		// reach, which is the end of the passage.
		sv.scrollTo(0, sv.getChildAt(0).getMeasuredHeight() - sv.getHeight());
		// The move event makes the exam check the scroll position and reveal the questions.
		sv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 5, 0));
		assertEquals(View.VISIBLE, e.findViewById(R.id.show_question).getVisibility());
		return e;
	}

	/**
	 * Option ids in letter order, so the letter minus 'A' indexes this array: A is 0 and G is 6.
	 */
	private static final int[] CHOICES = { R.id.choose_a, R.id.choose_b, R.id.choose_c, R.id.choose_d, R.id.choose_e,
			R.id.choose_f, R.id.choose_g };

	private static void pick(Activity e, String letters) {
		// Spaces and slashes are dropped, so a key such as "A C / E" clicks A, C and E once each.
		for (char l : letters.replaceAll("[ /]", "").toCharArray()) {
			e.findViewById(CHOICES[l - 'A']).performClick();
		}
	}

	@Test
	public void examFromTheExerciseTabSavesTheScoreThatTheSetMenuShows() throws Exception {
		exercise().findViewById(R.id.readexam).performClick();
		Intent i = shadowOf(app).getNextStartedActivity();
		// The tile stores the chosen set in StaticData.number before the exam starts.
		int n = StaticData.number;
		// The passage number is read as the digit at position 7 of the extra the tile sends.
		int p = i.getStringExtra("com.jalrodex.choose").charAt(7) - '0';
		TPOReadNew e = exam(i);
		assertEquals("TPO" + n, StaticData.TPO_number);
		// len is the last question's index, so the loop answers len + 1 questions and clicks
		// "next" after each one but the last.
		int len = TPOReadNew.len;
		for (int q = 0; q <= len; q++) {
			pick(e, StaticData.truedaan.get(q));
			if (q < len) {
				e.findViewById(R.id.next).performClick();
			}
		}
		// Lets over a second pass, so the timer leaves its start value of 20:00 before the submit.
		SystemClock.sleep(1100);
		assertTrue(Phone.waitFor(() -> !text(e, R.id.time).equals("20:00")));
		e.findViewById(R.id.save_btn).performClick();
		TPOResult r = next(TPOResult.class).get();
		// For len = 2 this is "3/3", the score of an all-right submit.
		String all = (len + 1) + "/" + (len + 1);
		assertEquals(all, text(r, R.id.truenumber));
		assertEquals("100%", text(r, R.id.trueandfalse));
		// A few seconds of work shows as "00:0" and a second digit.
		assertTrue(text(r, R.id.worktime).startsWith("00:0"));
		assertEquals(R.drawable.goldmedal, shadowOf(((android.widget.ImageView) r.findViewById(R.id.medal)).getDrawable()).getCreatedFromResId());
		// S15: one submit, one event
		assertEquals(1, ga("006_TPO_TPO" + n + "_R_passage" + p + "_do_submit"));
		e.finish();

		// Reopening the same set's menu shows the score the exam has just saved.
		TPONumber m = menu(n).get();
		// The rows, scores and bars are indexed by passage - 1.
		int[] row = { R.id.show_pb_ll1, R.id.show_pb_ll2, R.id.show_pb_ll3 };
		int[] score = { R.id.number1, R.id.number2, R.id.number3 };
		int[] bar = { R.id.pb1, R.id.pb2, R.id.pb3 };
		assertEquals(View.VISIBLE, m.findViewById(row[p - 1]).getVisibility());
		assertEquals(all, text(m, score[p - 1]));
		assertEquals(100, ((ProgressBar) m.findViewById(bar[p - 1])).getProgress());
	}

	/** The "readexam" tile's path, with set n and passage p in place of its random picks. */
	private TPOReadNew exam(int n, int p) {
		// The same static that the tile sets; getTPORead takes the passage before the set and
		// starts TPOReadNew.
		StaticData.number = n;
		TPORead.getInstance().getTPORead(app, p, n, TPOReadNew.class);
		return exam(shadowOf(app).getNextStartedActivity());
	}

	private static boolean picked(Activity a, int id) {
		// An option counts as picked when its text has the colour tpo_daan_jirxi_color, and as
		// marked when it has tpo_true_color.
		return ((TextView) a.findViewById(id)).getCurrentTextColor() == a.getResources().getColor(R.color.tpo_daan_jirxi_color);
	}

	private static boolean marked(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getCurrentTextColor() == a.getResources().getColor(R.color.tpo_true_color);
	}

	@Test
	public void examQuestionsMoveBackAndForthAndTheAnalysisExplainsEachQuestion() throws Exception {
		TPOReadNew e = exam(7, 1);
		// On question 0, "previous" is hidden.
		assertEquals(View.GONE, e.findViewById(R.id.previous).getVisibility());
		// B is a wrong answer, which is why the result below is 2/3.
		e.findViewById(R.id.choose_b).performClick();
		e.findViewById(R.id.next).performClick();
		assertEquals("2. Which TWO tools does paragraph 2 name?", text(e, R.id.question));
		pick(e, "A C");
		e.findViewById(R.id.next).performClick();
		// S8: the last question's E and F are its own options
		assertEquals("They change.", text(e, R.id.choose_e));
		assertEquals("They were found last year.", text(e, R.id.choose_f));
		assertEquals(View.GONE, e.findViewById(R.id.choose_g).getVisibility());
		assertEquals(View.GONE, e.findViewById(R.id.next).getVisibility());
		pick(e, "A C E");
		e.findViewById(R.id.previous).performClick();
		// S10: a revisited multiple choice question: a tap on a picked letter drops it
		assertTrue(picked(e, R.id.choose_a) && picked(e, R.id.choose_c));
		e.findViewById(R.id.choose_a).performClick();
		assertFalse(picked(e, R.id.choose_a));
		// A is picked again so question 2 stays right.
		e.findViewById(R.id.choose_a).performClick();
		// S9: back at question 0, "previous" goes and "next" shows
		e.findViewById(R.id.previous).performClick();
		assertEquals(View.GONE, e.findViewById(R.id.previous).getVisibility());
		assertEquals(View.VISIBLE, e.findViewById(R.id.next).getVisibility());
		assertTrue(picked(e, R.id.choose_b));
		// The exam is submitted from question 0, after moving back through all the questions.
		e.findViewById(R.id.save_btn).performClick();

		TPOResult r = next(TPOResult.class).get();
		assertEquals("2/3", text(r, R.id.truenumber));
		ListView list = r.findViewById(R.id.result_list);
		shadowOf(list).populateItems();
		// S11: the analysis of a multiple choice question marks its letters
		shadowOf(list).performItemClick(1);
		TPOAnalysis a = next(TPOAnalysis.class).get();
		assertEquals("Passage1", text(a, R.id.tpolisteningtitle));
		assertTrue(marked(a, R.id.choose_a) && marked(a, R.id.choose_c) && !marked(a, R.id.choose_b));
		assertEquals(StaticData.effort.get(1), text(a, R.id.analysis));
		// look_essay switches between the passage text and the question, and a second tap switches
		// back.
		a.findViewById(R.id.look_essay).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.show_question).getVisibility());
		assertTrue(text(a, R.id.show_essay).startsWith("Today people study them with"));
		a.findViewById(R.id.look_essay).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.show_question).getVisibility());
		// S12, S8: the summary question has no paragraph, and its E and F are its own
		shadowOf(list).performItemClick(2);
		a = next(TPOAnalysis.class).get();
		assertEquals(View.GONE, a.findViewById(R.id.look_essay).getVisibility());
		assertEquals("They change.", text(a, R.id.choose_e));
		assertTrue(marked(a, R.id.choose_e));
		// S16: the last question's label has its number
		assertEquals(1, ga("_do_submit_answer 2"));
		// Position 4 is the wrong question 1, after the "Wrong" heading, so its analysis shows the
		// picked B beside the marked A.
		shadowOf(list).performItemClick(4);
		a = next(TPOAnalysis.class).get();
		assertTrue(text(a, R.id.show_essay).contains("century"));
		assertTrue(picked(a, R.id.choose_b) && marked(a, R.id.choose_a));
		e.finish();

		// passage 3: seven options, the key in two groups
		e = exam(7, 3);
		// Question 2 of passage 3 uses all seven options, with G shown.
		e.findViewById(R.id.next).performClick();
		assertEquals("They cost a lot.", text(e, R.id.choose_g));
	}

	/**
	 * Builds TPOResult directly with one right and one wrong question id, which gives "1/2" and
	 * "50%"; time is left out when null.
	 */
	private TPOResult result(String time) {
		StaticData.TPO_number = "TPO5";
		StaticData.TPO_number_content = "Passage1";
		Intent i = new Intent(app, TPOResult.class).putExtra("com.jalrodex.right", new ArrayList<String>(Arrays.asList("q1")))
				.putExtra("com.jalrodex.wrong", new ArrayList<String>(Arrays.asList("q2"))).putExtra("com.jalrodex.state", true)
				.putExtra("com.jalrodex.exam", true);
		return Robolectric.buildActivity(TPOResult.class, time == null ? i : i.putExtra("com.jalrodex.time", time)).setup().get();
	}

	private static File[] shares() {
		// listFiles returns null when the folder does not exist yet, so this then counts zero
		// shares.
		File[] f = new File(Phone.SERVER_DATA, "tpo_shares").listFiles();
		return f == null ? new File[0] : f;
	}

	@Test
	public void aResultIsUploadedAndShared() throws Exception {
		int before = shares().length;
		TPOResult r = result("01:05");
		r.findViewById(R.id.tposhare_score).performClick();
		// A progress dialog is shown while the result is uploaded.
		assertTrue(Phone.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("正在提交数据，请稍等……"));
		// The share popup appears only after the upload has answered, and the dialog is closed by
		// then.
		assertTrue(Phone.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(before + 1, shares().length);
		// The newest share is the file named after the count, e.g. "1.json" when there were none
		// before.
		File saved = new File(Phone.SERVER_DATA, "tpo_shares/" + shares().length + ".json");
		String json = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
		assertTrue(json, json.contains("\"tpo_number\":\"TPO5\"") && json.contains("\"time\":\"01:05\"")
				&& json.contains("\"score\":\"50%\"") && json.contains("\"ratio\":\"1/2\""));
		// The share page is fetched by the same number and shows the set, the passage and the
		// score.
		try (InputStream in = new URL("http://appbg.example/toefl_shares/" + shares().length).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page, page.contains("TPO5 Passage1") && page.contains("1/2 (50%)"));
		}
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		// Choosing a share target closes the popup, and toasts follow for the start and the
		// success of the share.
		popup.getContentView().findViewById(R.id.share_sinaweibo).performClick();
		assertFalse(popup.isShowing());
		assertTrue(Phone.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(ShadowToast.showedToast("开始分享"));
		// a second tap shares again without a second upload
		r.findViewById(R.id.tposhare_score).performClick();
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
		// The share count is unchanged, so the second popup was shown without a second upload.
		assertEquals(before + 1, shares().length);
	}

	@Test
	public void aResultTheServerRefusesShowsItsMessage() throws Exception {
		int before = shares().length;
		// a result with no time (as a listening practice's second submit sends it): the server answers code 1
		TPOResult r = result(null);
		r.findViewById(R.id.tposhare_score).performClick();
		// A refused upload shows the failure toast, closes the dialog, opens no popup and adds no
		// share file.
		assertTrue(Phone.waitFor(() -> "提交数据失败，请检查你的网络".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, shadowOf(app).getLatestPopupWindow());
		assertEquals(before, shares().length);
	}
}
