/*
 * Reading practice screen built as a two-page ViewPager: page 0 is an inflated view with the
 * passage and its title, page 1 is the window of TPODaan1 run inside a LocalActivityManager.
 * getText fills the static totalstring and the passage texts from asset files chosen by
 * StaticData.number and the intent's passage name. Pressing save grades the answers TPODaan1 keeps
 * in static fields against StaticData.truedaan, sorts question texts into its right and wrong
 * lists, stops its timer and opens TPOResult. onResume locks the questions after a submit, and
 * onDestroy clears TPODaan1's statics for the next passage.
 */
package com.jalrodex.tuofu.activities.tpo;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.constant.StaticData;
import com.jalrodex.tuofu.utiles.SendAction;
import com.jalrodex.tuofu.utiles.tpo.ReadAsset;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 阅读练习：第一页是文章，第二页是 TPODaan1 的答题页，提交后到 TPOResult
 */
public class TPOContent extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /** 本篇的题目和选项，每题五项（题目、A~D），最后一题 4~7 个选项 */
    public static ArrayList<String> totalstring;
    /** 从结果页返回时要滚动到的题号 */
    public static int position_title;
    /** 从结果页点了某一题返回 */
    public static boolean back_flag;
    /**
     * Built as "" + extra, so a missing extra gives the text "null", which is shown as the title
     * and makes getText pick passage 1.
     */
    private String getdata;
    private ImageButton back;
    private ImageView save_btn;
    private TextView tpocontitle;
    private TextView scllor;
    private ViewPager vp;
    /**
     * Set once the answers are graded; later save presses only reopen TPOResult with the lists
     * already built.
     */
    private boolean flag_commit;
    private String essay_title, essay;
    /**
     * Created in init with single-activity mode and used to run TPODaan1 as the second page.
     */
    private LocalActivityManager manager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tpocontent);
        init();
        getdata = "" + this.getIntent().getStringExtra("com.jalrodex.choose");
        tpocontitle.setText(getdata);
        getText();
        // TPODaan1 reads totalstring in its onCreate, so the text is loaded before the pages.
        manager.dispatchCreate(savedInstanceState);
        // Must run after getText, since totalstring and the passage texts it shows are set there.
        initPagerViewer();
    }

    private void init() {
        manager = new LocalActivityManager(this, true);
        back = (ImageButton) findViewById(R.id.tpocontentback);
        save_btn = (ImageView) findViewById(R.id.save_btn);
        tpocontitle = (TextView) findViewById(R.id.tpocontitle);
        vp = (ViewPager) findViewById(R.id.viewPager);
        back.setOnClickListener(this);
        save_btn.setOnClickListener(this);
    }

    /**
     * content/tpo-n.txt is split on "*": section 4(p-1) is passage p and section 4(p-1)+1 its
     * questions, separated by "○".
     */
    private void getText() {
        // "Passage2" gives 2, "Passage3" gives 3, and any other value, "null" included, gives 1.
        int p = "Passage2".equals(getdata) ? 2 : "Passage3".equals(getdata) ? 3 : 1;
        List<String> jiexi = new ArrayList<String>();
        // StringTokenizer returns no empty tokens, so runs of "*" do not add sections; a section
        // of only spaces still counts, as an empty string after trim.
        StringTokenizer token = new StringTokenizer(ReadAsset.getData(this, "content/tpo-" + StaticData.number + ".txt"), "*");
        while (token.hasMoreTokens()) {
            jiexi.add(token.nextToken().trim());
        }
        totalstring = new ArrayList<String>();
        String[] strarray = jiexi.get((p - 1) * 4 + 1).split("○");
        for (int i = 0; i < strarray.length; i++) {
            totalstring.add(strarray[i].trim());
        }
        // title.txt: "#" separated, with a header before the first title; passage p of TPO n is
        // token 3n-3+p.
        List<String> title = new ArrayList<String>();
        token = new StringTokenizer(ReadAsset.getData(this, "title.txt"), "#");
        while (token.hasMoreTokens()) {
            title.add(token.nextToken().trim());
        }
        // Example: TPO 3, passage 2 gives index 3*3-3+2 = 8; TPO 1, passage 1 gives 1, just past
        // the header at 0.
        essay_title = title.get(StaticData.number * 3 - 3 + p);
        essay = jiexi.get((p - 1) * 4);
    }

    @Override
    public void onClick(View v) {
        if (v == scllor) {
            // The link on the passage page jumps to the answer page.
            vp.setCurrentItem(1);
        }
        if (v == save_btn) {
            // Analytics event named from the TPO number and the lower-cased passage name.
            SendAction.message(getApplicationContext(), "TPO", "TPO", "click", "006_TPO_TPO" + StaticData.number + "_R_" + StaticData.TPO_number_content.toLowerCase() + "_do_submit");
            if (!flag_commit) {
                // Single choice: the one letter in user_choose; multiple choice ("TWO") and the
                // last question: the picked letters must be exactly the letters of the key.
                for (int i = 0; i < TPODaan1.len; i++) {
                    boolean ok;
                    if (TPODaan1.morechice[i]) {
                        // Spaces are removed from the key first, so "A C" is compared as "AC".
                        ok = sameLetters(TPODaan1.more_add_choice, StaticData.truedaan.get(i).replace(" ", ""));
                    } else {
                        // A single-choice answer must equal the key string exactly.
                        ok = TPODaan1.user_choose[i].equals(StaticData.truedaan.get(i));
                    }
                    // Each question takes five entries of totalstring (text, then A to D), so
                    // question i's text is at i*5.
                    addResult(ok, totalstring.get(i * 5).trim());
                }
                // The last key is the final entry of truedaan with "/" and spaces removed, so
                // "A/C/E" becomes "ACE".
                String check = StaticData.truedaan.get(StaticData.truedaan.size() - 1).replace("/", "").replaceAll(" ", "");
                // The last question's text follows the len five-entry blocks, at index len*5.
                addResult(sameLetters(TPODaan1.user_last_choose, check), totalstring.get(TPODaan1.len * 5).trim());
                TPODaan1.time_duration_format = TPODaan1.forMateTime(TPODaan1.time_duration * 1000L);
                // The time used is fixed once submitted.
                if (TPODaan1.mTimer != null && TPODaan1.mTimerTask != null) {
                    TPODaan1.mTimerTask.cancel();
                    TPODaan1.mTimer.cancel();
                }
                // Without this a second save would add every question to right or wrong again.
                flag_commit = true;
            }
            Intent intent = new Intent(getApplicationContext(), TPOResult.class);
            intent.putStringArrayListExtra("com.jalrodex.right", TPODaan1.right);
            intent.putStringArrayListExtra("com.jalrodex.wrong", TPODaan1.wrong);
            intent.putExtra("com.jalrodex.time", TPODaan1.time_duration_format);
            intent.putExtra("com.jalrodex.state", true);
            intent.putExtra("com.jalrodex.exam", false);
            startActivity(intent);
        }
        if (v == back) {
            finish();
        }
    }

    /**
     * Files the question text under TPODaan1.right when ok, else under TPODaan1.wrong.
     */
    private void addResult(boolean ok, String question) {
        if (ok) {
            TPODaan1.right.add(question);
        } else {
            TPODaan1.wrong.add(question);
        }
    }

    /** Every picked letter is in the key and as many letters were picked as the key has. */
    private boolean sameLetters(List<String> choose, String check) {
        int matched = 0;
        for (int j = 0; j < choose.size(); j++) {
            if (check.contains(choose.get(j))) {
                matched++;
            }
        }
        // Example with key "AC": picks ["C","A"] give 2 matched and size 2, true; ["A"] gives 1,
        // false; ["A","B"] gives 1 matched, false.
        return matched == check.length() && choose.size() == check.length();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        // After a submit every question stays locked; back_flag moves to the question picked on
        // the result page.
        if (flag_commit) {
            // After a submit every question and the last question's button are locked, so answers
            // can no longer change.
            for (int i = 0; i < TPODaan1.clicked.length; i++) {
                TPODaan1.clicked[i] = true;
            }
            TPODaan1.last_forbid_btn = true;
            if (back_flag) {
                // Switches to the answer page first, so the delayed scroll applies to a shown
                // page.
                vp.setCurrentItem(1);
                // The delay lets the answer page lay out so the measured heights are not zero.
                new Handler().postDelayed(runnable, 200);
            }
        }
    }

    /**
     * Scrolls the answer page to question position_title by summing the heights of the seven views
     * of each question before it; position_title 0 gives y 0, the top.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            int y = 0;
            // Sum of the heights of every view of the questions before position_title.
            for (int i = 0; i < position_title; i++) {
                y = y + TPODaan1.titlearray[i].getMeasuredHeight() + TPODaan1.chooseA[i].getMeasuredHeight()
                        + TPODaan1.chooseB[i].getMeasuredHeight() + TPODaan1.chooseC[i].getMeasuredHeight()
                        + TPODaan1.chooseD[i].getMeasuredHeight() + TPODaan1.click[i].getMeasuredHeight()
                        + TPODaan1.daanshow[i].getMeasuredHeight();
            }
            TPODaan1.scrollview.scrollTo(0, y);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Stops TPODaan1's timer if one was started, so it does not keep counting once the screen
        // is gone.
        if (TPODaan1.mTimer != null && TPODaan1.mTimerTask != null) {
            TPODaan1.mTimerTask.cancel();
            TPODaan1.mTimer.cancel();
        }
        // TPODaan1 keeps answers and results in static fields; the next passage starts empty.
        TPODaan1.right = new ArrayList<String>();
        TPODaan1.wrong = new ArrayList<String>();
        TPODaan1.more_add_choice = new ArrayList<String>();
        TPODaan1.user_last_choose = new ArrayList<String>();
        TPODaan1.last_forbid_btn = false;
        TPODaan1.time_duration = 0;
        super.onDestroy();
    }

    /**
     * Starts the activity in the local manager under the given id and uses its window's decor view
     * as a page.
     */
    private View getView(String id, Intent intent) {
        return manager.startActivity(id, intent).getDecorView();
    }

    /**
     * Page 0 shows the essay and page 1 the answers. The save button shows only on page 1.
     */
    private void initPagerViewer() {
        ArrayList<View> list = new ArrayList<View>();
        View page = getLayoutInflater().inflate(R.layout.tpoessay, null);
        ((TextView) page.findViewById(R.id.tpoessay_title)).setText(essay_title);
        ((TextView) page.findViewById(R.id.tpoessay)).setText(essay);
        scllor = (TextView) page.findViewById(R.id.scllor);
        scllor.setOnClickListener(this);
        list.add(page);
        // TPODaan1 is started here, after getText has filled the static data it reads.
        list.add(getView("B", new Intent(getApplicationContext(), TPODaan1.class)));
        vp.setAdapter(new MyPagerAdapter(list));
        vp.setCurrentItem(0);
        vp.setOnPageChangeListener(this);
        // The page listener is attached after setCurrentItem(0), so the first page never reaches
        // onPageSelected and the button is hidden here instead.
        save_btn.setVisibility(View.GONE);
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            save_btn.setVisibility(View.GONE);
        } else {
            // Sends an analytics event each time the answer page is selected.
            SendAction.message(getApplicationContext(), "TPO", "TPO", "click", "004_TPO_TPO" + StaticData.number + "_R_" + StaticData.TPO_number_content.toLowerCase() + "_do");
            save_btn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * A fixed list of pre-built views; each page object is its view.
     */
    public class MyPagerAdapter extends PagerAdapter {
        /**
         * Replaced by the constructor's list; the two views are built once and reused, so
         * destroyItem only removes a view and instantiateItem adds the same one back.
         */
        List<View> list = new ArrayList<View>();

        public MyPagerAdapter(ArrayList<View> list) {
            this.list = list;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(list.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page object is the view itself, so identity decides the match.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * PagerAdapter's ViewGroup overload forwards to this View overload by default.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(list.get(position));
            return list.get(position);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Pages hold no saved state, so restoreState has nothing to read.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }
}
