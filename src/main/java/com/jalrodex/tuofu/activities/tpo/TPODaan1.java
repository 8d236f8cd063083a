/*
 * Shows an answer-review screen for a list of questions held in TPOContent.totalstring. The
 * questions are laid out as one scrolling column of titles and lettered radio options, and each
 * question has a toggle that shows its explanation from StaticData.effort and marks its correct
 * letters from StaticData.truedaan. onCreate sizes the per-question arrays from the list length,
 * getData resets their state and init builds the views, while a background thread flags questions
 * whose title carries the token TWO as multi-answer. onClick handles every tap and records picks
 * into static fields (user_choose, more_add_choice, user_last_choose) until that question's toggle
 * has been tapped, which locks its options. The final question differs from the rest by having
 * four to seven options, and a one-second timer adds to the static time_duration until the screen
 * stops.
 */
package com.jalrodex.tuofu.activities.tpo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.constant.StaticData;
import com.jalrodex.tuofu.utiles.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps widget arrays and answer state as public static fields, so they belong to the class rather
 * than to one instance, and the last values written remain reachable after this screen is gone.
 */
public class TPODaan1 extends Activity implements OnClickListener
{
	/**
	 * Shared wrap-content params given to each explanation toggle; option rows get fresh params
	 * instead so each can carry its own top margin.
	 */
	private LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	/**
	 * 存放每个问题的变量
	 */
	private TextView titlelast;
	public static String title[] = new String[20];
	/**
	 * One title view per regular question, indexed 0 to len - 1; the final question's title lives
	 * in titlelast instead.
	 */
	public static TextView titlearray[];
	public static String choose0[] = new String[20];
	public static String choose1[] = new String[20];
	public static String choose2[] = new String[20];
	public static String choose3[] = new String[20];
	private LinearLayout linearLayout;
	/**
	 * Option views A to D for the regular questions, each array sized len; index i lines up with
	 * titlearray[i], click[i] and daanshow[i].
	 */
	public static RadioButton chooseA[], chooseB[], chooseC[], chooseD[] ;
	/**
	 * Per-question toggle under the options; tapping it locks that question's options and shows or
	 * hides daanshow[i].
	 */
	public static TextView click[];
	/**
	 * Explanation views, GONE until their toggle opens them; the text is StaticData.effort at the
	 * same index.
	 */
	public static TextView daanshow[];
	/**
	 * Letter icons A to G in order, indexed by option position; init reads drawable[i] for each
	 * final option, so seven entries cap that question at seven options.
	 */
	private int drawable[] = { R.drawable.a_normal, R.drawable.b_normal,
			R.drawable.c_normal, R.drawable.d_normal, R.drawable.e_normal,
			R.drawable.f_normal, R.drawable.g_normal };
	/**
	 * Options of the final question only, with lenlast + 4 entries, so it can have more than the
	 * fixed four of the other questions.
	 */
	public static RadioButton[] choose;
	private TextView clicklast;
	/**
	 * Explanation of the final question, filled from StaticData.effort at the last index of
	 * StaticData.truedaan.
	 */
	private TextView daanshowlast;
	public static String btn[] = new String[20];
	public static String daan[] = new String[20];
	/**
	 * ture：按钮不可用 flase:点击事件可用
	 */
	public static boolean clicked[];
	/**
	 * true:文本框以打开 false:文本框关闭
	 */
	private boolean open[];
	public static ArrayList<String> right = new ArrayList<>();
	public static ArrayList<String> wrong = new ArrayList<>();
	/**
	 * 一共多少题
	 */
	public static int len;
	/**
	 * Count of extra options on the final question beyond four, taken as the remainder of the list
	 * size over 5.
	 */
	public static int lenlast;
	/**
	 * 判断是否为多选题
	 */
	public static boolean morechice[];
	/**
	 * Single-choice pick per regular question; getData fills each slot with "Z", which stays until
	 * the first tap on A to D replaces it.
	 */
	public static String[] user_choose;
	/**
	 * Set by the final question's toggle and checked before every final-option tap; getData does
	 * not reset it, so being static it stays set for the rest of the process once that toggle has
	 * been tapped.
	 */
	public static boolean last_forbid_btn;
	// 用来暂存最后一题的选择
	public static ArrayList<String> user_last_choose = new ArrayList<String>();
	public static int last_number = 0;
	/**
	 * Runs the TWO-token scan in runnable off the main thread.
	 */
	private Thread thread;
	/**
	 * The scrolling container found in init, exposed as a static field.
	 */
	public static ScrollView scrollview;
	/**
	 * Per final-question option, true while that option is unselected; each accepted tap on
	 * choose[i] flips it.
	 */
	public boolean[] last_forbid_btn_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Called before setContentView, since the platform requires window features to be
		// requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tpodaan1);
		// Each regular question uses five strings (title plus A to D) and the final one uses five
		// plus lenlast, so dividing by 5 and subtracting one counts the regular ones. Example: 47
		// strings give len = 8 and lenlast = 2, so the final question has six options.
		len = TPOContent.totalstring.size() / 5 - 1;
		lenlast = TPOContent.totalstring.size() % 5;
		titlearray = new TextView[len];
		chooseA = new RadioButton[len];
		chooseB = new RadioButton[len];
		chooseC = new RadioButton[len];
		chooseD = new RadioButton[len];

		click = new TextView[len];
		daanshow = new TextView[len];
		// Final question gets lenlast + 4 option slots; last_forbid_btn_cancel uses the same size
		// so index i lines up with choose[i].
		choose = new RadioButton[lenlast + 4];
		// clicked and open carry one extra slot, index len, for the final question; onClick
		// reaches it through length - 1.
		clicked = new boolean[len + 1];
		open = new boolean[len + 1];
		morechice = new boolean[len];
		// One row of four flags per regular question for multi-answer toggling, columns read as A
		// to D.
		more_add_choice_center = new boolean[len][4];
		user_choose = new String[len];
		last_forbid_btn_cancel = new boolean[lenlast + 4];
		// getData runs before init and before any tap, because onClick reads these arrays and the
		// flags must start in their unselected state.
		getData();
		init();
		// The scan runs alongside the user's first taps; morechice entries stay false until the
		// loop reaches them.
		thread = new Thread(runnable);
		thread.start();
		// mTimer and mTimerTask are static, so a timer left by an earlier instance is cancelled
		// here before a new one replaces it.
		if (mTimer != null && mTimerTask != null)
		{
			mTimerTask.cancel();
			mTimer.cancel();
		}
		// 定时器
		mTimer = new Timer();
		mTimerTask = new MyTimerTask();
		// Fires at once and then every 1000 ms; each run adds one to time_duration, so the count
		// is in seconds.
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	/**
	 * Resets per-question state to the starting values onClick relies on: nothing clicked, no
	 * explanation open, no single pick, and every multi and final option unselected.
	 */
	private void getData()
	{
		for (int i = 0; i < len + 1; i++)
		{
			clicked[i] = false;
			open[i] = false;
		}
		for (int i = 0; i < len; i++)
		{
			user_choose[i] = "Z";
			// true marks an option as not yet selected, so the first tap on it adds its letter.
			Arrays.fill(more_add_choice_center[i], true);
		}
		
		for (int i = 0; i < lenlast + 4; i++)
		{
			last_forbid_btn_cancel[i] = true;
		}
	}

	/**
	 * Marks question i as multi-answer when its title, split on single spaces, contains the exact
	 * token TWO; a token with punctuation attached does not match.
	 */
	Runnable runnable = new Runnable()
	{

		@Override
		public void run()
		{
			for (int i = 0; i < len; i++)
			{
				// Titles sit at every fifth index, i * 5.
				String[] strarray = TPOContent.totalstring.get(i * 5).split(
						" ");
				Log.i("wjj", TPOContent.totalstring.get(i * 5));
				for (int u = 0; u < strarray.length; u++)
				{
					Log.i("wjj", "_____________________" + strarray[u]);
					if ("TWO".equals(strarray[u]))
					{
						morechice[i] = true;
						Log.i("wjj", i + "");
					}
				}
			}
		}
	};

	@Override
	protected void onPause()
	{
		super.onPause();
		//极光统计
	    //JPushInterface.onPause中的参数必须传该activity对象
	    JPushInterface.onPause(TPODaan1.this);
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		//极光统计
	    //JPushInterface.onResume中的参数必须传该activity对象
	    JPushInterface.onResume(this);
	}
	
	/**
	 * Builds the column in list order: for each regular question its title, options A to D, toggle
	 * and hidden explanation, then the final title, its lenlast + 4 options, toggle and
	 * explanation. Every option and toggle gets this activity as its click listener, so onClick
	 * must tell them apart by reference.
	 */
	private void init()
	{
		scrollview = (ScrollView) findViewById(R.id.scoll);
		linearLayout = (LinearLayout) findViewById(R.id.readll);
		Log.i("cpm", len + "");
		for (int i = 0; i < len; i++)
		{
			titlearray[i] = new TextView(this);
			// Strings for question i are read from i * 5 (title) through i * 5 + 4 (option D).
			titlearray[i].setText(TPOContent.totalstring.get(i * 5));
			titlearray[i].setTextColor(Color.BLACK);
			titlearray[i].setTextSize(17f);

			chooseA[i] = new RadioButton(getApplicationContext());
			chooseA[i].setButtonDrawable(drawable[0]);
			chooseA[i]
					.setText(TPOContent.totalstring.get(i * 5 + 1));
			chooseA[i].setTextColor(getResources().getColor(
					R.color.tpo_daan_default_color));

			chooseB[i] = new RadioButton(getApplicationContext());
			chooseB[i].setButtonDrawable(drawable[1]);
			chooseB[i]
					.setText(TPOContent.totalstring.get(i * 5 + 2));
			chooseB[i].setTextColor(getResources().getColor(
					R.color.tpo_daan_default_color));
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Options B to D get a 6 dp top margin, converted to pixels by DensityUtil; option A
			// keeps default params directly under the title.
			lp.setMargins(0, DensityUtil.dip2px(getApplicationContext(), 6f), 0,
					0);
			chooseB[i].setLayoutParams(lp);
			chooseC[i] = new RadioButton(getApplicationContext());
			chooseC[i].setButtonDrawable(drawable[2]);
			chooseC[i]
					.setText(TPOContent.totalstring.get(i * 5 + 3));
			chooseC[i].setTextColor(getResources().getColor(
					R.color.tpo_daan_default_color));

			LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp1.setMargins(0, DensityUtil.dip2px(getApplicationContext(), 6f),
					0, 0);
			chooseC[i].setLayoutParams(lp1);

			chooseD[i] = new RadioButton(getApplicationContext());
			chooseD[i].setButtonDrawable(drawable[3]);
			chooseD[i].setText(TPOContent.totalstring
					.get(i * 5 + 4));
			chooseD[i].setTextColor(getResources().getColor(
					R.color.tpo_daan_default_color));

			LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp2.setMargins(0, DensityUtil.dip2px(getApplicationContext(), 6f),
					0, 0);
			chooseD[i].setLayoutParams(lp2);

			chooseA[i].setTextSize(17f);
			chooseB[i].setTextSize(17f);
			chooseC[i].setTextSize(17f);
			chooseD[i].setTextSize(17f);

			click[i] = new TextView(getApplicationContext());
			click[i].setLayoutParams(LP_WW);
			click[i].setText("答案解析");
			click[i]
					.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							getResources().getDrawable(R.drawable.analyze_open),
							null);
			click[i].setTextSize(17f);
			click[i].setTextColor(getResources().getColor(
					R.color.tpo_true_color));

			daanshow[i] = new TextView(getApplicationContext());
			// Explanation text for question i is StaticData.effort at index i, so effort must hold
			// at least len entries in question order.
			daanshow[i].setText(StaticData.effort.get(i));
			daanshow[i].setTextColor(getResources().getColor(R.color.black));
			daanshow[i].setBackgroundResource(R.drawable.ani);
			daanshow[i].setVisibility(View.GONE);
			daanshow[i].setPadding(10, 20, 0, 10);
			daanshow[i].setLineSpacing(3f, 1f);
			daanshow[i].setTextSize(17f);

			// The add order fixes the on-screen order, which follows the question order of
			// totalstring.
			linearLayout.addView(titlearray[i]);
			linearLayout.addView(chooseA[i]);
			linearLayout.addView(chooseB[i]);
			linearLayout.addView(chooseC[i]);
			linearLayout.addView(chooseD[i]);
			linearLayout.addView(click[i]);
			linearLayout.addView(daanshow[i]);

			chooseA[i].setOnClickListener(this);
			chooseB[i].setOnClickListener(this);
			chooseC[i].setOnClickListener(this);
			chooseD[i].setOnClickListener(this);
			click[i].setOnClickListener(this);

		}
		// The final question's title follows straight after the last regular block, at index len *
		// 5.
		titlelast = new TextView(this);
		titlelast
				.setText(TPOContent.totalstring.get(len * 5));
		titlelast.setTextColor(Color.BLACK);
		titlelast.setTextSize(17f);
		linearLayout.addView(titlelast);
		for (int i = 0; i < lenlast + 4; i++)
		{
			choose[i] = new RadioButton(getApplicationContext());
			// drawable[i] supplies letter i, so i must stay below the seven icons defined.
			choose[i].setButtonDrawable(drawable[i]);
			// Option i of the final question sits at len * 5 + i + 1, reading through to the end
			// of the list. Example: len = 8, lenlast = 2 reads indexes 41 to 46.
			choose[i].setText(TPOContent.totalstring.get(len
					* 5 + i + 1));
			choose[i].setTextColor(getResources().getColor(R.color.jiexifont));
			choose[i].setTextSize(17f);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, DensityUtil.dip2px(getApplicationContext(), 6f), 0,
					0);
			choose[i].setLayoutParams(lp);

			linearLayout.addView(choose[i]);
			choose[i].setOnClickListener(this);

		}
		clicklast = new TextView(getApplicationContext());
		clicklast.setLayoutParams(LP_WW);
		clicklast.setText("答案解析");
		clicklast.setTextSize(17f);
		clicklast
				.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						getResources().getDrawable(R.drawable.analyze_open),
						null);
		clicklast.setTextColor(getResources().getColor(R.color.tpo_true_color));
		daanshowlast = new TextView(getApplicationContext());
		// Uses the last index of StaticData.truedaan as the final question's index into effort,
		// the same index onClick uses for its answer key.
		daanshowlast.setText(StaticData.effort.get(StaticData.truedaan
				.size() - 1));
		daanshowlast.setTextColor(getResources().getColor(R.color.black));
		daanshowlast.setBackgroundResource(R.drawable.ani);
		daanshowlast.setVisibility(View.GONE);
		daanshowlast.setPadding(10, 20, 0, 10);
		daanshowlast.setVisibility(View.GONE);
		daanshowlast.setLineSpacing(3f, 1f);
		daanshowlast.setTextSize(17f);
		linearLayout.addView(clicklast);

		linearLayout.addView(daanshowlast);

		clicklast.setOnClickListener(this);
	}

	/**
	 * true:未选中, a row of A to D for each question
	 */
	private boolean[][] more_add_choice_center;
	/**
	 * Letters picked across all multi-answer questions, kept in tap order in one shared list with
	 * nothing separating them by question.
	 */
	public static ArrayList<String> more_add_choice = new ArrayList<String>();

	/**
	 * Compares v against the stored views in three passes: the final options, the final toggle,
	 * then each regular question's options and toggle. Each stored view is a distinct object, so a
	 * tap matches at most one branch.
	 */
	@Override
	public void onClick(View v)
	{
		// Index i of the final options maps to letter A + i and to that letter's highlighted and
		// normal icons.
		for (int i = 0; i < choose.length; i++)
		{
			if (v == choose[i])
			{
				if (i == 0)
				{
					// Ignored once the final toggle has set last_forbid_btn.
					if (!last_forbid_btn)
					{
						// A true flag means unselected: the tap highlights the option and appends
						// its letter; otherwise it restores the normal look and removes the
						// letter.
						if (last_forbid_btn_cancel[i])
						{
							choose[i].setButtonDrawable(R.drawable.a_hlighted);
							choose[i].setTextColor(getResources().getColor(R.color.tpo_daan_jirxi_color));
							user_last_choose.add("A");
							last_forbid_btn_cancel[i] = false;
						} else
						{
							choose[i].setButtonDrawable(R.drawable.a_normal);
							choose[i].setTextColor(getResources().getColor(
									R.color.tpo_daan_default_color));
							// The letter is in the list because the flag shows it was added
							// earlier; indexOf removes the first occurrence.
							user_last_choose.remove(user_last_choose
									.indexOf("A"));
							last_forbid_btn_cancel[i] = true;
						}
					}
				} else if (i == 1)
				{
					if (!last_forbid_btn)
					{
						if (last_forbid_btn_cancel[i])
						{
							choose[i].setTextColor(getResources().getColor(R.color.tpo_daan_jirxi_color));
							choose[i].setButtonDrawable(R.drawable.b_hlighted);
							user_last_choose.add("B");
							last_forbid_btn_cancel[i] = false;
						} else
						{
							choose[i].setButtonDrawable(R.drawable.b_normal);
							choose[i].setTextColor(getResources().getColor(R.color.tpo_daan_jirxi_color));
							choose[i].setTextColor(getResources().getColor(
									R.color.tpo_daan_default_color));
							user_last_choose.remove(user_last_choose
									.indexOf("B"));
							last_forbid_btn_cancel[i] = true;
						}
					}
				} else if (i == 2)
				{
					if (!last_forbid_btn)
					{
						if (last_forbid_btn_cancel[i])
						{
							choose[i].setTextColor(getResources().getColor(R.color.tpo_daan_jirxi_color));
							choose[i].setButtonDrawable(R.drawable.c_hlighted);
							user_last_choose.add("C");
							last_forbid_btn_cancel[i] = false;
						} else
						{
							choose[i].setButtonDrawable(R.drawable.c_normal);
							choose[i].setTextColor(getResources().getColor(
									R.color.tpo_daan_default_color));
							user_last_choose.remove(user_last_choose
									.indexOf("C"));
							last_forbid_btn_cancel[i] = true;
						}
					}
				} else if (i == 3)
				{
					if (!last_forbid_btn)
					{
						if (last_forbid_btn_cancel[i])
						{
							choose[i].setTextColor(getResources().getColor(R.color.tpo_daan_jirxi_color));
							choose[i].setButtonDrawable(R.drawable.d_hlighted);
							user_last_choose.add("D");
							last_forbid_btn_cancel[i] = false;
						} else
						{
							choose[i].setButtonDrawable(R.drawable.d_normal);
							choose[i].setTextColor(getResources().getColor(
									R.color.tpo_daan_default_color));
							user_last_choose.remove(user_last_choose
									.indexOf("D"));
							last_forbid_btn_cancel[i] = true;
						}
					}
				} else if (i == 4)
				{
					if (!last_forbid_btn)
					{
						if (last_forbid_btn_cancel[i])
						{
							choose[i].setTextColor(getResources().getColor(R.color.tpo_daan_jirxi_color));
							choose[i].setButtonDrawable(R.drawable.e_hlighted);
							user_last_choose.add("E");
							last_forbid_btn_cancel[i] = false;
						} else
						{
							choose[i].setButtonDrawable(R.drawable.e_normal);
							choose[i].setTextColor(getResources().getColor(
									R.color.tpo_daan_default_color));
							user_last_choose.remove(user_last_choose
									.indexOf("E"));
							last_forbid_btn_cancel[i] = true;
						}
					}
				} else if (i == 5)
				{
					if (!last_forbid_btn)
					{
						if (last_forbid_btn_cancel[i])
						{
							choose[i].setTextColor(getResources().getColor(R.color.tpo_daan_jirxi_color));
							choose[i].setButtonDrawable(R.drawable.f_hlighted);
							user_last_choose.add("F");
							last_forbid_btn_cancel[i] = false;
						} else
						{
							choose[i].setButtonDrawable(R.drawable.f_normal);
							choose[i].setTextColor(getResources().getColor(
									R.color.tpo_daan_default_color));
							user_last_choose.remove(user_last_choose
									.indexOf("F"));
							last_forbid_btn_cancel[i] = true;
						}
					}
				} else if (i == 6)
				{
					if (!last_forbid_btn)
					{
						if (last_forbid_btn_cancel[i])
						{
							choose[i].setTextColor(getResources().getColor(R.color.tpo_daan_jirxi_color));
							choose[i].setButtonDrawable(R.drawable.g_hlighted);
							user_last_choose.add("G");
							last_forbid_btn_cancel[i] = false;
						} else
						{
							choose[i].setButtonDrawable(R.drawable.g_normal);
							choose[i].setTextColor(getResources().getColor(
									R.color.tpo_daan_default_color));
							user_last_choose.remove(user_last_choose
									.indexOf("G"));
							last_forbid_btn_cancel[i] = true;
						}
					}
				}
			}
		}
		// Every tap on the final toggle locks the final options and marks the final slot clicked,
		// then flips open to show or hide the explanation.
		if (v == clicklast)
		{
			last_forbid_btn = true;
			clicked[clicked.length - 1] = true;
			// Closing only hides the explanation and resets the icon; correct-answer marks set on
			// opening remain.
			if (open[open.length - 1] == true)
			{
				open[open.length - 1] = false;
				clicklast
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								getResources().getDrawable(
										R.drawable.analyze_open), null);
				daanshowlast.setVisibility(View.GONE);
			} else
			{

				open[open.length - 1] = true;
				clicklast
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								getResources()
										.getDrawable(R.drawable.analyze_close),
								null);
				daanshowlast.setVisibility(View.VISIBLE);
				// The final key may hold two space-separated letter groups joined by "/": letters
				// of the first group get tpo_true_color, those of the second daantextcolorblue,
				// and both get the *_choose icon. Example: "A C/B E" marks A and C in the first
				// colour and B and E in the second.
				String[] strarray1 = StaticData.truedaan.get(
						StaticData.truedaan.size() - 1).split("/");
				// A key without "/" splits to one element and takes the else branch as a single
				// group.
				if (strarray1.length != 1)
				{
					String[] strarray2 = strarray1[0].split(" ");
					for (int k = 0; k < strarray2.length; k++)
					{
						if ("A".equals(strarray2[k].trim()))
						{
							choose[0].setButtonDrawable(R.drawable.a_choose);
							choose[0].setTextColor(getResources().getColor(
									R.color.tpo_true_color));
						} else if ("B".equals(strarray2[k].trim()))
						{
							choose[1].setButtonDrawable(R.drawable.b_choose);
							choose[1].setTextColor(getResources().getColor(
									R.color.tpo_true_color));
						} else if ("C".equals(strarray2[k].trim()))
						{
							choose[2].setButtonDrawable(R.drawable.c_choose);
							choose[2].setTextColor(getResources().getColor(
									R.color.tpo_true_color));
						} else if ("D".equals(strarray2[k].trim()))
						{
							choose[3].setButtonDrawable(R.drawable.d_choose);
							choose[3].setTextColor(getResources().getColor(
									R.color.tpo_true_color));
						} else if ("E".equals(strarray2[k].trim()))
						{
							choose[4].setButtonDrawable(R.drawable.e_choose);
							choose[4].setTextColor(getResources().getColor(
									R.color.tpo_true_color));
						} else if ("F".equals(strarray2[k].trim()))
						{
							choose[5].setButtonDrawable(R.drawable.f_choose);
							choose[5].setTextColor(getResources().getColor(
									R.color.tpo_true_color));
						}
						// choose[6] exists only when the final question has seven options, so G is
						// checked only then.
						if (choose.length == 7)
						{
							if ("G".equals(strarray2[k].trim()))
							{
								choose[6].setButtonDrawable(R.drawable.g_choose);
								choose[6].setTextColor(getResources().getColor(R.color.tpo_true_color));
							}
						}

					}
					// Only the part after the first "/" is read; any later groups are ignored.
					String[] strarray3 = strarray1[1].split(" ");
					for (int k = 0; k < strarray3.length; k++)
					{
						if ("A".equals(strarray3[k].trim()))
						{
							choose[0].setButtonDrawable(R.drawable.a_choose);
							choose[0].setTextColor(getResources().getColor(
									R.color.daantextcolorblue));
						} else if ("B".equals(strarray3[k].trim()))
						{
							choose[1].setButtonDrawable(R.drawable.b_choose);
							choose[1].setTextColor(getResources().getColor(
									R.color.daantextcolorblue));
						} else if ("C".equals(strarray3[k].trim()))
						{
							choose[2].setButtonDrawable(R.drawable.c_choose);
							choose[2].setTextColor(getResources().getColor(
									R.color.daantextcolorblue));
						} else if ("D".equals(strarray3[k].trim()))
						{
							choose[3].setButtonDrawable(R.drawable.d_choose);
							choose[3].setTextColor(getResources().getColor(
									R.color.daantextcolorblue));
						} else if ("E".equals(strarray3[k].trim()))
						{
							choose[4].setButtonDrawable(R.drawable.e_choose);
							choose[4].setTextColor(getResources().getColor(
									R.color.daantextcolorblue));
						} else if ("F".equals(strarray3[k].trim()))
						{
							choose[5].setButtonDrawable(R.drawable.f_choose);
							choose[5].setTextColor(getResources().getColor(
									R.color.daantextcolorblue));
						}
						if (choose.length == 7)
						{
							if ("G".equals(strarray3[k].trim()))
							{
								choose[6].setButtonDrawable(R.drawable.g_choose);
								choose[6].setTextColor(getResources().getColor(
										R.color.daantextcolorblue));
							}
						}

					}
				} else
				{
					// 只有一组答案的情况
					String[] strarray = StaticData.truedaan.get(
							StaticData.truedaan.size() - 1).split(" ");

					// Same letter mapping as the first group, coloured tpo_true_color; tokens are
					// trimmed before comparing.
					for (int k = 0; k < strarray.length; k++)
					{
						Log.i("wjj", choose.length + "))))))))");
						if ("A".equals(strarray[k].trim()))
						{
							choose[0].setButtonDrawable(R.drawable.a_choose);
							choose[0].setTextColor(getResources().getColor(
									R.color.tpo_true_color));
						} else if ("B".equals(strarray[k].trim()))
						{
							choose[1].setButtonDrawable(R.drawable.b_choose);
							choose[1].setTextColor(getResources().getColor(
									R.color.tpo_true_color));
						} else if ("C".equals(strarray[k].trim()))
						{
							choose[2].setButtonDrawable(R.drawable.c_choose);
							choose[2].setTextColor(getResources().getColor(
									R.color.tpo_true_color));
						} else if ("D".equals(strarray[k].trim()))
						{
							choose[3].setButtonDrawable(R.drawable.d_choose);
							choose[3].setTextColor(getResources().getColor(
									R.color.tpo_true_color));
						} else if ("E".equals(strarray[k].trim()))
						{
							choose[4].setButtonDrawable(R.drawable.e_choose);
							choose[4].setTextColor(getResources().getColor(
									R.color.tpo_true_color));
						} else if ("F".equals(strarray[k].trim()))
						{
							choose[5].setButtonDrawable(R.drawable.f_choose);
							choose[5].setTextColor(getResources().getColor(
									R.color.tpo_true_color));
						}
						if (choose.length == 7)
						{
							if ("G".equals(strarray[k].trim()))
							{
								choose[6].setButtonDrawable(R.drawable.g_choose);
								choose[6].setTextColor(getResources().getColor(R.color.tpo_true_color));
							}
						}
					}
				}
			}
		}
		// Pass over regular questions; morechice[i] chooses between toggle-style multi selection
		// and exclusive single selection.
		for (int i = 0; i < len; i++)
		{
			if (morechice[i])
			{
				// Taps count only while clicked[i] is false, that is before question i's toggle
				// has been tapped.
				if (v == chooseA[i] && clicked[i] == false)
				{
					if (more_add_choice_center[i][0])
					{
						chooseA[i].setButtonDrawable(R.drawable.a_hlighted);
						chooseA[i].setTextColor(getResources().getColor(
								R.color.tpo_daan_jirxi_color));
						// The letter goes into the shared more_add_choice list, while
						// more_add_choice_center[i][0] records the state for this question alone.
						more_add_choice.add("A");
						more_add_choice_center[i][0] = false;
					} else
					{
						chooseA[i].setButtonDrawable(R.drawable.a_normal);
						chooseA[i].setTextColor(getResources().getColor(
								R.color.tpo_daan_default_color));
						// The letter is present because this question's flag shows it was added
						// earlier.
						more_add_choice.remove(more_add_choice.indexOf("A"));
						more_add_choice_center[i][0] = true;
					}
				}
				if (v == chooseB[i] && clicked[i] == false)
				{
					if (more_add_choice_center[i][1])
					{
						chooseB[i].setButtonDrawable(R.drawable.b_hlighted);
						chooseB[i].setTextColor(getResources().getColor(
								R.color.tpo_daan_jirxi_color));
						more_add_choice.add("B");
						more_add_choice_center[i][1] = false;
					} else
					{
						chooseB[i].setButtonDrawable(R.drawable.b_normal);
						chooseB[i].setTextColor(getResources().getColor(
								R.color.tpo_daan_default_color));
						more_add_choice.remove(more_add_choice.indexOf("B"));
						more_add_choice_center[i][1] = true;
					}
				}
				if (v == chooseC[i] && clicked[i] == false)
				{
					if (more_add_choice_center[i][2])
					{
						chooseC[i].setButtonDrawable(R.drawable.c_hlighted);
						chooseC[i].setTextColor(getResources().getColor(
								R.color.tpo_daan_jirxi_color));
						more_add_choice.add("C");
						more_add_choice_center[i][2] = false;
					} else
					{
						chooseC[i].setButtonDrawable(R.drawable.c_normal);
						chooseC[i].setTextColor(getResources().getColor(
								R.color.tpo_daan_default_color));
						more_add_choice.remove(more_add_choice.indexOf("C"));
						more_add_choice_center[i][2] = true;
					}
				}
				if (v == chooseD[i] && clicked[i] == false)
				{
					if (more_add_choice_center[i][3])
					{
						chooseD[i].setButtonDrawable(R.drawable.d_hlighted);
						chooseD[i].setTextColor(getResources().getColor(
								R.color.tpo_daan_jirxi_color));
						more_add_choice.add("D");
						more_add_choice_center[i][3] = false;
					} else
					{
						chooseD[i].setButtonDrawable(R.drawable.d_normal);
						chooseD[i].setTextColor(getResources().getColor(
								R.color.tpo_daan_default_color));
						more_add_choice.remove(more_add_choice.indexOf("D"));
						more_add_choice_center[i][3] = true;
					}
				}
				Log.i("fwr", "!!!!!!!!!!!!!!!----------"
						+ more_add_choice.size());
			} else
			{
				// Single choice: the tapped letter replaces user_choose[i], and all four options
				// are restyled so only the tapped one looks highlighted.
				if (v == chooseA[i] && clicked[i] == false)
				{
					user_choose[i] = "A";
					chooseA[i].setTextColor(getResources().getColor(R.color.tpo_daan_jirxi_color));
					chooseB[i].setTextColor(getResources().getColor(R.color.tpo_daan_default_color));
					chooseC[i].setTextColor(getResources().getColor(R.color.tpo_daan_default_color));
					chooseD[i].setTextColor(getResources().getColor(R.color.tpo_daan_default_color));

					chooseA[i].setButtonDrawable(R.drawable.a_hlighted);
					chooseB[i].setButtonDrawable(R.drawable.b_normal);
					chooseC[i].setButtonDrawable(R.drawable.c_normal);
					chooseD[i].setButtonDrawable(R.drawable.d_normal);
				}
				if (v == chooseB[i] && clicked[i] == false)
				{
					user_choose[i] = "B";
					chooseB[i].setTextColor(getResources().getColor(R.color.tpo_daan_jirxi_color));
					chooseA[i].setTextColor(getResources().getColor(R.color.tpo_daan_default_color));
					chooseC[i].setTextColor(getResources().getColor(R.color.tpo_daan_default_color));
					chooseD[i].setTextColor(getResources().getColor(R.color.tpo_daan_default_color));
					

					chooseA[i].setButtonDrawable(R.drawable.a_normal);
					chooseB[i].setButtonDrawable(R.drawable.b_hlighted);
					chooseC[i].setButtonDrawable(R.drawable.c_normal);
					chooseD[i].setButtonDrawable(R.drawable.d_normal);
				}
				if (v == chooseC[i] && clicked[i] == false)
				{
					user_choose[i] = "C";

					chooseC[i].setTextColor(getResources().getColor(R.color.tpo_daan_jirxi_color));
					chooseB[i].setTextColor(getResources().getColor(R.color.tpo_daan_default_color));
					chooseA[i].setTextColor(getResources().getColor(R.color.tpo_daan_default_color));
					chooseD[i].setTextColor(getResources().getColor(R.color.tpo_daan_default_color));
					

					chooseA[i].setButtonDrawable(R.drawable.a_normal);
					chooseB[i].setButtonDrawable(R.drawable.b_normal);
					chooseC[i].setButtonDrawable(R.drawable.c_hlighted);
					chooseD[i].setButtonDrawable(R.drawable.d_normal);

				}
				if (v == chooseD[i] && clicked[i] == false)
				{
					user_choose[i] = "D";

					chooseD[i].setTextColor(getResources().getColor(R.color.tpo_daan_jirxi_color));
					chooseB[i].setTextColor(getResources().getColor(R.color.tpo_daan_default_color));
					chooseC[i].setTextColor(getResources().getColor(R.color.tpo_daan_default_color));
					chooseA[i].setTextColor(getResources().getColor(R.color.tpo_daan_default_color));
					

					chooseA[i].setButtonDrawable(R.drawable.a_normal);
					chooseB[i].setButtonDrawable(R.drawable.b_normal);
					chooseC[i].setButtonDrawable(R.drawable.c_normal);
					chooseD[i].setButtonDrawable(R.drawable.d_hlighted);
				}
			}
			// Toggle for question i sets clicked[i] whether it opens or closes, so that question's
			// options stay locked afterwards.
			if (v == click[i])
			{
				clicked[i] = true;
				if (open[i] == true)
				{
					open[i] = false;
					daanshow[i].setVisibility(View.GONE);
					click[i].setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									getResources().getDrawable(
											R.drawable.analyze_open), null);
					daanshow[i].setBackgroundResource(R.drawable.ani);
				} else
				{
					open[i] = true;
					click[i].setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									getResources().getDrawable(
											R.drawable.analyze_close), null);
					daanshow[i].setBackgroundResource(R.drawable.ani);
					daanshow[i].setVisibility(View.VISIBLE);
					if (morechice[i])
					{
						// The multi-answer key is split on single spaces and compared untrimmed,
						// so letters must be separated by exactly one space. Example: "A C" marks
						// A and C.
						String[] strarray = StaticData.truedaan.get(i).split(
								" ");
						for (int j = 0; j < strarray.length; j++)
						{
							if ("A".equals(strarray[j]))
							{
								chooseA[i].setButtonDrawable(R.drawable.a_choose);
								chooseA[i].setTextColor(getResources().getColor(R.color.tpo_true_color));
							} else if ("B".equals(strarray[j]))
							{
								chooseB[i].setButtonDrawable(R.drawable.b_choose);
								chooseB[i].setTextColor(getResources().getColor(R.color.tpo_true_color));
							} else if ("C".equals(strarray[j]))
							{
								chooseC[i].setButtonDrawable(R.drawable.c_choose);
								chooseC[i].setTextColor(getResources().getColor(R.color.tpo_true_color));
							} else if ("D".equals(strarray[j]))
							{
								chooseD[i].setButtonDrawable(R.drawable.d_choose);
								chooseD[i].setTextColor(getResources().getColor(R.color.tpo_true_color));
							}

						}
					} else
					{
						// The single-answer key must equal one letter exactly; any other string
						// marks no option, though the explanation still shows.
						if ("A".equals(StaticData.truedaan.get(i)))
						{
							chooseA[i].setButtonDrawable(R.drawable.a_choose);
							chooseA[i].setTextColor(getResources().getColor(R.color.tpo_true_color));
						} else if ("B".equals(StaticData.truedaan.get(i)))
						{
							chooseB[i].setButtonDrawable(R.drawable.b_choose);
							chooseB[i].setTextColor(getResources().getColor(R.color.tpo_true_color));
						} else if ("C".equals(StaticData.truedaan.get(i)))
						{
							chooseC[i].setButtonDrawable(R.drawable.c_choose);
							chooseC[i].setTextColor(getResources().getColor(R.color.tpo_true_color));
						} else if ("D".equals(StaticData.truedaan.get(i)))
						{
							chooseD[i].setButtonDrawable(R.drawable.d_choose);
							chooseD[i].setTextColor(getResources().getColor(R.color.tpo_true_color));
						}
					}
				}
			}
		}
	}

	/**
	 * Static timer shared across instances; onCreate cancels and replaces it, onStop cancels it.
	 */
	public static Timer mTimer = new Timer();
	public static MyTimerTask mTimerTask;
	/**
	 * Seconds counted by MyTimerTask; no shown code resets it, so it keeps growing across
	 * instances whenever a timer runs.
	 */
	public static long time_duration = 0;
	public static String time_duration_format;

	/**
	 * Runs on the Timer's own background thread, adding one per scheduled run.
	 */
	class MyTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			Log.i("fwr", "1111111111111111");
			time_duration++;
		}
	}

	/**
	 * Cancels the task and timer; a cancelled Timer cannot schedule again, which is why onCreate
	 * builds a new one instead of reusing it.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		if (mTimer != null && mTimerTask != null)
		{
			mTimerTask.cancel();
			mTimer.cancel();
		}
	}

	/**
	 * Formats a millisecond count as minutes and seconds, zero-padding seconds below 10 and
	 * prefixing minutes with "0". Example: 125000 gives mintue = 2 and second = 5, returning
	 * "02:05".
	 */
	public static String forMateTime(long millis)
	{
		int mintue = (int) ((millis / 1000) / 60);
		// Subtracts the whole minutes in milliseconds to leave the remainder, then divides by 1000
		// to get seconds.
		int second = (int) ((millis - mintue * 60 * 1000) / 1000);
		if (second < 10)
		{
			return "0" + mintue + ":0" + second;
		} else
		{
			return "0" + mintue + ":" + second;
		}
	}

}
