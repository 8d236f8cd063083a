/*
 * Shows the review screen for one answered question. It reads a question index and a
 * reading-or-listening flag from the launching Intent, fills the question and option views from
 * static lists, highlights what the user picked, then marks the answer key. All data comes from
 * static fields of TPOReadNew, TPOListenlandscape and StaticData, which must already hold entries
 * for this index before the screen opens. onCreate runs init, show, showUserChoose and showTrue in
 * that order, and a toggle button swaps the question panel for the passage text.
 */
package com.jalrodex.tuofu.activities.tpo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.activities.widget.Radio_Check;
import com.jalrodex.tuofu.constant.StaticData;

public class TPOAnalysis extends Activity implements OnClickListener {
	/**
	 * Option views A to G; E, F and G only get text for the reading item whose index equals
	 * TPOReadNew.len.
	 */
	private TextView title, answer_a, answer_b, answer_c, answer_d, answer_e,
			answer_f, answer_g, question, analysis, show_essay;
	private ImageView look_essay;

	private LinearLayout show_question;

	/**
	 * Question index from the Intent, or -1 when the extra is absent; every lookup below uses it
	 * as a list or array index, so the caller must supply it.
	 */
	private int number;
	/**
	 * True selects the reading sources (TPOReadNew, StaticData.truedaan), false the listening ones
	 * (StaticData.audiochoose, TPOListenlandscape).
	 */
	private boolean reading;
	/**
	 * False while the question panel is shown and true while the passage is shown; it starts
	 * false, matching show() hiding the passage.
	 */
	private boolean lookstate;
	private ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView adds the content, or
		// Android rejects the request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tpoanalysis);
		number = getIntent().getIntExtra("number", -1);
		reading = getIntent().getBooleanExtra("state", false);
		// init must run first because the later steps use the views it looks up; showTrue runs
		// after showUserChoose, so the key's marks are applied after the user's picks on the same
		// views.
		init();
		show();
		showUserChoose();
		showTrue();
	}

	/**
	 * Binds every view field and wires the two clickable views to onClick; the fields stay null
	 * until this runs.
	 */
	private void init() {
		back = (ImageButton) findViewById(R.id.tpoback);
		title = (TextView) findViewById(R.id.tpolisteningtitle);
		answer_a = (TextView) findViewById(R.id.choose_a);
		answer_b = (TextView) findViewById(R.id.choose_b);
		answer_c = (TextView) findViewById(R.id.choose_c);
		answer_d = (TextView) findViewById(R.id.choose_d);
		answer_e = (TextView) findViewById(R.id.choose_e);
		answer_f = (TextView) findViewById(R.id.choose_f);
		answer_g = (TextView) findViewById(R.id.choose_g);
		question = (TextView) findViewById(R.id.question);
		analysis = (TextView) findViewById(R.id.analysis);
		show_essay = (TextView) findViewById(R.id.show_essay);
		show_question = (LinearLayout) findViewById(R.id.show_question);
		look_essay = (ImageView) findViewById(R.id.look_essay);
		back.setOnClickListener(this);
		look_essay.setOnClickListener(this);

	}

	/**
	 * Items are stored five entries apiece, question then options A to D, so item 3 reads indices
	 * 15 to 19. Reading uses TPOReadNew.totalstring and listening uses StaticData.audiochoose.
	 */
	private void show() {
		title.setText(StaticData.TPO_number_content);
		if (reading) {
			// Only the item at index len can carry options beyond D, taken from the entries after
			// its own five.
			if (number == TPOReadNew.len) {
				// lenlast + 4 is compared with 4, 5 and 6: lenlast 0 hides E to G, 1 shows E, 2
				// shows E and F, and any other value, negatives included, shows all three.
				if (TPOReadNew.lenlast + 4 == 4) {
					answer_e.setVisibility(View.GONE);
					answer_f.setVisibility(View.GONE);
					answer_g.setVisibility(View.GONE);
				} else if (TPOReadNew.lenlast + 4 == 5) {
					answer_e.setVisibility(View.VISIBLE);
					// E, F and G are read from the entries right after this item's five, len * 5 +
					// 5 to len * 5 + 7. With len = 12 that is indices 65, 66 and 67.
					answer_e.setText(TPOReadNew.totalstring.get(TPOReadNew.len
							* 5 + 0 + 5));
					answer_f.setVisibility(View.GONE);
					answer_g.setVisibility(View.GONE);
				} else if (TPOReadNew.lenlast + 4 == 6) {
					answer_e.setVisibility(View.VISIBLE);
					answer_e.setText(TPOReadNew.totalstring.get(TPOReadNew.len
							* 5 + 0 + 5));
					answer_f.setText(TPOReadNew.totalstring.get(TPOReadNew.len
							* 5 + 1 + 5));
					answer_f.setVisibility(View.VISIBLE);
					answer_g.setVisibility(View.GONE);
				} else {
					answer_e.setVisibility(View.VISIBLE);
					answer_f.setVisibility(View.VISIBLE);
					answer_g.setVisibility(View.VISIBLE);
					answer_e.setText(TPOReadNew.totalstring.get(TPOReadNew.len
							* 5 + 0 + 5));
					answer_f.setText(TPOReadNew.totalstring.get(TPOReadNew.len
							* 5 + 1 + 5));
					answer_g.setText(TPOReadNew.totalstring.get(TPOReadNew.len
							* 5 + 2 + 5));
				}
				// The item's own five entries still start at number * 5; with len = 12 these are
				// indices 60 to 64.
				question.setText(TPOReadNew.totalstring.get(number * 5));
				answer_a.setText(TPOReadNew.totalstring.get(number * 5 + 1));
				answer_b.setText(TPOReadNew.totalstring.get(number * 5 + 2));
				answer_c.setText(TPOReadNew.totalstring.get(number * 5 + 3));
				answer_d.setText(TPOReadNew.totalstring.get(number * 5 + 4));
			} else {
				question.setText(TPOReadNew.totalstring.get(number * 5));
				answer_a.setText(TPOReadNew.totalstring.get(number * 5 + 1));
				answer_b.setText(TPOReadNew.totalstring.get(number * 5 + 2));
				answer_c.setText(TPOReadNew.totalstring.get(number * 5 + 3));
				answer_d.setText(TPOReadNew.totalstring.get(number * 5 + 4));
				answer_e.setText("");
				answer_f.setText("");
				answer_g.setText("");
			}
			// The explanation shown under the options comes from StaticData.effort at the same
			// index.
			analysis.setText(StaticData.effort.get(number));
			// Logging only; the second value printed is the 0-based paragraph index.
			Log.i("fwr", "index=" + TPOReadNew.essay.size() + "        "
					+ (TPOReadNew.data_d.get(number).getArticleQuestionIndex()-1 ));
			// getArticleQuestionIndex is 1-based while essay is 0-based; a blank index (-1) has no
			// paragraph to show.
			int idx = TPOReadNew.data_d.get(number).getArticleQuestionIndex();
			// With 5 paragraphs, idx 3 shows essay.get(2), while idx 0 or 6 hides the button so
			// the passage can never be opened.
			if (idx >= 1 && idx <= TPOReadNew.essay.size()) {
				show_essay.setText(TPOReadNew.essay.get(idx - 1));
			} else {
				look_essay.setVisibility(View.GONE);
			}
		} else {
			// Listening items use the same five-per-item layout; the explanation comes from
			// StaticData.audiodaan and is trimmed, and the passage button is always hidden.
			question.setText(StaticData.audiochoose.get(number * 5));
			answer_a.setText(StaticData.audiochoose.get(number * 5 + 1));
			answer_b.setText(StaticData.audiochoose.get(number * 5 + 2));
			answer_c.setText(StaticData.audiochoose.get(number * 5 + 3));
			answer_d.setText(StaticData.audiochoose.get(number * 5 + 4));
			answer_e.setText("");
			answer_f.setText("");
			answer_g.setText("");
			analysis.setText(StaticData.audiodaan.get(number).trim());
			look_essay.setVisibility(View.GONE);
		}
		// The passage always starts hidden, so the question panel shows first.
		show_essay.setVisibility(View.GONE);
	}

	/**
	 * 显示用户选择的答案
	 */
	private void showUserChoose() {
		// chooseData.get(number) is a list of chosen letters. Multi-choice items read from entry 1
		// onward and match A to G; single-choice items read entry 0 only and match A to D.
		if (reading) {
			if (TPOReadNew.morechice[number]) {
				// Starts at i = 1, so entry 0 is never highlighted here; a list of size 3 checks
				// entries 1 and 2.
				for (int i = 1; i < TPOReadNew.chooseData.get(number).size(); i++) {
					if ("A".equals(TPOReadNew.chooseData.get(number).get(i))) {
						Radio_Check.showBtn(getApplicationContext(), answer_a,
								R.drawable.a_hlighted);
					} else if ("B".equals(TPOReadNew.chooseData.get(number)
							.get(i))) {
						Radio_Check.showBtn(getApplicationContext(), answer_b,
								R.drawable.b_hlighted);
					} else if ("C".equals(TPOReadNew.chooseData.get(number)
							.get(i))) {
						Radio_Check.showBtn(getApplicationContext(), answer_c,
								R.drawable.c_hlighted);
					} else if ("D".equals(TPOReadNew.chooseData.get(number)
							.get(i))) {
						Radio_Check.showBtn(getApplicationContext(), answer_d,
								R.drawable.d_hlighted);
					} else if ("E".equals(TPOReadNew.chooseData.get(number)
							.get(i))) {
						Radio_Check.showBtn(getApplicationContext(), answer_e,
								R.drawable.e_hlighted);
					} else if ("F".equals(TPOReadNew.chooseData.get(number)
							.get(i))) {
						Radio_Check.showBtn(getApplicationContext(), answer_f,
								R.drawable.f_hlighted);
					} else if ("G".equals(TPOReadNew.chooseData.get(number)
							.get(i))) {
						Radio_Check.showBtn(getApplicationContext(), answer_g,
								R.drawable.g_hlighted);
					}
				}
			} else {
				// Only entry 0 is compared; a value outside A to D, such as "E" or "", highlights
				// nothing.
				if ("A".equals(TPOReadNew.chooseData.get(number).get(0))) {
					Radio_Check.showBtn(getApplicationContext(), answer_a,
							R.drawable.a_hlighted);
				} else if ("B".equals(TPOReadNew.chooseData.get(number).get(0))) {
					Radio_Check.showBtn(getApplicationContext(), answer_b,
							R.drawable.b_hlighted);
				} else if ("C".equals(TPOReadNew.chooseData.get(number).get(0))) {
					Radio_Check.showBtn(getApplicationContext(), answer_c,
							R.drawable.c_hlighted);
				} else if ("D".equals(TPOReadNew.chooseData.get(number).get(0))) {
					Radio_Check.showBtn(getApplicationContext(), answer_d,
							R.drawable.d_hlighted);
				}
			}
		} else {
			// Listening picks are read the same way from TPOListenlandscape.moreclick and
			// TPOListenlandscape.data, but only A to D are matched in both branches.
			if (TPOListenlandscape.moreclick[number]) {
				for (int i = 1; i < TPOListenlandscape.data.get(number).size(); i++) {
					if ("A".equals(TPOListenlandscape.data.get(number).get(i))) {
						Radio_Check.showBtn(getApplicationContext(), answer_a,
								R.drawable.a_hlighted);
					} else if ("B".equals(TPOListenlandscape.data.get(number)
							.get(i))) {
						Radio_Check.showBtn(getApplicationContext(), answer_b,
								R.drawable.b_hlighted);
					} else if ("C".equals(TPOListenlandscape.data.get(number)
							.get(i))) {
						Radio_Check.showBtn(getApplicationContext(), answer_c,
								R.drawable.c_hlighted);
					} else if ("D".equals(TPOListenlandscape.data.get(number)
							.get(i))) {
						Radio_Check.showBtn(getApplicationContext(), answer_d,
								R.drawable.d_hlighted);
					}
				}
			} else {
				if ("A".equals(TPOListenlandscape.data.get(number).get(0))) {
					Radio_Check.showBtn(getApplicationContext(), answer_a,
							R.drawable.a_hlighted);
				} else if ("B".equals(TPOListenlandscape.data.get(number)
						.get(0))) {
					Radio_Check.showBtn(getApplicationContext(), answer_b,
							R.drawable.b_hlighted);
				} else if ("C".equals(TPOListenlandscape.data.get(number)
						.get(0))) {
					Radio_Check.showBtn(getApplicationContext(), answer_c,
							R.drawable.c_hlighted);
				} else if ("D".equals(TPOListenlandscape.data.get(number)
						.get(0))) {
					Radio_Check.showBtn(getApplicationContext(), answer_d,
							R.drawable.d_hlighted);
				}
			}
		}
	}

	/**
	 * 显示真实答案
	 */
	private void showTrue() {
		// Reading keys come from StaticData.truedaan. Multi-choice letters are matched with
		// contains, so "BD" marks B and D, while single-choice keys must equal one letter exactly.
		if (reading) {
			if (TPOReadNew.morechice[number]) {
				// For the item at len, the key is the last entry of truedaan rather than the entry
				// at number, split on "/".
				if (number == TPOReadNew.len) {
					String[] last = StaticData.truedaan
							.get(StaticData.truedaan.size() - 1).split("/");
					// With no "/", every letter A to G found in the key is marked with
					// showBtnTrue; "ACE" marks A, C and E.
					if (last.length == 1) {
						if (last[0].contains("A")) {
							Radio_Check.showBtnTrue(getApplicationContext(),
									answer_a, R.drawable.a_choose);
						}
						if (last[0].contains("B")) {
							Radio_Check.showBtnTrue(getApplicationContext(),
									answer_b, R.drawable.b_choose);
						}
						if (last[0].contains("C")) {
							Radio_Check.showBtnTrue(getApplicationContext(),
									answer_c, R.drawable.c_choose);
						}
						if (last[0].contains("D")) {
							Radio_Check.showBtnTrue(getApplicationContext(),
									answer_d, R.drawable.d_choose);
						}
						if (last[0].contains("E")) {
							Radio_Check.showBtnTrue(getApplicationContext(),
									answer_e, R.drawable.e_choose);
						}
						if (last[0].contains("F")) {
							Radio_Check.showBtnTrue(getApplicationContext(),
									answer_f, R.drawable.f_choose);
						}
						if (last[0].contains("G")) {
							Radio_Check.showBtnTrue(getApplicationContext(),
									answer_g, R.drawable.g_choose);
						}
					} else {
						// Part 0 is marked with showBtnTrue and every later part with
						// showBtnTrue_blue.
						for (int i = 0; i < last.length; i++) {
							// For example, "AC/BE" splits into two parts: A and C go through
							// showBtnTrue, then B and E through showBtnTrue_blue.
							if (i == 0) {
								if (last[0].contains("A")) {
									Radio_Check.showBtnTrue(
											getApplicationContext(), answer_a,
											R.drawable.a_choose);
								}
								if (last[0].contains("B")) {
									Radio_Check.showBtnTrue(
											getApplicationContext(), answer_b,
											R.drawable.b_choose);
								}
								if (last[0].contains("C")) {
									Radio_Check.showBtnTrue(
											getApplicationContext(), answer_c,
											R.drawable.c_choose);
								}
								if (last[0].contains("D")) {
									Radio_Check.showBtnTrue(
											getApplicationContext(), answer_d,
											R.drawable.d_choose);
								}
								if (last[0].contains("E")) {
									Radio_Check.showBtnTrue(
											getApplicationContext(), answer_e,
											R.drawable.e_choose);
								}
								if (last[0].contains("F")) {
									Radio_Check.showBtnTrue(
											getApplicationContext(), answer_f,
											R.drawable.f_choose);
								}
								if (last[0].contains("G")) {
									Radio_Check.showBtnTrue(
											getApplicationContext(), answer_g,
											R.drawable.g_choose);
								}
							} else {
								if (last[i].contains("A")) {
									Radio_Check.showBtnTrue_blue(
											getApplicationContext(), answer_a,
											R.drawable.a_choose);
								}
								if (last[i].contains("B")) {
									Radio_Check.showBtnTrue_blue(
											getApplicationContext(), answer_b,
											R.drawable.b_choose);
								}
								if (last[i].contains("C")) {
									Radio_Check.showBtnTrue_blue(
											getApplicationContext(), answer_c,
											R.drawable.c_choose);
								}
								if (last[i].contains("D")) {
									Radio_Check.showBtnTrue_blue(
											getApplicationContext(), answer_d,
											R.drawable.d_choose);
								}
								if (last[i].contains("E")) {
									Radio_Check.showBtnTrue_blue(
											getApplicationContext(), answer_e,
											R.drawable.e_choose);
								}
								if (last[i].contains("F")) {
									Radio_Check.showBtnTrue_blue(
											getApplicationContext(), answer_f,
											R.drawable.f_choose);
								}
								if (last[i].contains("G")) {
									Radio_Check.showBtnTrue_blue(
											getApplicationContext(), answer_g,
											R.drawable.g_choose);
								}
							}
						}
					}
				} else {
					// Marks the letters of the key once.
					{
						// Only A to D are checked here, anywhere in truedaan.get(number).
						if (StaticData.truedaan.get(number).contains("A")) {
							Radio_Check.showBtnTrue(getApplicationContext(),
									answer_a, R.drawable.a_choose);
						}
						if (StaticData.truedaan.get(number).contains("B")) {
							Radio_Check.showBtnTrue(getApplicationContext(),
									answer_b, R.drawable.b_choose);
						}

						if (StaticData.truedaan.get(number).contains("C")) {
							Radio_Check.showBtnTrue(getApplicationContext(),
									answer_c, R.drawable.c_choose);
						}
						if (StaticData.truedaan.get(number).contains("D")) {
							Radio_Check.showBtnTrue(getApplicationContext(),
									answer_d, R.drawable.d_choose);
						}
					}
				}

			} else {
				// Exact comparison, so a key such as "AB" or "A " marks nothing.
				if ("A".equals(StaticData.truedaan.get(number))) {
					Radio_Check.showBtnTrue(getApplicationContext(), answer_a,
							R.drawable.a_choose);
				} else if ("B".equals(StaticData.truedaan.get(number))) {
					Radio_Check.showBtnTrue(getApplicationContext(), answer_b,
							R.drawable.b_choose);
				} else if ("C".equals(StaticData.truedaan.get(number))) {
					Radio_Check.showBtnTrue(getApplicationContext(), answer_c,
							R.drawable.c_choose);
				} else if ("D".equals(StaticData.truedaan.get(number))) {
					Radio_Check.showBtnTrue(getApplicationContext(), answer_d,
							R.drawable.d_choose);
				}
			}
		} else {
			// Listening keys come from TPOListenlandscape.con; for multi-choice, each of A to D
			// found in the key is marked, so "AD" marks A and D, and an empty key skips the loop
			// and marks nothing.
			if (TPOListenlandscape.moreclick[number]) {
				for (int k = 0; k < TPOListenlandscape.con[number].length(); k++) {
					if (TPOListenlandscape.con[number].contains("A")) {
						Radio_Check.showBtnTrue(getApplicationContext(),
								answer_a, R.drawable.a_choose);
					}
					if (TPOListenlandscape.con[number].contains("B")) {
						Radio_Check.showBtnTrue(getApplicationContext(),
								answer_b, R.drawable.b_choose);
					}

					if (TPOListenlandscape.con[number].contains("C")) {
						Radio_Check.showBtnTrue(getApplicationContext(),
								answer_c, R.drawable.c_choose);
					}
					if (TPOListenlandscape.con[number].contains("D")) {
						Radio_Check.showBtnTrue(getApplicationContext(),
								answer_d, R.drawable.d_choose);
					}
				}
			} else {
				// Single-choice listening keys must equal one letter exactly, as in the reading
				// branch.
				if ("A".equals(TPOListenlandscape.con[number])) {
					Radio_Check.showBtnTrue(getApplicationContext(), answer_a,
							R.drawable.a_choose);
				} else if ("B".equals(TPOListenlandscape.con[number])) {
					Radio_Check.showBtnTrue(getApplicationContext(), answer_b,
							R.drawable.b_choose);
				} else if ("C".equals(TPOListenlandscape.con[number])) {
					Radio_Check.showBtnTrue(getApplicationContext(), answer_c,
							R.drawable.c_choose);
				} else if ("D".equals(TPOListenlandscape.con[number])) {
					Radio_Check.showBtnTrue(getApplicationContext(), answer_d,
							R.drawable.d_choose);
				}
			}
		}
	}



	/**
	 * Reports the screen to the JPush library on resume; onPause sends the matching pause call.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * The two checks are separate ifs, but a view can match only one of them.
	 */
	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}

		if (v == look_essay) {
			// When the passage is showing, this restores the question panel and its button image;
			// otherwise it hides the panel and reveals the passage.
			if (lookstate) {// 显示题目
				look_essay.setImageResource(R.drawable.yuanwen_button);
				show_question.setVisibility(View.VISIBLE);
				show_essay.setVisibility(View.GONE);
			} else {// 显示原文
				look_essay.setImageResource(R.drawable.timu_button);
				show_question.setVisibility(View.GONE);
				show_essay.setVisibility(View.VISIBLE);
			}
			// The flag is flipped after the views change, so the next click reverses this one.
			lookstate = !lookstate;
		}
	}
}
