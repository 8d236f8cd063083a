/*
 * Lists the courses saved in a local collection database, lets the user open one, and lets the
 * user remove several at once. onResume reloads the collection and the user each time the screen
 * is shown. Item taps open a screen only outside multi-choice mode and only for a signed-in user.
 * Batch removal takes three steps: onClick gathers the titles of unchecked items, delete_Tag turns
 * them into a JPush tag set, and mHandler applies the tags, deletes the adapter's stored titles
 * and asks handler to reload the list. The adapter's selection state is shared by all three steps.
 */
package com.jalrodex.tuofu.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.jpushdemo.ExampleUtil;
import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.adapters.CollectionAdapter;
import com.jalrodex.tuofu.db.DBHelperCollection;
import com.jalrodex.tuofu.entities.Comment;
import com.jalrodex.tuofu.entities.Play;
import com.jalrodex.tuofu.utiles.http.NetWork;
import com.jalrodex.tuofu.utiles.tpo.UserIdUtil;
import com.evnevo.more.util.MyDialog;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MyCollection extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView xm_iv_feed_back,delete;
	private List<Play> datas;
	private DBHelperCollection db;
	private ListView lv;
	private Comment user_info;
	private CollectionAdapter adapter;
	private LinearLayout ll_bottom;
	private TextView batch_remove, calcel;
	private StringBuilder sBuilder;
	private boolean show_deletebtn;
    private Intent intent;
	private ProgressDialog pd;
	private MyDialog dialog;

	/**
	 * Message 1 rereads the database after a deletion and rebuilds the adapter in multi-choice
	 * mode; if nothing is left, it hides the list, the delete icon and the bottom bar. Message 0
	 * rebuilds the adapter from the current datas without rereading.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				if (datas.size() == 0) {
					Toast.makeText(getApplicationContext(), "暂没有任何订阅", Toast.LENGTH_SHORT).show();
					adapter = new CollectionAdapter(getApplicationContext(),
							datas);
					lv.setAdapter(adapter);
		            adapter.notifyDataSetChanged();
				} else {
					adapter = new CollectionAdapter(getApplicationContext(),
							datas);
					lv.setAdapter(adapter);

				}
				break;
			case 1:
				// Reloads from the database rather than reusing datas, so the list shows the rows
				// as they stand after the deletes.
				datas = DBHelperCollection.readCollection();
				if (datas == null || datas.size() == 0) {

					Toast.makeText(getApplicationContext(), "暂没有任何订阅", Toast.LENGTH_SHORT).show();
					delete.setVisibility(View.GONE);
					ll_bottom.setVisibility(View.GONE);
					lv.setVisibility(View.GONE);
				} else {
					adapter = new CollectionAdapter(getApplicationContext(),
							datas);
					lv.setAdapter(adapter);
					// The adapter stays in multi-choice mode after a deletion, while the bottom
					// bar is still visible, so the user can keep selecting.
					adapter.isMulChoice = true;
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mylivecollection);
		// This instance is used for deletes, while reads go through the static readCollection.
		db = new DBHelperCollection(getApplicationContext());
		init();

	}

	private void init() {
	    dialog = new MyDialog(this);
		ll_bottom = (LinearLayout) findViewById(R.id.bottom_delete_calcel);
		lv = (ListView) findViewById(R.id.lv);
		xm_iv_feed_back = (ImageView) findViewById(R.id.xm_iv_feed_back);
		
		delete= (ImageView) findViewById(R.id.xm_tv_delete);
		batch_remove = (TextView) findViewById(R.id.batch_remove);
		calcel = (TextView) findViewById(R.id.calcel);

		xm_iv_feed_back.setOnClickListener(this);
		delete.setOnClickListener(this);
		lv.setOnItemClickListener(this);
		calcel.setOnClickListener(this);
		batch_remove.setOnClickListener(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// JPush's resume hook is paired with the onPause hook above, following the activity
		// lifecycle.
		JPushInterface.onResume(this);
		user_info = UserIdUtil.getUserInfo();
		// The collection is read on every resume, so items saved from other screens appear on
		// return.
		datas = DBHelperCollection.readCollection();
		if (datas == null || datas.size() == 0) {
			Toast.makeText(getApplicationContext(), "暂没有任何订阅", Toast.LENGTH_SHORT).show();
			lv.setVisibility(View.GONE);
		    delete.setVisibility(View.GONE);
		} else {
			lv.setVisibility(View.VISIBLE);
			delete.setVisibility(View.VISIBLE);
			adapter = new CollectionAdapter(getApplicationContext(), datas);
			lv.setAdapter(adapter);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In multi-choice mode a tap opens nothing.
		if (!adapter.isMulChoice) {
			if (!NetWork.netIsAvailable(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), "请检查你的网络", Toast.LENGTH_SHORT).show();
			} else {
				// Uses the same signed-in rule: a non-null user with a non-null, non-empty id;
				// otherwise the login prompt is shown.
				if (user_info != null && user_info.getUser_id_string() != null&& !"".equals(user_info.getUser_id_string())) {
					Play mPlay = (Play) lv.getItemAtPosition(position);
					if (mPlay != null) {
						// video_type 1 opens the live player. Otherwise the item's id is passed as
						// the series id to the detail screen.
						if(mPlay.getVideo_type()==1) {
							intent = new Intent(getApplicationContext(),LiveContent_vhallnew.class);
							intent.putExtra("id", mPlay.getId());
							intent.putExtra("student_id", user_info.getUser_id_string());
							intent.putExtra("student_phone", user_info.getPhone());
							intent.putExtra("vhall_id", mPlay.getVhall_id());
							intent.putExtra("title", mPlay.getTitle());
							intent.putExtra("content", mPlay.getCategory());
							intent.putExtra("picture", mPlay.getCourse_picture());
							startActivity(intent);
						}else {
							intent = new Intent(getApplicationContext(), MicroLiveDetailActivity.class);
							intent.putExtra("seris_id", mPlay.getId());
							intent.putExtra("student_id", user_info.getUser_id_string());
							intent.putExtra("seris_name", mPlay.getTitle());
							startActivity(intent);
						}
					}
				}else {
			        dialog.showDgLogin(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dlg.dismiss();
                            Intent intent = new Intent(MyCollection.this,LoginActivity.class);
                            intent.putExtra("com.jalrodex.tuofu.login", 3);
                            startActivity(intent);
                        }
                    },"登录后可以给老师提问哦~");
			        
			    }
			}

		}
	}

	@Override
	public void onClick(View v) {
		if (v == batch_remove) {

			// isExistCheck counts the checked items; zero means there is nothing to remove.
			if (adapter.isExistCheck > 0) {
				sBuilder = new StringBuilder();
				for (int i = 0; i < datas.size(); i++) {
					Log.i("fwr111", "" + adapter.isSelected.get(i));
				}
				// Keeps the titles of unchecked items, each followed by a comma. With A, B and C
				// where only C is unchecked, sBuilder becomes "C,". These titles become the tags
				// that stay subscribed.
				for (int i = 0; i < datas.size(); i++) {
					Log.i("fwr111", adapter.isSelected.get(i) + "          "
							+ datas.size());
					if (!adapter.isSelected.get(i)) {

						sBuilder.append(datas.get(i).getTitle()).append(",");

					}

				}

				// delete_Tag reads sBuilder, so sBuilder must be built before this call.
				delete_Tag();
			} else {

				Toast.makeText(getApplicationContext(), "你尚未选择，无法删除", Toast.LENGTH_SHORT).show();
			}
		}
		// Leaves multi-choice mode and brings back the delete icon; notifyDataSetInvalidated makes
		// the rows redraw for the new mode.
		if (v == calcel) {
		    delete.setVisibility(View.VISIBLE);
			adapter.isMulChoice = false;
			adapter.notifyDataSetInvalidated();

			ll_bottom.setVisibility(View.GONE);

		}
		if (v == xm_iv_feed_back) {
			finish();
		}
		
		// Enters multi-choice mode and shows the bottom bar; with an empty list it only shows a
		// toast.
		if (v == delete) {
		   if(datas.size()!=0){
		       delete.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.VISIBLE);
            adapter.isMulChoice = true;
            adapter.notifyDataSetInvalidated();
		       
		   }else{
		       Toast.makeText(getApplicationContext(), "尚未订阅任何微课，无法删除", Toast.LENGTH_SHORT).show();
		   }

		}

	}

	private void delete_Tag() {
		String tag = "";
		// When every item is checked, sBuilder is empty and "," is used instead. Java's split
		// drops trailing empty strings, so "," yields no elements and an empty tag set is sent.
		if (sBuilder.toString().length() == 0) {
			tag = ",";
		} else {
			tag = sBuilder.toString();
		}
		if (!NetWork.netIsAvailable(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "订阅失败，请连接你的网络", Toast.LENGTH_SHORT).show();
		} else {
			// ","隔开的多个 转换成 Set
			if (!TextUtils.isEmpty(tag)) {

				// For example, "C," splits to ["C"]; the trailing comma adds no empty entry.
				String[] sArray = tag.split(",");
				// LinkedHashSet drops duplicate titles and keeps list order.
				Set<String> tagSet = new LinkedHashSet<String>();
				for (String sTagItme : sArray) {
					// A single invalid title stops the whole removal before any dialog appears or
					// any deletion runs.
					if (!ExampleUtil.isValidTagAndAlias(sTagItme)) {
						Toast.makeText(this, R.string.error_tag_gs_empty, Toast.LENGTH_SHORT).show();
						return;
					}
					tagSet.add(sTagItme);
				}

				Log.i("fwr", "tagSet--------" + tagSet);

				// 调用JPush API设置Tag
				waitFor();
				// The spinner is shown before the message is posted, because mHandler reads pd
				// when it finishes.
				mHandler.sendMessage(mHandler.obtainMessage(
						MSG_SET_TAGS, tagSet));
			} else {
				Toast.makeText(this, R.string.error_tag_empty, Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * MSG_SET_TAGS is the only code mHandler acts on; every other code is just logged.
	 */
	private final static int MSG_SET_TAGS = 1002;
	private final static int MSG_miss_TAGS = 1003;

	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case MSG_SET_TAGS:
				Log.d("fwr", "Set tags in handler.");
				// Replaces the device's tags with the remaining titles. Deletion below goes ahead
				// without waiting for any result from JPush.
				JPushInterface.setAliasAndTags(getApplicationContext(), null,
						(Set<String>) msg.obj);
				Log.i("fwr", "删除成功");
				// Deletes the first isExistCheck entries of adapter.titles from the database, one
				// for each checked item.
				for (int i = 0; i < adapter.isExistCheck; i++) {
					db.delete(adapter.titles.get(i));
					datas.remove(adapter.titles.get(i));
				}
				if (pd.isShowing()) {
					pd.cancel();
					pd.dismiss();
				}
				// Message 1 makes handler reload from the database and rebuild the list.
				handler.sendEmptyMessage(1);
				break;

			default:
				Log.i("fwr", "Unhandled msg - " + msg.what);
			}
		}

	};
	
	/**
	 * Not cancelable, so the back key cannot close the dialog while the deletion runs.
	 */
	public void waitFor() {
	    pd = new ProgressDialog(this);
	    pd.setCancelable(false);//设置是否可以按退回键取消
	    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    pd.setMessage("正在删除中，请稍等！");
	    pd.show();
	}
	
}
