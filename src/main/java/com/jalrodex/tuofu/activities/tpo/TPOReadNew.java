/*
 * Runs a timed reading exam for one passage of the test set in StaticData.number. onCreate reads
 * the passage text, its questions and its titles from bundled files, lays out the paragraphs, and
 * shows one question at a time; the question panel is revealed once the essay is scrolled to its
 * end. Answers live in the static chooseData, one list per question led by a "Z" entry, while a
 * background thread feeds the handler once a second. Submitting, by button or when 1200 seconds
 * have passed, grades against StaticData.truedaan and opens TPOResult. getText must run before
 * addQuestion, and readContent before showEssay and addText.
 */
package com.jalrodex.tuofu.activities.tpo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.activities.widget.Radio_Check;
import com.jalrodex.tuofu.constant.StaticData;
import com.jalrodex.tuofu.entities.TPO;
import com.jalrodex.tuofu.utiles.GetCurrentData;
import com.jalrodex.tuofu.utiles.SendAction;
import com.jalrodex.tuofu.utiles.http.ReadFile;
import com.jalrodex.tuofu.utiles.json.JsonClass;
import com.evnevo.more.util.MyDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Handles every click itself through onClick, which compares the clicked view against each field
 * to pick the action.
 */
public class TPOReadNew extends Activity implements View.OnClickListener {

    private TextView tpoessay_title;
    /**
     * One view per essay paragraph; sized in readContent, filled and added to linear_out by
     * addText, and its measured heights summed by seekPosition.
     */
    private TextView[] paragraph;
    private LinearLayout linear_out,showLayout;
    private ScrollView scroll_essay;
    private TextView question, warning;
    private ImageButton back;
    private TextView time;
    private TextView tpocontitle;
    private TextView next;
    private TextView previous;
    private TextView choose_a;
    private TextView choose_b;
    private TextView choose_c;
    private TextView choose_d;
    private TextView choose_e;
    private TextView choose_f;
    private ImageView save_btn;
    /**
     * Intent extra naming the passage, "Passage1", "Passage2" or another value for the third; it
     * selects which file sections and which title are read.
     */
    private String getcontent;
    private MyDialog dialog;
    /**
     * Zero-based index of the question on screen; starts at 0 and moves by one on next or
     * previous.
     */
    private int number;
    private TextView choose_g;
    /**
     * Every entry parsed from the set's JSON file.
     */
    public static ArrayList<TPO> data;
    /**
     * Essay lines for this passage, one paragraph each.
     */
    public static ArrayList<String> essay;
    /**
     * Entries of data whose article ID starts with this passage's digit, kept in file order and
     * indexed by question number in seekPosition.
     */
    public static ArrayList<TPO> data_d;
    /**
     * Index of the last question, the one that can carry extra options; there are len + 1
     * questions in all.
     */
    public static int len;
    private ArrayList<String> data_essay;
    /**
     * All titles from title.txt in order, three per set.
     */
    private ArrayList<String> title;
    private ArrayList<String> jiexi;
    /**
     * Question texts and choices in blocks of five: the question at i*5, then choices A–D at i*5+1
     * to i*5+4, with any extra choices of the last question after its block.
     */
    public static ArrayList<String> totalstring;
    /**
     * Count of entries left over after the full blocks of five, which addQuestion turns into
     * options E, F and G.
     */
    public static int lenlast;
    /**
     * Per question, true when several letters may be chosen; such answers toggle instead of
     * replacing each other.
     */
    public static boolean[] morechice;
    /**
     * Seconds elapsed, one per tick; at 1200 the handler submits, and the value is reported as the
     * time taken.
     */
    private int duration;
    /**
     * Set on submit; from then on option clicks return without changing answers.
     */
    private boolean havecommit;
    /**
     * Two full-width spaces; trim() leaves these in place, so a line holding only this indent is
     * dropped from the essay.
     */
    private String indent = "　　";
    /**
     * Keeps the ticker thread looping; cleared on submit and in onDestroy, and also stops the
     * time-out from submitting twice.
     */
    private boolean isrunning = true;
    /**
     * Seconds remaining shown on screen, counting down as duration counts up, so the two always
     * add up to 1200.
     */
    private int time_duration = 1200;
    /**
     * Toggle state of options A–G for the question on screen, index 0 for A.
     */
    private boolean[] clicked = new boolean[7];
    /**
     * Answers per question; each list starts with "Z", single-answer clicks replace the whole list
     * with one letter, and multi-answer clicks append letters after the "Z".
     */
    public static List<List<String>> chooseData;
    /**
     * Set after the first grading, so later submits reopen the result with the same lists instead
     * of grading again and appending duplicates.
     */
    public boolean flag_commit;
    /**
     * Question texts graded right and wrong, handed to TPOResult.
     */
    public ArrayList<String> right = new ArrayList<String>();
    public ArrayList<String> wrong = new ArrayList<String>();

    /**
     * Runs on the main thread and receives the 0x001 message the background thread posts each
     * second. It shows the remaining seconds, passed as milliseconds to
     * GetCurrentData.forMateTime, then counts one second; on the tick where duration is already
     * 1200 it submits instead, and only once, because isrunning is cleared first. Trace: tick 1
     * shows 1200 remaining, tick 1201 shows 0 and submits.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x001:
                    time.setText("" + GetCurrentData.forMateTime(time_duration * 1000));
                    if (duration == 1200) {
                        if (isrunning) {
                            isrunning = false;
                            sendSave();
                        }
                    } else {
                        time_duration--;
                        duration++;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tporeading);
        // Created fresh for each launch; getText appends one list per question, so it must exist
        // before getText runs.
        chooseData = new ArrayList<List<String>>();
        for (int i = 0; i < 7; i++) {
            clicked[i] = false;
        }
        StaticData.TPO_number = "TPO" + StaticData.number;
        getcontent = getIntent().getStringExtra("com.jalrodex.choose");
        // Binds the views that all later steps write into.
        init();
        // Fills totalstring, chooseData and morechice, which addQuestion reads.
        getText();
        if ("Passage1".equals(getcontent)) {
            // Arguments are the set, the section index of the passage text in the content file,
            // and the digit that this passage's article IDs begin with; passages 2 and 3 use
            // sections 4 and 8.
            readContent(StaticData.number, 0, 1);
            showEssay();
            addText(StaticData.number);
            // Every caller passes the field number, so the parameter and this.number agree inside
            // addQuestion.
            addQuestion(number);
            tpocontitle.setText("Passage1");
        } else if ("Passage2".equals(getcontent)) {
            readContent(StaticData.number, 4, 2);
            showEssay();
            addText(StaticData.number);
            addQuestion(number);
            tpocontitle.setText("Passage2");
        } else {
            readContent(StaticData.number, 8, 3);
            showEssay();
            tpocontitle.setText("Passage3");
            addText(StaticData.number);
            addQuestion(number);
        }
        // The timer thread starts only when the dialog's button is pressed, so the countdown
        // begins after the user dismisses the notice.
        dialog = new MyDialog(this);
        dialog.showDg(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new MyThread()).start();
                dialog.dlg.cancel();
                dialog.dlg.dismiss();
            }
        }, "阅读模考即将开始，请做好准备", this);
    }

    /**
     * Binds the views and sends all clicks to onClick; previous and the question panel start
     * hidden, the panel until the essay has been scrolled to its end.
     */
    private void init() {
        warning = (TextView) findViewById(R.id.warning);
        scroll_essay = (ScrollView) findViewById(R.id.scroll_essay);
        showLayout=(LinearLayout)findViewById(R.id.show_question);
        linear_out = (LinearLayout) findViewById(R.id.linear_out);
        tpoessay_title = (TextView) findViewById(R.id.tpoessay_title);
        next = (TextView) findViewById(R.id.next);
        previous = (TextView) findViewById(R.id.previous);
        question = (TextView) findViewById(R.id.question);
        time = (TextView) findViewById(R.id.time);
        tpocontitle = (TextView) findViewById(R.id.tpocontitle);
        save_btn = (ImageView) findViewById(R.id.save_btn);
        back = (ImageButton) findViewById(R.id.tpocontentback);
        choose_a = (TextView) findViewById(R.id.choose_a);
        choose_b = (TextView) findViewById(R.id.choose_b);
        choose_c = (TextView) findViewById(R.id.choose_c);
        choose_d = (TextView) findViewById(R.id.choose_d);
        choose_e = (TextView) findViewById(R.id.choose_e);
        choose_f = (TextView) findViewById(R.id.choose_f);
        choose_g = (TextView) findViewById(R.id.choose_g);
        scroll_essay.setOnTouchListener(new TouchListenerImpl());
        choose_a.setOnClickListener(this);
        choose_b.setOnClickListener(this);
        choose_c.setOnClickListener(this);
        choose_d.setOnClickListener(this);
        choose_e.setOnClickListener(this);
        choose_f.setOnClickListener(this);
        choose_g.setOnClickListener(this);
        back.setOnClickListener(this);
        next.setOnClickListener(this);
        previous.setOnClickListener(this);
        save_btn.setOnClickListener(this);
        previous.setVisibility(View.GONE);
        showLayout.setVisibility(View.GONE);
    }

    /**
     * Reads the chosen passage's question block from the set's content file into totalstring, then
     * derives len, lenlast, morechice and one answer list per question.
     */
    private void getText() {
        jiexi = new ArrayList<String>();
        totalstring = new ArrayList<String>();
        String content = ReadFile.Info(this, "content/tpo-" + StaticData.number + ".txt");
        String delims = "******************************";
        // StringTokenizer treats each '*' as a delimiter on its own, so any run of asterisks
        // separates sections and empty sections are skipped; readContent splits the same file the
        // same way, so the section indexes match.
        StringTokenizer token = new StringTokenizer(content, delims);
        while (token.hasMoreTokens()) {
            jiexi.add(token.nextToken().trim());
        }
        // Within a question block, "○" separates the question text and each choice.
        String delims1 = "○";
        if ("Passage1".equals(getcontent)) {
            // Token 1 holds passage 1's questions, and tokens 5 and 9 those of passages 2 and 3,
            // each right after essay sections 0, 4 and 8.
            String[] strarray = jiexi.get(1).split(delims1);
            for (int i = 0; i < strarray.length; i++) {
                totalstring.add(strarray[i].trim());
            }
            jiexi.get(2).split(delims1);
        } else if ("Passage2".equals(getcontent)) {
            String[] strarray = jiexi.get(5).split(delims1);
            for (int i = 0; i < strarray.length; i++) {
                totalstring.add(strarray[i].trim());
            }
        } else if ("Passage3".equals(getcontent)) {
            String[] strarray = jiexi.get(9).split(delims1);
            for (int i = 0; i < strarray.length; i++) {
                totalstring.add(strarray[i].trim());
            }
        }
        // Example: 52 entries give len = 9, so questions 0 to 9, and lenlast = 2, so the last
        // question at 45 has choices 46 to 49 plus E and F at 50 and 51.
        lenlast = totalstring.size() % 5;
        len = totalstring.size() / 5 - 1;
        morechice = new boolean[len + 1];
        // The loop stops before len, so only the regular questions are scanned; one allows several
        // answers when its text holds "TWO" as a space-separated word.
        for (int i = 0; i < len; i++) {
            String[] strArray = totalstring.get(0 + i * 5).split(" ");
            for (int j = 0; j < strArray.length; j++) {
                if ("TWO".equals(strArray[j])) {
                    morechice[i] = true;
                }
            }
            List<String> list = new ArrayList<String>();
            list.add("Z");
            chooseData.add(list);
        }
        // List and forced multi-answer flag for the last question, giving len + 1 lists in all.
        List<String> list = new ArrayList<String>();
        list.add("Z");
        chooseData.add(list);
        morechice[len] = true;
    }

    /**
     * Clears the static exam state so a new instance starts from empty lists, and ends the timer
     * thread's loop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isrunning = false;
        morechice = null;
        clicked = null;
        len = 0;
        chooseData = null;
        totalstring = null;
        lenlast = 0;
    }

    /**
     * Loads the passage: keeps the parsed entries whose article ID starts with the passage digit,
     * takes the essay section from the content file split into non-empty lines, reads all titles
     * from title.txt split on '#', and sizes paragraph. Everything after the JSON check runs only
     * when it yields at least one entry.
     */
    private void readContent(final int tpo, final int section, final int passage) {
        data_d = new ArrayList<TPO>();
        data = JsonClass.getInfo(ReadFile.Info(getApplicationContext(), "reading/" + tpo + ".json"));
        if (data != null && data.size() != 0) {
            for (TPO t : data) {
                if (String.valueOf(passage).equals(t.getArticleID().substring(0, 1))) {
                    data_d.add(t);
                }
            }
            String content = ReadFile.Info(getApplicationContext(), "content/tpo-" + StaticData.number + ".txt");
            String delims = "******************************";
            data_essay = new ArrayList<String>();
            StringTokenizer token = new StringTokenizer(content, delims);
            while (token.hasMoreTokens()) {
                data_essay.add(token.nextToken().trim());
            }
            String delims_n = "\n";
            // Newline is the only delimiter, so blank lines never become tokens and each remaining
            // line is one paragraph.
            token = new StringTokenizer(data_essay.get(section), delims_n);
            essay = new ArrayList<String>();
            title = new ArrayList<String>();
            while (token.hasMoreTokens()) {
                String line = token.nextToken().trim();
                if (!indent.equals(line)) {
                    essay.add(line);
                }
            }
            content = ReadFile.Info(getApplicationContext(), "title.txt");
            String delims_a = "#";
            token = new StringTokenizer(content, delims_a);
            while (token.hasMoreTokens()) {
                title.add(token.nextToken().trim());
            }
            paragraph = new TextView[essay.size()];
        }
    }

    /**
     * title.txt holds three titles per set, so set n's passages use indexes 3n-2, 3n-1 and 3n; for
     * set 4 that is 10, 11 and 12, and index 0 is never reached for n of 1 or more.
     */
    private void showEssay() {
        if ("Passage1".equals(getcontent)) {
            tpoessay_title.setText(title.get(StaticData.number * 3 - 2));
        } else if ("Passage2".equals(getcontent)) {
            tpoessay_title.setText(title.get(StaticData.number * 3 - 1));
        } else {
            tpoessay_title.setText(title.get(StaticData.number * 3));
        }
    }

    /**
     * Appends one black text view per paragraph after whatever linear_out already holds.
     */
    private void addText(int number) {
        for (int i = 0; i < essay.size(); i++) {
            paragraph[i] = new TextView(getApplicationContext());
            paragraph[i].setText(essay.get(i));
            paragraph[i].setTextColor(getResources().getColor(R.color.black));
            linear_out.addView(paragraph[i]);
        }
    }

    /**
     * Redraws the question panel for this.number: resets A–D, highlights the letters saved for
     * this question, syncs clicked, sets the navigation buttons, fills the texts, and scrolls the
     * essay to the question's paragraph.
     */
    private void addQuestion(final int number) {
        Radio_Check.hiteBtn(getApplicationContext(), choose_a, R.drawable.a_normal);
        Radio_Check.hiteBtn(getApplicationContext(), choose_c, R.drawable.c_normal);
        Radio_Check.hiteBtn(getApplicationContext(), choose_b, R.drawable.b_normal);
        Radio_Check.hiteBtn(getApplicationContext(), choose_d, R.drawable.d_normal);
        // Multi-answer lists may hold several letters; the leading "Z" matches none of the
        // branches, so an untouched question shows nothing highlighted.
        if (morechice[this.number]) {
            for (int i = 0; i < chooseData.get(this.number).size(); i++) {
                if ("A".equals(chooseData.get(this.number).get(i))) {
                    Radio_Check.save_pre_result(getApplicationContext(), choose_a, R.drawable.a_hlighted, chooseData.get(this.number).get(i));
                } else if ("B".equals(chooseData.get(this.number).get(i))) {
                    Radio_Check.save_pre_result(getApplicationContext(), choose_b, R.drawable.b_hlighted, chooseData.get(this.number).get(i));
                } else if ("C".equals(chooseData.get(this.number).get(i))) {
                    Radio_Check.save_pre_result(getApplicationContext(), choose_c, R.drawable.c_hlighted, chooseData.get(this.number).get(i));
                } else if ("D".equals(chooseData.get(this.number).get(i))) {
                    Radio_Check.save_pre_result(getApplicationContext(), choose_d, R.drawable.d_hlighted, chooseData.get(this.number).get(i));
                } else if ("E".equals(chooseData.get(this.number).get(i))) {
                    Radio_Check.save_pre_result(getApplicationContext(), choose_e, R.drawable.e_hlighted, chooseData.get(this.number).get(i));
                } else if ("F".equals(chooseData.get(this.number).get(i))) {
                    Radio_Check.save_pre_result(getApplicationContext(), choose_f, R.drawable.f_hlighted, chooseData.get(this.number).get(i));
                } else if ("G".equals(chooseData.get(this.number).get(i))) {
                    Radio_Check.save_pre_result(getApplicationContext(), choose_g, R.drawable.g_hlighted, chooseData.get(this.number).get(i));
                }
            }
        } else {
            // Single-answer lists hold one entry: the initial "Z", or the letter that replaced it.
            if ("A".equals(chooseData.get(this.number).get(0))) {
                Radio_Check.save_pre_result(getApplicationContext(), choose_a, R.drawable.a_hlighted, chooseData.get(this.number).get(0));
                Radio_Check.hiteBtn(getApplicationContext(), choose_b, R.drawable.b_normal);
                Radio_Check.hiteBtn(getApplicationContext(), choose_c, R.drawable.c_normal);
                Radio_Check.hiteBtn(getApplicationContext(), choose_d, R.drawable.d_normal);
            } else if ("B".equals(chooseData.get(this.number).get(0))) {
                Radio_Check.save_pre_result(getApplicationContext(), choose_b, R.drawable.b_hlighted, chooseData.get(this.number).get(0));
                Radio_Check.hiteBtn(getApplicationContext(), choose_a, R.drawable.a_normal);
                Radio_Check.hiteBtn(getApplicationContext(), choose_c, R.drawable.c_normal);
                Radio_Check.hiteBtn(getApplicationContext(), choose_d, R.drawable.d_normal);
            } else if ("C".equals(chooseData.get(this.number).get(0))) {
                Radio_Check.save_pre_result(getApplicationContext(), choose_c, R.drawable.c_hlighted, chooseData.get(this.number).get(0));
                Radio_Check.hiteBtn(getApplicationContext(), choose_a, R.drawable.a_normal);
                Radio_Check.hiteBtn(getApplicationContext(), choose_b, R.drawable.b_normal);
                Radio_Check.hiteBtn(getApplicationContext(), choose_d, R.drawable.d_normal);
            } else if ("D".equals(chooseData.get(this.number).get(0))) {
                Radio_Check.save_pre_result(getApplicationContext(), choose_d, R.drawable.d_hlighted, chooseData.get(this.number).get(0));
                Radio_Check.hiteBtn(getApplicationContext(), choose_a, R.drawable.a_normal);
                Radio_Check.hiteBtn(getApplicationContext(), choose_b, R.drawable.b_normal);
                Radio_Check.hiteBtn(getApplicationContext(), choose_c, R.drawable.c_normal);
            }
        }
        // clicked tracks toggle state only for the question on screen, so on every question change
        // it is set from the letters kept for that question: a highlighted letter starts clicked.
        for (int i = 0; i < 7; i++) {
            clicked[i] = chooseData.get(this.number).contains("ABCDEFG".substring(i, i + 1));
        }
        // Question 0 hides previous; the last hides next.
        if (len == this.number) {
            save_btn.setVisibility(View.VISIBLE);
            next.setVisibility(View.GONE);
            previous.setVisibility(View.VISIBLE);
        } else if (this.number > 0 && this.number < len) {
            save_btn.setVisibility(View.VISIBLE);
            next.setVisibility(View.VISIBLE);
            previous.setVisibility(View.VISIBLE);
        } else if (this.number == 0) {
            previous.setVisibility(View.GONE);
            next.setVisibility(View.VISIBLE);
        }
        // The block for question 2 starts at 10: question text at 10, choices A–D at 11 to 14.
        question.setText(totalstring.get(0 + number * 5));
        choose_a.setText(totalstring.get(1 + number * 5));
        choose_b.setText(totalstring.get(2 + number * 5));
        choose_c.setText(totalstring.get(3 + number * 5));
        choose_d.setText(totalstring.get(4 + number * 5));
        // Options E–G exist only on the last question; lenlast of 0 to 3 shows none up to all
        // three. Their text comes after the four regular choices of the final block, at len*5+5
        // onward.
        if (this.number < len) {
            choose_e.setVisibility(View.GONE);
            choose_f.setVisibility(View.GONE);
            choose_g.setVisibility(View.GONE);
        } else if (lenlast + 4 == 4) {
            choose_e.setVisibility(View.GONE);
            choose_f.setVisibility(View.GONE);
            choose_g.setVisibility(View.GONE);
        } else if (lenlast + 4 == 5) {
            choose_e.setVisibility(View.VISIBLE);
            choose_e.setText(totalstring.get(0 + len * 5 + 0 + 5));
            choose_f.setVisibility(View.GONE);
            choose_g.setVisibility(View.GONE);
        } else if (lenlast + 4 == 6) {
            choose_e.setVisibility(View.VISIBLE);
            choose_e.setText(totalstring.get(0 + len * 5 + 0 + 5));
            choose_f.setText(totalstring.get(0 + len * 5 + 1 + 5));
            choose_f.setVisibility(View.VISIBLE);
            choose_g.setVisibility(View.GONE);
        } else {
            choose_e.setVisibility(View.VISIBLE);
            choose_f.setVisibility(View.VISIBLE);
            choose_g.setVisibility(View.VISIBLE);
            choose_e.setText(totalstring.get(0 + len * 5 + 0 + 5));
            choose_f.setText(totalstring.get(0 + len * 5 + 1 + 5));
            choose_g.setText(totalstring.get(0 + len * 5 + 2 + 5));
        }
        // Scrolling is the last step of each redraw, after all texts are set.
        seekPosition(number);
    }

    /**
     * Reveals the question panel and hides the warning once a drag leaves the essay at its end,
     * that is when the scroll offset plus the visible height equals the content height. Returning
     * false lets the ScrollView still handle the touch and scroll. Nothing here hides the panel
     * again.
     */
    private class TouchListenerImpl implements View.OnTouchListener {
        public boolean onTouch(View v, MotionEvent e) {
            switch (e.getAction()) {
                //当屏幕检测到第一个触点按下之后就会触发到这个事件。
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    int scrollY = v.getScrollY();
                    int height = v.getHeight();
                    int scrollViewMeasuredHeight=scroll_essay.getChildAt(0).getMeasuredHeight();
                    if((scrollY+height)==scrollViewMeasuredHeight){
                        showLayout.setVisibility(View.VISIBLE);
                        warning.setVisibility(View.GONE);
                    }
                    break;
                //只有在用户手指离开屏幕的时候才会触发到这个事件。
                case MotionEvent.ACTION_UP:
                    break;
            }
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush lifecycle hook, paired with the matching call in onPause.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * Dispatches on the clicked view. Next and previous rely on visibility to stay in range, since
     * addQuestion hides previous on question 0 and next on the last. Option clicks are ignored
     * after submit; on a multi-answer question they toggle the letter in and out of that
     * question's list, and on a single-answer one A–D replace the list with that letter.
     */
    @Override
    public void onClick(View v) {
        if (v == next) {
            // The field changes before the redraw because addQuestion reads this.number.
            number++;
            addQuestion(number);
        }
        if (v == previous) {
            number--;
            addQuestion(number);
        }
        if (v == back) {
            finish();
        }
        if (v == save_btn) {
            sendSave();
        }
        if (v == choose_a) {
            if (havecommit) {
                return;
            }
            // Example on a multi-answer question: list [Z], tapping A then C gives [Z, A, C];
            // tapping A again removes it and leaves [Z, C].
            if (morechice[number]) {
                if (!clicked[0]) {
                    Radio_Check.showBtn(getApplicationContext(), choose_a, R.drawable.a_hlighted);
                    chooseData.get(number).add("A");
                } else {
                    Radio_Check.hiteBtn(getApplicationContext(), choose_a, R.drawable.a_normal);
                    chooseData.get(number).remove("A");
                }
                clicked[0] = !clicked[0];
            } else {
                Radio_Check.showBtn(getApplicationContext(), choose_a, R.drawable.a_hlighted);
                Radio_Check.hiteBtn(getApplicationContext(), choose_b, R.drawable.b_normal);
                Radio_Check.hiteBtn(getApplicationContext(), choose_c, R.drawable.c_normal);
                Radio_Check.hiteBtn(getApplicationContext(), choose_d, R.drawable.d_normal);
                // A new list drops the "Z", so a single answer always sits at index 0, where
                // grading reads it.
                List<String> list = new ArrayList<String>();
                list.add("A");
                chooseData.set(number, list);
            }
        }
        if (v == choose_b) {
            if (havecommit) {
                return;
            }
            if (morechice[number]) {
                if (!clicked[1]) {
                    Radio_Check.showBtn(getApplicationContext(), choose_b, R.drawable.b_hlighted);
                    chooseData.get(number).add("B");
                } else {
                    Radio_Check.hiteBtn(getApplicationContext(), choose_b, R.drawable.b_normal);
                    chooseData.get(number).remove("B");
                }
                clicked[1] = !clicked[1];
            } else {
                Radio_Check.showBtn(getApplicationContext(), choose_b, R.drawable.b_hlighted);
                Radio_Check.hiteBtn(getApplicationContext(), choose_a, R.drawable.a_normal);
                Radio_Check.hiteBtn(getApplicationContext(), choose_c, R.drawable.c_normal);
                Radio_Check.hiteBtn(getApplicationContext(), choose_d, R.drawable.d_normal);
                List<String> list = new ArrayList<String>();
                list.add("B");
                chooseData.set(number, list);
            }
        }
        if (v == choose_c) {
            if (havecommit) {
                return;
            }
            if (morechice[number]) {
                if (!clicked[2]) {
                    Radio_Check.showBtn(getApplicationContext(), choose_c, R.drawable.c_hlighted);
                    chooseData.get(number).add("C");
                } else {
                    Radio_Check.hiteBtn(getApplicationContext(), choose_c, R.drawable.c_normal);
                    chooseData.get(number).remove("C");
                }
                clicked[2] = !clicked[2];
            } else {
                Radio_Check.showBtn(getApplicationContext(), choose_c, R.drawable.c_hlighted);
                Radio_Check.hiteBtn(getApplicationContext(), choose_a, R.drawable.a_normal);
                Radio_Check.hiteBtn(getApplicationContext(), choose_b, R.drawable.b_normal);
                Radio_Check.hiteBtn(getApplicationContext(), choose_d, R.drawable.d_normal);
                List<String> list = new ArrayList<String>();
                list.add("C");
                chooseData.set(number, list);
            }
        }
        if (v == choose_d) {
            if (havecommit) {
                return;
            }
            if (morechice[number]) {
                if (!clicked[3]) {
                    Radio_Check.showBtn(getApplicationContext(), choose_d, R.drawable.d_hlighted);
                    chooseData.get(number).add("D");
                } else {
                    Radio_Check.hiteBtn(getApplicationContext(), choose_d, R.drawable.d_normal);
                    chooseData.get(number).remove("D");
                }
                clicked[3] = !clicked[3];
            } else {
                Radio_Check.showBtn(getApplicationContext(), choose_d, R.drawable.d_hlighted);
                Radio_Check.hiteBtn(getApplicationContext(), choose_a, R.drawable.a_normal);
                Radio_Check.hiteBtn(getApplicationContext(), choose_b, R.drawable.b_normal);
                Radio_Check.hiteBtn(getApplicationContext(), choose_c, R.drawable.c_normal);
                List<String> list = new ArrayList<String>();
                list.add("D");
                chooseData.set(number, list);
            }
        }
        if (v == choose_e) {
            if (havecommit) {
                return;
            }
            // E, F and G have no single-answer branch; they are visible only on the last question,
            // which getText always marks multi-answer.
            if (morechice[number]) {
                if (!clicked[4]) {
                    Radio_Check.showBtn(getApplicationContext(), choose_e, R.drawable.e_hlighted);
                    chooseData.get(number).add("E");
                } else {
                    Radio_Check.hiteBtn(getApplicationContext(), choose_e, R.drawable.e_normal);
                    chooseData.get(number).remove("E");
                }
                clicked[4] = !clicked[4];
            }
        }
        if (v == choose_f) {
            if (havecommit) {
                return;
            }
            if (morechice[number]) {
                if (!clicked[5]) {
                    Radio_Check.showBtn(getApplicationContext(), choose_f, R.drawable.f_hlighted);
                    chooseData.get(number).add("F");
                } else {
                    Radio_Check.hiteBtn(getApplicationContext(), choose_f, R.drawable.f_normal);
                    chooseData.get(number).remove("F");
                }
                clicked[5] = !clicked[5];
            }
        }
        if (v == choose_g) {
            if (havecommit) {
                return;
            }
            if (morechice[number]) {
                if (!clicked[6]) {
                    Radio_Check.showBtn(getApplicationContext(), choose_g, R.drawable.g_hlighted);
                    chooseData.get(number).add("G");
                } else {
                    Radio_Check.hiteBtn(getApplicationContext(), choose_g, R.drawable.g_normal);
                    chooseData.get(number).remove("G");
                }
                clicked[6] = !clicked[6];
            }
        }
    }

    /**
     * Sleeps a second, then posts 0x001 to the handler, until isrunning is cleared; the check
     * comes before the sleep, so one more tick can follow the clear. Exceptions from the sleep are
     * ignored and the loop goes on.
     */
    public class MyThread implements Runnable {// 线程
        public void run() {
            while (isrunning) {
                try {
                    Thread.sleep(1000);
                    Message message = new Message();
                    message.what = 0x001;
                    handler.sendMessage(message);
                } catch (Exception e) {

                }
            }
        }

    }

    /**
     * Scrolls the essay so its top is where the question's paragraph begins: the title's height
     * plus the heights of all paragraphs before it. The JSON's question index counts paragraphs
     * from 1, so index 3 adds paragraphs 0 and 1. Heights are those of the last measure pass.
     */
    private void seekPosition(final int number) {
        int height=tpoessay_title.getMeasuredHeight();
        for(int i=0;i<data_d.get(number).getArticleQuestionIndex()-1;i++){
            height=height+paragraph[i].getMeasuredHeight();
        }
        scroll_essay.scrollTo(0,height);
    }

    /**
     * Submits: logs the event through SendAction, freezes answers and stops the timer thread,
     * grades on the first call only, then opens TPOResult with the question texts split into right
     * and wrong, the elapsed time and two true flags. Later calls skip grading and resend the same
     * lists.
     */
    private void sendSave() {
        SendAction.message(getApplicationContext(), "TPO", "TPO", "click", "006_TPO_TPO" + StaticData.number + "_R_" + StaticData.TPO_number_content.toLowerCase() + "_do_submit");
        havecommit = true;
        isrunning = false;
        if (!flag_commit) {
            for(int i=0;i<len;i++){
                if(morechice[i]){
                    // Spaces are stripped, so an answer key such as "A C" becomes "AC".
                    String check=StaticData.truedaan.get(i).replace(" ", "");
                    // Counts chosen letters, skipping the "Z" at index 0, that occur in the key;
                    // right only when every key letter matched and exactly that many letters were
                    // chosen. Example: key AC with [Z, C, A] gives 2 matches and size 3, right;
                    // [Z, A, C, D] gives 2 matches but size 4, wrong.
                    int matched=0;
                    for (int j = 1; j < chooseData.get(i).size(); j++) {
                        for (int k = 0; k < check.length(); k++) {
                            if (chooseData.get(i).get(j).equals(String.valueOf(check.charAt(k)))) {
                                matched++;
                            }
                        }
                    }
                    if ((matched == check.length()) && chooseData.get(i).size() == check.length()+1) {
                        right.add(totalstring.get(0 + i * 5).trim());
                    } else {
                        wrong.add(totalstring.get(0 + i * 5).trim());
                    }
                }else if(!morechice[i]){
                    // A single answer compares the stored letter, or the "Z" of an unanswered
                    // question, to the key exactly as stored.
                    if(chooseData.get(i).get(0).equals(StaticData.truedaan.get(i))){
                        right.add(totalstring.get(0 + i * 5).trim());
                    }else{
                        wrong.add(totalstring.get(0 + i * 5).trim());
                    }
                }
            }
            // The last question's key is the final entry of truedaan with '/' and spaces removed.
            String check=StaticData.truedaan.get(StaticData.truedaan.size()-1).replace("/", "").replaceAll(" ", "");
            // A list holding only "Z" means nothing was chosen, which counts as wrong.
            if(chooseData.get(len).size()==1){
                wrong.add(totalstring.get(0 + len * 5).trim());
            }else{
                int matched=0;
                for (int j = 1; j < chooseData.get(len).size(); j++) {
                    for (int k = 0; k < check.length(); k++) {
                        if (chooseData.get(len).get(j).equals(String.valueOf(check.charAt(k)))) {
                            matched++;
                        }
                    }
                }
                if ((matched == check.length()) && chooseData.get(len).size() == check.length()+1) {
                    right.add(totalstring.get(0 + len * 5).trim());
                } else {
                    wrong.add(totalstring.get(0 + len * 5).trim());
                }
            }
            Intent intent = new Intent(getApplicationContext(), TPOResult.class);
            intent.putStringArrayListExtra("com.jalrodex.right", right);
            intent.putStringArrayListExtra("com.jalrodex.wrong", wrong);
            // duration counts whole ticks, so it is the seconds spent, passed on as milliseconds.
            intent.putExtra("com.jalrodex.time", GetCurrentData.forMateTime(duration * 1000));
            intent.putExtra("com.jalrodex.state", true);
            intent.putExtra("com.jalrodex.exam", true);
            startActivity(intent);
            // Set after starting the result screen, so any later call takes the else branch.
            flag_commit = true;
        } else {
            Intent intent = new Intent(getApplicationContext(), TPOResult.class);
            intent.putStringArrayListExtra("com.jalrodex.right", right);
            intent.putStringArrayListExtra("com.jalrodex.wrong", wrong);
            intent.putExtra("com.jalrodex.time", GetCurrentData.forMateTime(duration * 1000));
            intent.putExtra("com.jalrodex.state", true);
            intent.putExtra("com.jalrodex.exam", true);
            startActivity(intent);
        }
    }
}
