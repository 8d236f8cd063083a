/*
 * Lists the WritesInfo records for the category named by the Intent's "write_item". Tapping a row
 * opens WriteDetail only when a user id is present; otherwise it offers a login dialog. The user
 * is reloaded in onResume, so the check on each tap uses the state current when the screen last
 * became visible.
 */
package com.jalrodex.tuofu.activities.write;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.activities.LoginActivity;
import com.jalrodex.tuofu.adapters.WriteClassDetailAdapter;
import com.jalrodex.tuofu.db.DBFrDBaseToApp;
import com.jalrodex.tuofu.dbInfo.WritesInfo;
import com.jalrodex.tuofu.entities.Comment;
import com.jalrodex.tuofu.utiles.tpo.UserIdUtil;
import com.evnevo.more.util.MyDialog;

import java.util.List;

/**
 * 写作分类下具体数据界面
 */
public class WriteClassDeteailActivity extends Activity {
	private MyDialog dialog;
	private ImageView iv_back;
	private ListView listView;
	private String writeItem;
	private List<WritesInfo> list;
	private WriteClassDetailAdapter writeClassDetailAdapter;
	private Comment user_info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_class_detail_layout);
		initView();
		receiveMessage();
		execData();
		onClick();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reading the user here rather than in onCreate means a login made in LoginActivity counts
		// as soon as the user returns to this screen.
		user_info = UserIdUtil.getUserInfo();
	}
	
	private void initView() {
		dialog = new MyDialog(this);
		iv_back= (ImageView) findViewById(R.id.write_class_detail_layout_iv_back);
		listView= (ListView) findViewById(R.id.write_class_deatail_layout_listview);
	}
	private void receiveMessage() {
		writeItem = getIntent().getStringExtra("write_item");
	}
	/**
	 * If the lookup result is null or empty no adapter is set and rows
	 * cannot be clicked.
	 */
	private void execData() {
		list = DBFrDBaseToApp.findClassAllInfo(writeItem);
		if (list!=null && list.size()!=0) {
			writeClassDetailAdapter = new WriteClassDetailAdapter(this,list);
			listView.setAdapter(writeClassDetailAdapter);
			writeClassDetailAdapter.notifyDataSetChanged();
		}
	}
	private void onClick() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A logged-in user needs a non-null user and a non-empty id string; a null user, a
				// null id or "" all lead to the login dialog.
				if (user_info != null && user_info.getUser_id_string() != null && !"".equals(user_info.getUser_id_string())) {
					// The row is marked selected and redrawn before WriteDetail starts, so it
					// shows highlighted on return.
					writeClassDetailAdapter.setSelectItem(position);
					writeClassDetailAdapter.notifyDataSetChanged();
					
					Intent intent =new Intent(WriteClassDeteailActivity.this,WriteDetail.class);
					// WriteDetail receives the exam title, the exam number as "id", the category
					// and the user object.
					intent.putExtra("write_exam_tilte",list.get(position).getExam_title());
					intent.putExtra("id",list.get(position).getExam_num());
					intent.putExtra("write_item",writeItem);
					intent.putExtra("student_id", user_info);
					startActivity(intent);
					
				}else {
					dialog.showDgLogin(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The dialog is dismissed before LoginActivity starts, so it is not
							// still showing when the user comes back.
							dialog.dlg.dismiss();
							Intent intent =new Intent(WriteClassDeteailActivity.this,LoginActivity.class);
							intent.putExtra("com.jalrodex.tuofu.login", 3);
							startActivity(intent);
						}
					}, "登录后可以查看详情哦~");
				}
			}
		});	
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The screen finishes on back, and the event still goes to super.
		if (event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
