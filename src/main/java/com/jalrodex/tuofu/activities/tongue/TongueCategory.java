/*
 * Shows a list of spoken-exam topics, loaded from a web API when the "label" extra is 1 and from
 * the local database when it is 3. onCreate reads the extras, binds the views, wires listeners and
 * then calls getView to start the load for that label. The network path parses the response into
 * data and attaches it to list_jijing. The database path runs ReadDB in the background, shows the
 * first ten rows in the pull list and lets onLoadMore append ten rows per pull from data into
 * datanew. Item taps need a userID from onResume: without one a login dialog appears, otherwise
 * RecordAudioActivity opens with extras that depend on the label.
 */
package com.jalrodex.tuofu.activities.tongue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.activities.LoginActivity;
import com.jalrodex.tuofu.adapters.TongueAdapter;
import com.jalrodex.tuofu.constant.ConstantValue;
import com.jalrodex.tuofu.db.DBOperation;
import com.jalrodex.tuofu.entities.Comment;
import com.jalrodex.tuofu.entities.More;
import com.jalrodex.tuofu.utiles.http.NetWork;
import com.jalrodex.tuofu.utiles.json.JsonClass;
import com.jalrodex.tuofu.utiles.tpo.UserIdUtil;
import com.jalrodex.tuofu.widgets.PullListView;
import com.evnevo.more.util.MyDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 口语话题分类列表界面
 *
 */
public class TongueCategory extends Activity implements OnClickListener,
        OnItemClickListener, PullListView.IXListViewListener {

    /**
     * Raw "name" extra: used as the title text, as the title query parameter for the API, and as
     * the category for the database read.
     */
    private String content;
    private String contentsString;
    private ImageButton back;
    private TextView tpotitle;
    private PullListView list;
    private ListView list_jijing;
    /**
     * Full result list, replaced by the API parse or the database read; onItemClick and onLoadMore
     * both index into it.
     */
    private List<More> data;
    private TongueAdapter adapter;
    private ImageView wait;
    private ImageButton refresh;
    /**
     * Reset to false before each request and set true only in onSuccess, so onfinish can tell a
     * completed request from a failed one.
     */
    private boolean isSuccess = false;
    /**
     * Set true by the first successful request and never reset, so later failures in onfinish
     * still hide the refresh button.
     */
    private boolean is_Visibility = false;
    private Animation animation;
    /**
     * 1 selects the network source and 3 the database; the default of -1 matches neither case, so
     * nothing loads.
     */
    private int label;
    /**
     * Refreshed in onResume, so coming back from the login screen picks up the new id before the
     * next tap.
     */
    private String userID;
    /**
     * consult is the count of full ten-row pages, remainder the leftover rows, and number the next
     * page to append, since page 0 is shown first; for 25 rows consult is 2 and remainder is 5.
     */
    private int consult;
    private int remainder;
    private int number = 1;
    /**
     * Rows handed to the adapter in the database path; onLoadMore appends to it and then notifies
     * the adapter.
     */
    private List<More> datanew;
    private MyDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tonguecategory);
        content = getIntent().getStringExtra("name");
        try {
            contentsString = new String(content.getBytes(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        label = getIntent().getIntExtra("label", -1);
        // init must run after label is read because it picks the title from it; listeners need the
        // bound views, and the load starts last.
        init();
        onClick();
        getView();

    }

    protected void onResume() {
        super.onResume();
        // A null user info leaves userID at its previous value.
        Comment comment = UserIdUtil.getUserInfo();
        if (comment != null)
            userID = comment.getUser_id_string();
    }

    private void init() {
        dialog=new MyDialog(this);
        tpotitle = (TextView) findViewById(R.id.tpotitle);
        back = (ImageButton) findViewById(R.id.back);
        list = (PullListView) findViewById(R.id.list);
        list_jijing = (ListView) findViewById(R.id.list_no);
        wait = (ImageView) findViewById(R.id.wait);
        refresh = (ImageButton) findViewById(R.id.refresh);
        // Label 1 puts the "time" extra before the name; a missing extra shows as "null".
        if (label == 1) {
            tpotitle.setText(getIntent().getStringExtra("time") + content);
        } else if (label == 3) {
            tpotitle.setText(content);
        }
    }

    private void onClick() {
        refresh.setOnClickListener(this);
        back.setOnClickListener(this);
        list.setOnItemClickListener(this);
        list_jijing.setOnItemClickListener(this);
        list.setPullLoadEnable(true);
        list.setXListViewListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Both null and empty ids count as logged out; the login screen gets extra 3.
        if (userID == null || "".equals(userID)) {
            dialog.showDgLogin(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dlg.dismiss();
                    Intent intent = new Intent(TongueCategory.this, LoginActivity.class);
                    intent.putExtra("com.jalrodex.tuofu.login", 3);
                    startActivity(intent);
                }
            }, "登录后可以查看详情哦~");
        } else {
            Intent intent = new Intent(getApplicationContext(), RecordAudioActivity.class);
            intent.putExtra("student_id", userID);
            // Label 1 indexes data by position directly. The other branch subtracts one first, so
            // a tap at position 1 selects row 0.
            if (label == 1) {
                adapter.setSelectItem(position);
                adapter.notifyDataSetChanged();
                intent.putExtra("content", data.get(position).getIntroduction());
                intent.putExtra(
                        "title",
                        getIntent().getStringExtra("time") + content);
                // Concatenating with "" sends the id as a String extra.
                intent.putExtra("id", "" + data.get(position).getId());
                intent.putExtra("label", 1);
                intent.putExtra("audio", data.get(position).getUpload());
                intent.putExtra("sample", data.get(position).getDownload());
            } else {
                adapter.setSelectItem(position - 1);
                adapter.notifyDataSetChanged();
                intent.putExtra("content", data.get(position - 1).getIntroduction());
                intent.putExtra("title", "精品题库");
                intent.putExtra("id", "" + data.get(position - 1).getId());
                intent.putExtra("label", 3);
            }
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Hides the button and reruns the label's load, the same entry point onCreate uses.
            case R.id.refresh:
                refresh.setVisibility(View.GONE);
                getView();
                break;

            default:
                break;
        }
    }

    // 提示正在获取数据...
    private void rotateIcon() {
        refresh.setVisibility(View.GONE);
        wait.setVisibility(View.VISIBLE);
        animation = AnimationUtils.loadAnimation(this, R.anim.rotate_more);
        LinearInterpolator lir = new LinearInterpolator();
        animation.setInterpolator(lir);// 设置动画插入器，设置动画匀速运动
        wait.startAnimation(animation);
    }

    /**
     * Runs from the HTTP handler's onFinish after success or failure. On failure it stops the
     * spinner, shows retry and a timeout toast, but hides retry again if an earlier request
     * succeeded.
     */
    private void onfinish() {
        if (!isSuccess) {
            wait.setVisibility(View.GONE);
            wait.clearAnimation();
            refresh.setVisibility(View.VISIBLE);
            Toast.makeText(this, "网络请求超时,请重试...", Toast.LENGTH_SHORT).show();
        }
        if (!isSuccess && is_Visibility) {
            refresh.setVisibility(View.GONE);
        }
    }

    private void httpClient() {
        // Cleared so a success from a previous request cannot suppress the failure handling in
        // onfinish.
        isSuccess = false;
        list.setVisibility(View.GONE);
        wait.setVisibility(View.VISIBLE);
        animation = AnimationUtils.loadAnimation(this, R.anim.rotate_more);// 当网络请求的时候，旋转样式
        LinearInterpolator lir = new LinearInterpolator();
        animation.setInterpolator(lir);// 设置动画插入器，设置动画匀速运动
        wait.startAnimation(animation);
        list.setVisibility(View.GONE);
        if (NetWork.netIsAvailable(this)) {
            try {
                // The title is URL-encoded as UTF-8, so spaces and Chinese characters are sent as
                // a valid query string.
                ConstantValue.httpClient.get(
                        "http://api.app.example/v1/api/exam_talk?title=" + URLEncoder.encode(content,"UTF-8"),
                        new AsyncHttpResponseHandler() {
                            public void onFinish() {
                                onfinish();
                            }

                            // Only delegates; isSuccess stays false, so onfinish shows the retry
                            // state.
                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);
                            }

                            @Override
                            public void onSuccess(String content) {
                                // 如果获取成功
                                isSuccess = true;
                                is_Visibility = true;
                                // A null body shows the retry button instead of the list.
                                if (content != null) {
                                    Log.i("whh", content);
                                    // Assigning data here also gives onItemClick the rows for the
                                    // new adapter.
                                    data = JsonClass.getList(content);
                                    adapter = new TongueAdapter(
                                            TongueCategory.this, data);
                                    list_jijing.setAdapter(adapter);
                                    refresh.setVisibility(View.GONE);
                                    list.setVisibility(View.VISIBLE);
                                } else {
                                    refresh.setVisibility(View.VISIBLE);
                                    list.setVisibility(View.GONE);
                                }
                                wait.setVisibility(View.GONE);
                                wait.clearAnimation();
                            }

                        });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            refresh.setVisibility(View.VISIBLE);
            list.setVisibility(View.VISIBLE);
            wait.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Label 1 fetches immediately, while label 3 starts the spinner and reads the database in the
     * background.
     */
    private void getView() {
        switch (label) {
            case 1: // 口语考试话题，网络获取
                httpClient();
                break;
            case 3:// 口语考试话题精品题库
                rotateIcon();
                ReadDB readDB = new ReadDB(getApplicationContext());
                readDB.execute("");
                break;
        }
    }

    /**
     * 下拉刷新触发
     */
    @Override
    public void onRefresh() {
        onLoad();
    }

    /**
     * 上拉加载触发
     */
    @Override
    public void onLoadMore() {
        Log.i("bbb", data.size() + "     number=" + number + "      consult=" + consult);
        // Paging only applies above 10 rows; with exactly 10 or fewer, datanew and the counters
        // may never be set, and pulling up only ends the footer's load.
        if (data.size() > 10) {
            if (number <= consult) {
                // The remaining row count selects a partial or a full page. With 25 rows, page 1
                // sees 25-10=15 and adds rows 10-19. Page 2 sees 25-20=5 and adds rows 20-24 using
                // remainder. Page 3 exceeds consult and shows the toast.
                if (data.size() - datanew.size() < 10) {
                    for (int i = number * 10; i < (number * 10) + remainder; i++) {
                        datanew.add(data.get(i));
                    }
                    adapter.notifyDataSetChanged();
                    number++;
                } else {
                    for (int i = number * 10; i < (number * 10) + 10; i++) {
                        datanew.add(data.get(i));
                    }
                    adapter.notifyDataSetChanged();
                    number++;
                }
            }else{
            	Toast.makeText(getApplicationContext(), "没有新内容了哦！", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs on every pull, including when nothing was added, so the footer always leaves its
        // loading state.
        onLoad();
    }

    /**
     * 停止刷新和加载,并且设置更新时间
     */
    private void onLoad() {
        // Ends both the header and footer animations and stamps the header with the current time.
        list.stopRefresh();
        list.stopLoadMore();
        list.setRefreshTime(getCurrentDate());
    }

    /**
     * 获取当前系统时间
     */
    @SuppressLint("SimpleDateFormat")
    private String getCurrentDate() {
        // The pattern gives a 24-hour timestamp with seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    // ListView 获取本地数据库
    public class ReadDB extends AsyncTask<String, Integer, String> {
        /**
         * The application context passed in getView, used for the toast and the adapters.
         */
        private Context context;

        public ReadDB(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null or empty read only shows a toast, and the spinner is still hidden below.
            if (data == null || data.size() == 0) {
                Toast.makeText(context, "没有符合该条件的内容", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // With ten or more rows, only rows 0-9 go into datanew at first. For 23 rows,
                // consult becomes 2 and remainder 3, which onLoadMore uses to add 10 and then 3
                // rows. With fewer than ten rows, data is shown whole and no paging state is set.
                if (data.size() >= 10) {
                    list_jijing.setVisibility(View.GONE);
                    datanew = new ArrayList<More>();
                    for (int i = 0; i < 10; i++) {
                        datanew.add(data.get(i));
                    }
                    adapter = new TongueAdapter(context, datanew);
                    list.setAdapter(adapter);
                    remainder = data.size() % 10;
                    consult = data.size() / 10;
                } else {
                    list_jijing.setVisibility(View.GONE);
                    adapter = new TongueAdapter(context, data);
                    list.setAdapter(adapter);
                }

            }
            wait.setVisibility(View.GONE);
            wait.startAnimation(animation);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread and writes the data field directly; onPostExecute then
            // reads that field on the UI thread rather than using the returned string.
            data = DBOperation.readCategroy("spoken_english", content);
            return "";
        }
    }
}
