/*
 * Builds a scrollable answer sheet from the static StaticData lists, using five audiochoose
 * entries per question (the question, then options A to D) and one audiodaan entry holding that
 * question's answer text, and counts elapsed seconds with a Timer. onCreate sizes the per-question
 * arrays, then init creates and adds the views, openBtn clears the toggle flags and getData parses
 * the answer letters into con and seeds data; init, getData and onClick index the arrays onCreate
 * allocates. onClick records chosen letters in data until a question's explanation toggle is first
 * pressed, after which that question's choices are ignored and its correct options are marked.
 * Most fields are public static, so they outlive this Activity and other classes can read them.
 */
package com.jalrodex.tuofu.activities.tpo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.constant.StaticData;
import com.jalrodex.tuofu.utiles.DensityUtil;
import com.jalrodex.tuofu.utiles.GetCurrentData;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TPOListenDaan extends Activity implements OnClickListener {

	private TextView title;
	private LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	/**
	 * Per-question views indexed 0 to len-1; static so the static scroll helpers and other classes
	 * can reach them.
	 */
	public static TextView[] tvArray, tvdaan,analysisToggle;

	private static LinearLayout linearLayout;
	/**
	 * Question count, audiochoose.size()/5, so a trailing group shorter than five is dropped; e.g.
	 * 22 entries give 4 questions.
	 */
	public static int len;

	public static RadioGroup[] rg;
	public static RadioButton[] rba, rbb, rbc, rbd;
	/**
	 * True while a question's explanation is shown; flipped on each toggle press.
	 */
	private boolean[] openbtn;
	/**
	 * Set on the first toggle press of a question and cleared only by openBtn; while true, option
	 * clicks for that question are ignored.
	 */
	public static boolean[] clickbtn;
	/**
	 * True when the parsed answer has more than one letter, which selects the cumulative
	 * multi-choice handling in onClick.
	 */
	public static boolean[] moreclick;
	private int[] total_number;
	/**
	 * Answer letters per question as parsed by getData, e.g. "AC".
	 */
	public static String[] con;
	public static ArrayList<String> right = new ArrayList<String>(); 
	public static ArrayList<String> wrong = new ArrayList<String>(); 
	public static ScrollView sv;
	private int number = 0;
	// 每道题已选的选项
	public static List<List<String>> data = new ArrayList<List<String>>();
	
	public static Timer mTimer = new Timer();
	/**
	 * Seconds added one per MyTimerTask tick; nothing here resets it, so it keeps counting across
	 * instances of this Activity.
	 */
	public static long time_duration = 0;
	public static MyTimerTask mTimerTask;
	public static String time_duration_format;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tpolisteningdaan);
		len = StaticData.audiochoose.size() / 5;
		tvArray = new TextView[len];
		tvdaan = new TextView[len];
		rg = new RadioGroup[5];
		rba = new RadioButton[len];
		rbb = new RadioButton[len];
		rbc = new RadioButton[len];
		rbd = new RadioButton[len];
		analysisToggle = new TextView[len];
		openbtn = new boolean[len];
		clickbtn = new boolean[len];
		moreclick = new boolean[len];
		con = new String[len];
		total_number = new int[len];
		init();
		openBtn();
		getData();
		Log.i("fwr", "onCreate");
		// 初始化计时器
		if (mTimer != null && mTimerTask != null) {
			// Stops a task left by an earlier instance, since both tasks would otherwise add to
			// time_duration.
			mTimerTask.cancel();
			mTimer.cancel();
		} 
		mTimer = new Timer();
		mTimerTask = new MyTimerTask();
		// The first tick runs with no delay; onResume, which follows onCreate, cancels this timer
		// and schedules a fresh one with a one-second delay.
		mTimer.schedule(mTimerTask, 0, 1000);

	}

	private void getData() {
		for (int j = 0; j < len; j++) {

			// Takes the characters from index 5 up to the first "。" and strips spaces, so each
			// answer text must contain "。" after index 5 or substring throws.
			con[j] = StaticData.audiodaan.get(j).substring(5,StaticData.audiodaan.get(j).indexOf("。")).replaceAll(" ","");

			// A single letter marks a single-choice question; any longer string is treated as
			// multi-choice.
			if(con[j].length() == 1){
				moreclick[j] = false;
			}else{
				moreclick[j] = true;
			}
			Log.i("whh",con[j]);
			total_number[j] = 0;
			List<String> d = new ArrayList<String>();
			// Placeholder so data holds a list at index j; single-choice clicks replace this list,
			// multi-choice clicks append after it, giving e.g. [Z, A, C].
			d.add("Z");
			data.add(d);
		}
	}

	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		// The Timer is cancelled here, and onResume starts a new one.
		if (mTimer != null && mTimerTask != null) {
			mTimerTask.cancel();
			mTimer.cancel();
		} 
	};

	protected void onStop() {
		super.onStop();
		if (mTimer != null && mTimerTask != null) {
			mTimerTask.cancel();
			mTimer.cancel();
		} 
	}

	protected void onResume() {
		super.onResume();
		Log.i("fwr", "onResume");
		JPushInterface.onResume(this);
		// Timer.cancel has no effect on an already cancelled timer, so calling it after onPause is
		// harmless; the one-second delay keeps a resume from counting an instant tick.
		mTimer.cancel();
		mTimer = new Timer();
		mTimerTask = new MyTimerTask();
		mTimer.schedule(mTimerTask, 1000, 1000);
	}

	/**
	 * Runs on the Timer's own background thread, once per second while scheduled.
	 */
	static class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			Log.i("fwr","1111111111111111");
			
			time_duration += 1;
			
		}
	}
	
	/**
	 * 把毫秒数转换成固定格式的时间显示
	 */
	public static String forMateTime(long durctions){
		return GetCurrentData.forMateTime(durctions);
	} 

	/**
	 * Scrolls the answer sheet to its end through the static sv and linearLayout set in init.
	 */
	public static void seekPosition() {
		scrollToBottom(sv, linearLayout);

	}

	/**
	 * The Handler binds to the calling thread's Looper, so the scroll runs later from that
	 * thread's queue instead of immediately.
	 */
	public static void scrollToBottom(final View scroll, final View inner) {
		Handler mHandler = new Handler();

		mHandler.post(new Runnable() {
			public void run() {
				if (scroll == null || inner == null) {
					return;
				}

				// The furthest scroll is content height minus viewport height, e.g. 2400 - 1800 =
				// 600; shorter content gives a negative value, clamped to 0.
				int offset = inner.getMeasuredHeight() - scroll.getHeight();
				if (offset < 0) {
					offset = 0;
				}

				scroll.scrollTo(0, offset);
			}
		});
	}

	private void init() {
		sv = (ScrollView) findViewById(R.id.daansv);
		linearLayout = (LinearLayout) findViewById(R.id.tingli);
		Log.i("info", "----------------------" + len + "      "
				+ StaticData.audiochoose.size());
		// Same formula as onCreate, so the arrays sized there still fit.
		len = StaticData.audiochoose.size() / 5;
		Log.i("info", "----------------------" + len + "      "
				+ StaticData.audiochoose.size());
		for (int i = 0; i < len; i++) {
			tvArray[i] = new TextView(this);
			// Question i uses entries i*5 to i*5+4, e.g. i = 2 reads 10 for the question and 11 to
			// 14 for A to D.
			tvArray[i].setText(StaticData.audiochoose.get(i * 5));
			tvArray[i].setTextColor(Color.BLACK);
			tvArray[i].setTextSize(17);

			// These RadioButtons are not placed in a RadioGroup, so Android does not make them
			// exclusive; onClick sets exclusive or cumulative highlighting itself.
			rba[i] = new RadioButton(getApplicationContext());
			rba[i].setButtonDrawable(R.drawable.a_normal);
			rba[i].setText(StaticData.audiochoose.get(i * 5 + 1));
			rba[i].setTextColor(getResources().getColor(R.color.tpo_daan_default_color));

			rbb[i] = new RadioButton(getApplicationContext());
			rbb[i].setButtonDrawable(R.drawable.b_normal);
			rbb[i].setText(StaticData.audiochoose.get(i * 5 + 2));
			rbb[i].setTextColor(getResources().getColor(R.color.tpo_daan_default_color));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// A 6 dip top gap, converted to pixels for the screen density, separates B, C and D
			// from the option above.
			lp.setMargins(0, DensityUtil.dip2px(getApplicationContext(), 6), 0, 0);
			rbb[i].setLayoutParams(lp);

			rbc[i] = new RadioButton(getApplicationContext());
			rbc[i].setButtonDrawable(R.drawable.c_normal);
			rbc[i].setText(StaticData.audiochoose.get(i * 5 + 3));
			rbc[i].setTextColor(getResources().getColor(R.color.tpo_daan_default_color));
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp2.setMargins(0, DensityUtil.dip2px(getApplicationContext(), 6), 0, 0);
			rbc[i].setLayoutParams(lp2);

			rbd[i] = new RadioButton(getApplicationContext());
			rbd[i].setButtonDrawable(R.drawable.d_normal);
			rbd[i].setText(StaticData.audiochoose.get(i * 5 + 4));
			rbd[i].setTextColor(getResources().getColor(R.color.tpo_daan_default_color));
			LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp3.setMargins(0, DensityUtil.dip2px(getApplicationContext(), 6), 0, 0);
			rbd[i].setLayoutParams(lp3);
			
			

			rbc[i].setTextSize(17);
			rbb[i].setTextSize(17);

			rba[i].setTextSize(17);
			rbd[i].setTextSize(17);

			analysisToggle[i] = new TextView(getApplicationContext());
			// One LP_WW instance is shared by every toggle.
			analysisToggle[i].setLayoutParams(LP_WW);
			
			analysisToggle[i].setText("答案解析");

			analysisToggle[i].setTextSize(17);
			analysisToggle[i].setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.analyze_open),null);
			analysisToggle[i].setTextColor(getResources().getColor(R.color.tpo_true_color));
			

			tvdaan[i] = new TextView(getApplicationContext());
			Log.i("fxy",StaticData.audiodaan.size()+"    ");
			Log.i("fxy", StaticData.audiodaan.get(i).trim());
			tvdaan[i].setText(StaticData.audiodaan.get(i).trim());
			tvdaan[i].setTextColor(getResources()
					.getColor(R.color.black));
			tvdaan[i].setBackgroundResource(R.drawable.ani);
			// The explanation is hidden until its toggle opens it.
			tvdaan[i].setVisibility(View.GONE);
			tvdaan[i].setPadding(10, 20, 0, 10);
			tvdaan[i].setLineSpacing(3, 1);
			
			tvdaan[i].setTextSize(17);

			// Per question the order is question, A to D, toggle, then explanation, so the
			// explanation opens directly under its toggle.
			linearLayout.addView(tvArray[i]);
			linearLayout.addView(rba[i]);
			linearLayout.addView(rbb[i]);
			linearLayout.addView(rbc[i]);
			linearLayout.addView(rbd[i]);
			linearLayout.addView(analysisToggle[i]);
			linearLayout.addView(tvdaan[i]);
			// One listener serves every view; onClick identifies the question by comparing
			// references.
			rba[i].setOnClickListener(this);
			rbb[i].setOnClickListener(this);
			rbc[i].setOnClickListener(this);
			rbd[i].setOnClickListener(this);
			analysisToggle[i].setOnClickListener(this);

		}
	}

	/**
	 * Scans every question, since views carry no index; a view matches at most one of the checks
	 * below.
	 */
	@Override
	public void onClick(View v) {
		for (int j = 0; j < len; j++) {
			if (v == analysisToggle[j]) {
				// Locking happens on the first press, so even closing the explanation keeps the
				// options frozen.
				clickbtn[j] = true;
				// Closing hides the text and restores the open icon, but the correct-option marks
				// set on opening remain.
				if (openbtn[j]) {
					openbtn[j] = false;
					tvdaan[j].setVisibility(View.GONE);
					analysisToggle[j].setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.analyze_open),null);
				} else {
					clickbtn[j] = true;
					analysisToggle[j].setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.analyze_close),null);
					if (con[j].length() == 1) {
						Log.i("whh","changdu1");
						if ("A".equals(con[j])) {
							rba[j].setButtonDrawable(R.drawable.a_choose);
							rba[j].setTextColor(getResources().getColor(R.color.tpo_true_color));
							
						} else if ("B".equals(con[j])) {
							rbb[j].setButtonDrawable(R.drawable.b_choose);
							rbb[j].setTextColor(getResources().getColor(R.color.tpo_true_color));
							
						} else if ("C".equals(con[j])) {
							rbc[j].setButtonDrawable(R.drawable.c_choose);
							rbc[j].setTextColor(getResources().getColor(R.color.tpo_true_color));
						} else if ("D".equals(con[j])) {
							rbd[j].setButtonDrawable(R.drawable.d_choose);
							rbd[j].setTextColor(getResources().getColor(R.color.tpo_true_color));
						}
					} else if (con[j].length() > 1){
						// a and b bound a one-character window that moves only when A to D
						// matches, e.g. "BD": window 0..1 gives B, then 1..2 gives D. Any other
						// character stops the window, so later letters go unread.
						int a = 0;
						int b = 1;
						for(int i = 0;i < con[j].length();i++){
							
							Log.i("whh",con[j].substring(a, b));
							if ("A".equals(con[j].substring(a, b))) {
								a++;b++;
								rba[j].setButtonDrawable(R.drawable.a_choose);
								rba[j].setTextColor(getResources().getColor(R.color.tpo_true_color));
							} else if ("B".equals(con[j].substring(a, b))) {
								a++;b++;
								rbb[j].setButtonDrawable(R.drawable.b_choose);
								rbb[j].setTextColor(getResources().getColor(R.color.tpo_true_color));
							} else if ("C".equals(con[j].substring(a, b))) {
								a++;b++;
								rbc[j].setButtonDrawable(R.drawable.c_choose);
								rbc[j].setTextColor(getResources().getColor(R.color.tpo_true_color));
							} else if ("D".equals(con[j].substring(a, b))) {
								a++;b++;
								rbd[j].setButtonDrawable(R.drawable.d_choose);
								rbd[j].setTextColor(getResources().getColor(R.color.tpo_true_color));
							} 
						}
					}
					// Marks the state open so the next press takes the closing branch.
					openbtn[j] = true;
					tvdaan[j].setVisibility(View.VISIBLE);
				}

			}
			// A fresh list per question, used only when a single-choice click replaces data[j].
			List<String> d = new ArrayList<String>();
			// Multi-choice: each clicked letter is added once and never removed, and its highlight
			// stays, e.g. clicks C, A, C give [Z, C, A].
			if (moreclick[j]) {
				if (v == rba[j] && !clickbtn[j]) {
					rba[j].setButtonDrawable(R.drawable.a_hlighted);
					rba[j].setTextColor(getResources().getColor(R.color.tpo_daan_jirxi_color));
					if(data.size() == 0 || data.get(j).indexOf("A") == -1){
						data.get(j).add("A");
					}
				}
				if (v == rbb[j] && !clickbtn[j]) {
					rbb[j].setButtonDrawable(R.drawable.b_hlighted);
					rbb[j].setTextColor(getResources().getColor(R.color.tpo_daan_jirxi_color));
					if(data.size()==0 || data.get(j).indexOf("B") == -1 ){
						data.get(j).add("B");
					}
				}
				if (v == rbc[j] && !clickbtn[j]) {
					rbc[j].setButtonDrawable(R.drawable.c_hlighted);
					rbc[j].setTextColor(getResources().getColor(R.color.tpo_daan_jirxi_color));
					Log.i("fwr","==========="+data.get(j).indexOf("C"));
					if(data.size()==0 || data.get(j).indexOf("C") == -1 ){
						Log.i("fwr","===========,,,,,,,,");
						data.get(j).add("C");
					}
				}
				if (v == rbd[j] && !clickbtn[j]) {
					rbd[j].setButtonDrawable(R.drawable.d_hlighted);
					rbd[j].setTextColor(getResources().getColor(R.color.tpo_daan_jirxi_color));
					if(data.size()==0 || data.get(j).indexOf("D") == -1 ){
						data.get(j).add("D");
					}
				}
				Log.i("fwr",data.get(j).size()+"      d.size()");
			}else if (!moreclick[j]) {
				// Single choice: highlight the clicked option, reset the other three and replace
				// data[j] with just its letter, dropping the placeholder.
				if (v == rba[j] && !clickbtn[j]) {
					rba[j].setTextColor(getResources().getColor(R.color.tpo_daan_jirxi_color));
					rbd[j].setTextColor(getResources().getColor(R.color.tpo_daan_default_color));
					rbb[j].setTextColor(getResources().getColor(R.color.tpo_daan_default_color));
					rbc[j].setTextColor(getResources().getColor(R.color.tpo_daan_default_color));
					rba[j].setButtonDrawable(R.drawable.a_hlighted);
					rbb[j].setButtonDrawable(R.drawable.b_normal);
					rbc[j].setButtonDrawable(R.drawable.c_normal);
					rbd[j].setButtonDrawable(R.drawable.d_normal);
					d.add("A");
					data.set(j, d);
				}
				if (v == rbb[j] && !clickbtn[j]) {
					rbb[j].setTextColor(getResources().getColor(R.color.tpo_daan_jirxi_color));
					rba[j].setTextColor(getResources().getColor(R.color.tpo_daan_default_color));
					rbd[j].setTextColor(getResources().getColor(R.color.tpo_daan_default_color));
					rbc[j].setTextColor(getResources().getColor(R.color.tpo_daan_default_color));

					rbb[j].setButtonDrawable(R.drawable.b_hlighted);
					rba[j].setButtonDrawable(R.drawable.a_normal);
					rbc[j].setButtonDrawable(R.drawable.c_normal);
					rbd[j].setButtonDrawable(R.drawable.d_normal);
					d.add("B");
					data.set(j, d);
				}
				if (v == rbc[j] && !clickbtn[j]) {
					rbc[j].setTextColor(getResources().getColor(R.color.tpo_daan_jirxi_color));
					rba[j].setTextColor(getResources().getColor(R.color.tpo_daan_default_color));
					rbb[j].setTextColor(getResources().getColor(R.color.tpo_daan_default_color));
					rbd[j].setTextColor(getResources().getColor(R.color.tpo_daan_default_color));
					rbc[j].setButtonDrawable(R.drawable.c_hlighted);
					rba[j].setButtonDrawable(R.drawable.a_normal);
					rbb[j].setButtonDrawable(R.drawable.b_normal);
					rbd[j].setButtonDrawable(R.drawable.d_normal);
					d.add("C");
					data.set(j, d);
				}
				if (v == rbd[j] && !clickbtn[j]) {
					rbd[j].setTextColor(getResources().getColor(R.color.tpo_daan_jirxi_color));
					rba[j].setTextColor(getResources().getColor(R.color.tpo_daan_default_color));
					rbb[j].setTextColor(getResources().getColor(R.color.tpo_daan_default_color));
					rbc[j].setTextColor(getResources().getColor(R.color.tpo_daan_default_color));
					rbd[j].setButtonDrawable(R.drawable.d_hlighted);
					rba[j].setButtonDrawable(R.drawable.a_normal);
					rbb[j].setButtonDrawable(R.drawable.b_normal);
					rbc[j].setButtonDrawable(R.drawable.c_normal);
					d.add("D");
					data.set(j, d);
				}
			}
		}

	}

	
	
	/**
	 * Marks every question closed and unlocked so options accept clicks and the first toggle press
	 * opens.
	 */
	void openBtn() {
		for (int i = 0; i < len; i++) {
			openbtn[i] = false;
			clickbtn[i] = false;
		}
	}

}
