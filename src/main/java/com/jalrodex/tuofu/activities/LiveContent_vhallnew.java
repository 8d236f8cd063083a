/*
 * Shows a live course's title and description taken from intent extras. When the description extra
 * is missing, getState fetches the course by id on a worker thread and parses it with JsonClass.
 * The result goes to a main-thread Handler, which fills both text views or shows a failure toast.
 * JPush is told of every resume and pause.
 */
package com.jalrodex.tuofu.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.entities.Play;
import com.jalrodex.tuofu.utiles.http.NetWork;
import com.jalrodex.tuofu.utiles.json.JsonClass;

/**
 * 直播课页面：显示课程标题和简介。从“我的订阅”进入时只带 id，标题和简介按 id 向服务器取。
 */
public class LiveContent_vhallnew extends Activity implements View.OnClickListener {
	private ImageView back_shu;
	private TextView top_title, course_descr;
	private int id;

	/**
	 * Message 0 carries the parsed Play in obj; any other what means the request or the parse gave
	 * null. Views are only updated here because the worker thread may not touch them.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Play play = (Play) msg.obj;
				top_title.setText(play.getTitle());
				course_descr.setText(play.getDescription());
			} else {
				Toast.makeText(LiveContent_vhallnew.this, "数据处理失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.livecontent_vhall);
		back_shu = (ImageView) findViewById(R.id.back_shu);
		top_title = (TextView) findViewById(R.id.top_title);
		course_descr = (TextView) findViewById(R.id.course_descr);
		back_shu.setOnClickListener(this);
		// A missing id extra defaults to 0, so the request would then go to open_courses/0.json.
		id = getIntent().getIntExtra("id", 0);
		String content = getIntent().getStringExtra("content");
		top_title.setText(getIntent().getStringExtra("title"));
		course_descr.setText(content);
		// MyCollection keeps only id, title and icon, so the description comes from the server.
		if (content == null) {
			// Only the fetch fills the description here; with a content extra no request is made.
			getState();
		}
	}

	/**
	 * GET open_courses/{id}.json: {pub_status, description, title, vhall_id}
	 */
	private void getState() {
		// With no network a toast is shown and no thread starts, so the title and description stay
		// as the extras set them.
		if (!NetWork.netIsAvailable(getApplicationContext())) {
			Toast.makeText(this, "请检查你的网络", Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread() {
			@Override
			public void run() {
				Play play = JsonClass.getVhall_state(NetWork
						.getContentFromUrl("http://api.courses.example/open_courses/" + id + ".json"));
				// A null Play is sent as message 1, so the handler shows the toast instead of
				// casting obj.
				if (play == null) {
					handler.sendEmptyMessage(1);
				} else {
					// obtainMessage sets what to 0 and obj to play, the pair the handler casts
					// back.
					handler.sendMessage(handler.obtainMessage(0, play));
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		if (v == back_shu) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
