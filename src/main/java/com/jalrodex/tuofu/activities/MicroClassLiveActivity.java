/*
 * Fetches the course menu over HTTP, shows it as an expandable list with every group kept open,
 * and sends a tapped item to a live screen or a micro-course screen. onCreate binds the views,
 * starts the request and registers the click handlers in that order, because both the request
 * callback and the handlers use the views found in initView. The parsed group list is shared: the
 * success callback builds the adapter from it, and the child-click handler reads item fields from
 * it by position. onResume reloads the signed-in user each time the screen returns, so a click
 * made after logging in sees the new user.
 */
package com.jalrodex.tuofu.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.adapters.MicroClassExpandAdapter;
import com.jalrodex.tuofu.entities.Comment;
import com.jalrodex.tuofu.entities.MicroGroupInfo;
import com.jalrodex.tuofu.utiles.http.NetWork;
import com.jalrodex.tuofu.utiles.json.JsonClass;
import com.jalrodex.tuofu.utiles.tpo.UserIdUtil;
import com.evnevo.more.util.MyDialog;

import java.util.List;

public class MicroClassLiveActivity extends Activity {

    private ExpandableListView mListView = null;
    /**
     * Groups parsed from the response. It stays null until onSuccess runs, and the child-click
     * handler reads it by group and child position.
     */
    private List<MicroGroupInfo> list = null;
    private MicroClassExpandAdapter microClassExpandAdapter;
    private ImageView iv_back;//左边返回箭头
    private TextView tv_title;//标题
    /**
     * Guards onResume, because the adapter exists only after a successful response and notifying
     * it earlier would touch a null adapter.
     */
    private boolean adapterLoaded;//当adapter装载完毕后置true
    private ProgressDialog pd;//进度对话框
    private MyDialog dialog;//dialog提示
    private Comment user_info;//用户信息
    private Intent intent;//页面跳转的意图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.micro_class_live_activity);
        initView();

        executeData();
        onClick();
    }

    private void initView() {
        dialog = new MyDialog(this);
        iv_back = (ImageView) findViewById(R.id.micro_class_live_layout_iv_back);
        tv_title = (TextView) findViewById(R.id.micro_class_live_layout_tv_title);
        mListView = (ExpandableListView) findViewById(R.id.micro_class_live_layout_expand_list);
    }

    /**
     * Builds a new spinner on each call and stores it in pd, replacing any earlier reference;
     * callers close the dialog through pd.
     */
    public void waitFor(String msg) {
        pd = new ProgressDialog(this);
        pd.setCancelable(false);//设置是否可以按退回键取消
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage(msg);
        pd.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取用户信息
        user_info = UserIdUtil.getUserInfo();
        // onResume also runs right after onCreate, before any response has arrived, which is why
        // the refresh waits for adapterLoaded.
        if (adapterLoaded) {
            microClassExpandAdapter.notifyDataSetChanged();
        }
    }

    private void executeData() {
        // Network state is read before the spinner appears, so on the offline path the dialog is
        // shown and at once cancelled before the toast.
        boolean netState = NetWork.netIsAvailable(this);
        waitFor("正在加载，请稍后......");
        if (!netState) {
            if (pd != null && pd.isShowing()) {
                pd.cancel();
                pd = null;
            }
            Toast.makeText(this, "请检查你的网络", Toast.LENGTH_SHORT).show();
        } else {
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            // 30000 ms, that is 30 seconds; a request that runs past it ends in onFailure, which
            // closes the spinner.
            asyncHttpClient.setTimeout(30000);
            asyncHttpClient.get("http://appbg.example/app/v1/api/course_menu", new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(String content) {
                    try {
                        // A null body falls through to the same toast as a failure.
                        if (content != null) {
                            super.onSuccess(content);
                            // Parsing can throw. Any exception goes to the catch below, which
                            // shows the failure toast and closes the spinner.
                            list = JsonClass.JsonCourseMenuInfo(content);
                            microClassExpandAdapter = new MicroClassExpandAdapter(MicroClassLiveActivity.this, list);
                            mListView.setAdapter(microClassExpandAdapter);
                            mListView.setCacheColorHint(Color.TRANSPARENT);//把cacheColorHint设为0。因为默认ListView滑动的颜色是黑色，滑动时出现黑色背景。
                            // Removes the expand/collapse arrow, since the group-click handler
                            // never lets a group collapse.
                            mListView.setGroupIndicator(null);
                            //使列表初始化的时候就是全部展开
                            int count = microClassExpandAdapter.getGroupCount();
                            // With 3 groups the loop expands indices 0, 1 and 2. Each group then
                            // stays open because group clicks are consumed below.
                            for (int i = 0; i < count; i++) {
                                mListView.expandGroup(i);
                            }
                            // The spinner is closed only after the list is built and expanded.
                            if (pd != null && pd.isShowing()) {
                                pd.cancel();
                            }
                            //当adapter装载完毕后置true
                            adapterLoaded = true;
                            // Returning here skips the failure toast that follows, which is meant
                            // for a null body.
                            return;
                        }
                        Toast.makeText(getApplicationContext(), "数据处理失败", Toast.LENGTH_SHORT).show();
                        if (pd != null && pd.isShowing()) {
                            pd.cancel();
                            pd = null;
                        }
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "数据处理失败", Toast.LENGTH_SHORT).show();
                        if (pd != null && pd.isShowing()) {
                            pd.cancel();
                            pd = null;
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable thows) {
                    super.onFailure(thows);
                    Toast.makeText(getApplicationContext(), "数据处理失败", Toast.LENGTH_SHORT).show();
                    if (pd != null && pd.isShowing()) {
                        pd.cancel();
                        pd = null;
                    }
                }
            });
        }
    }

    private void onClick() {
        //返回
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //二级条目点击
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // A user counts as signed in only when the user record and its id are non-null and
                // the id is non-empty; anything else opens the login prompt.
                if (user_info != null && user_info.getUser_id_string() != null && !"".equals(user_info.getUser_id_string())) {
                    // video_type 1 opens the live player with the item's id, broadcast id, title,
                    // description and picture. Any other value opens the series detail screen,
                    // keyed by the item's series id and series title.
                    if (list.get(groupPosition).getList().get(childPosition).getVideo_type() == 1) {
                        //直播
                        intent = new Intent(getApplicationContext(), LiveContent_vhallnew.class);
                        intent.putExtra("id", list.get(groupPosition).getList().get(childPosition).getId());
                        intent.putExtra("student_id", user_info.getUser_id_string());
                        intent.putExtra("student_phone", user_info.getPhone());
                        intent.putExtra("vhall_id", list.get(groupPosition).getList().get(childPosition).getVhall_id());
                        intent.putExtra("title", list.get(groupPosition).getList().get(childPosition).getTitle());
                        intent.putExtra("content", list.get(groupPosition).getList().get(childPosition).getDescription());
                        intent.putExtra("picture", list.get(groupPosition).getList().get(childPosition).getCourse_picture());
                        startActivity(intent);
                    } else {
                        //微课
                        intent = new Intent(getApplicationContext(), MicroLiveDetailActivity.class);
                        intent.putExtra("seris_id", list.get(groupPosition).getList().get(childPosition).getSeries_name_id());
                        intent.putExtra("student_id", user_info.getUser_id_string());
                        intent.putExtra("seris_name", list.get(groupPosition).getList().get(childPosition).getSeries_name_title());
                        startActivity(intent);
                    }
                } else {
                    // The prompt's button closes the dialog and opens LoginActivity with login
                    // code 3. When the user comes back, onResume reloads user_info.
                    dialog.showDgLogin(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dlg.dismiss();
                            Intent intent = new Intent(MicroClassLiveActivity.this, LoginActivity.class);
                            intent.putExtra("com.jalrodex.tuofu.login", 3);
                            startActivity(intent);
                        }
                    }, "登录后可以给老师提问哦~");
                }
                // Returns false, so this handler does not consume the child click.
                return false;
            }
        });
        // 当一级条目被点击的时候，让其始终为展开状态
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes every group click, so the list's own toggle never runs
                // and an expanded group cannot be collapsed.
                if (!parent.isGroupExpanded(groupPosition)) {
                    parent.expandGroup(groupPosition);
                }
                return true;
            }
        });
    }
}
