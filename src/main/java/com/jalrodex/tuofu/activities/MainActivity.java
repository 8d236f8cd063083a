/*
 * Hosts the app's three-tab shell. On creation it copies bundled databases, configures sharing,
 * and registers two broadcast receivers. It then reports device, activity and install data on
 * background threads, sets the push alias, and builds tabs whose contents are activities switched
 * by the bottom RadioGroup. A "control" broadcast with control=1 finishes the activity, and a
 * "down" broadcast with label 1 or 2 shows or hides the bottom bar. onPause saves the current tab
 * index and onResume restores it. Key handling uses a static flag and a Timer so that two Back
 * presses within 2000 ms are needed before the process exits.
 */
package com.jalrodex.tuofu.activities;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.umeng.socialize.common.SocializeConstants;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socom.Log;
import com.jalrodex.share.SocializeConfigDemo;
import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.db.DBHelper;
import com.jalrodex.tuofu.engine.UserEngine;
import com.jalrodex.tuofu.entities.VersionNum;
import com.jalrodex.tuofu.utiles.BeanFactory;
import com.jalrodex.tuofu.utiles.GetUri;
import com.jalrodex.tuofu.utiles.SendAction;
import com.jalrodex.tuofu.utiles.Tools;
import com.jalrodex.tuofu.utiles.SharedSave_user;
import com.evnevo.more.activities.MoreActivity;
import com.evnevo.more.util.CheckVersion;
import com.evnevo.more.util.ZhuangJiLiangUtils;

import java.util.ArrayList;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also serves as the click listener for both custom dialogs, and onClick tells their four buttons
 * apart by reference.
 */
public class MainActivity extends TabActivity implements View.OnClickListener {
	/**
	 * Set in onCreate from the default display, so both stay 0 until the first MainActivity has
	 * been created.
	 */
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Public static, holding the receiver registered for the "control" action by the latest
	 * onCreate; onDestroy unregisters it.
	 */
	public static Myresiver ms;
	private MyBroadcastReciver barReceiver;
	TabHost tabHost;
	RadioGroup rg;
	RadioButton rg0, rg1, rg2;
	private TextView appnameversion;
	private ImageButton dialog_button_cancel;
	private ImageButton dialog_button_confirm;
	private ImageButton dialog_confirm;
	private ImageButton dialog_cancel;
	private AlertDialog dlg;
	private AlertDialog dlg1;
	private DBHelper db;
	private VersionNum versionNum;
	public static MainActivity instance = null;
	private long launchTime;
	private SharedPreferences sp;
	/**
	 * Tab index saved by onPause and reapplied by onResume; it starts at 0, the Exercise tab.
	 */
	public int current = 0;
	private SharedSave_user u;
	private String MyID;

	/**
	 * Static, so the double-press state is shared across instances; the first Back press sets it
	 * and the scheduled task clears it.
	 */
	private static Boolean isExit = false;
	/**
	 * One timer per activity, and each first Back press schedules a fresh task on it.
	 */
	Timer tExit = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// 写作与口语的数据库从 assets 复制到手机，须在任何读取之前
		Tools.CopyDataFromAssetToPhone(this, "write.db");
		Tools.DataFromAsset_Tongue(this, "spoken_english");
		// requestWindowFeature must run before setContentView, otherwise the window rejects the
		// feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainactivity);

		/***** umeng ***********/
		// 测试时将统计SDK设置为调试模式，上线前需要关闭
		Log.LOG = true;
		// 友盟调试功能，可以在LogCat中看到SDK输出的调试信息。上线前需关闭此功能
		SocializeConstants.SHOW_ERROR_CODE = true;
		UMServiceFactory
				.getUMSocialService("com.umeng.share", RequestType.SOCIAL)
				.setGlobalConfig(SocializeConfigDemo.getSocialConfig(this));

		/***** end umeng ***********/
		ms = new Myresiver();
		// Created before checkTimeToUpdate, which queries it for user id 1.
		db = new DBHelper(getApplicationContext());
		checkTimeToUpdate();
		IntentFilter filter = new IntentFilter();
		filter.addAction("control");
		// Receiver for "control" broadcasts, where an extra control equal to 1 closes this
		// activity.
		registerReceiver(ms, filter);
		// 极光

		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is prefixed with Android, so id abc becomes Androidabc; the same value is
		// the reported id and the push alias.
		MyID = ZhuangJiLiangUtils.getPhoneId(this);
		MyID = "Android" + MyID;

		// sendUUID reads MyID from a new thread, so MyID must be assigned before this call.
		sendUUID();
		setJPush(MyID);
		// 往服务器发送安装数据
		u = new SharedSave_user(this.getApplicationContext());
		// Install is reported when no version is stored or the stored one differs from the current
		// version name, so each upgrade reports once. The stored value is written only after a
		// server result of 0 or 1, so a failed report is retried on the next launch.
		if (u.read_install_number() == null
				|| !CheckVersion.getAppVersionName(this).equals(
						u.read_install_number())) {
			sendInstallNumber();
		}

		/** 获取底部栏标签按钮 **/
		rg = (RadioGroup) this.findViewById(R.id.rg);
		rg0 = (RadioButton) this.findViewById(R.id.rg0);
		rg1 = (RadioButton) this.findViewById(R.id.rg1);
		rg2 = (RadioButton) this.findViewById(R.id.rg2);

		tabHost = this.getTabHost();

		screenWidth = this.getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		screenHeight = this.getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();

		/** 设置按钮 **/
		TabSpec spec1 = tabHost.newTabSpec("one").setIndicator("one")
				.setContent(new Intent(this, Exercise.class));
		TabSpec spec2 = tabHost.newTabSpec("two").setIndicator("two")
				.setContent(new Intent(this, LiveBroadcast.class));
		TabSpec spec3 = tabHost.newTabSpec("three").setIndicator("three")
				.setContent(new Intent(this, MoreActivity.class));
		tabHost.addTab(spec1);
		tabHost.addTab(spec2);
		tabHost.addTab(spec3);
		/** 按钮点击事件 **/
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switches tabs by tag; the first two cases also send a click analytics event and
				// the third sends none.
				switch (checkedId) {
				case R.id.rg0:
					tabHost.setCurrentTabByTag("one");
					SendAction.message(MainActivity.this
							.getApplicationContext(), "TPO", "TPO", "click",
							"001_TPO_Menu");
					break;
				case R.id.rg1:
					tabHost.setCurrentTabByTag("two");
					SendAction.message(MainActivity.this
							.getApplicationContext(), "weike_live",
							"weike_live", "click", "001_weike_Menu");
					break;
				case R.id.rg2:
					tabHost.setCurrentTabByTag("three");
					break;
				}
			}
		});
		// Receiver for "down" broadcasts, which controls the visibility of the bottom bar.
		IntentFilter filter0 = new IntentFilter();
		filter0.addAction("down");
		barReceiver = new MyBroadcastReciver();
		registerReceiver(barReceiver, filter0);

	}

	// 时间判断是否进行更新，若时间大于24小时，则进行更新，否则不更新
	public void checkTimeToUpdate() {
		// The last check time lives under key time in the upversion preferences, and a missing key
		// reads as 0, so the first launch always checks.
		sp = this.getSharedPreferences("upversion", Context.MODE_PRIVATE);
		launchTime = System.currentTimeMillis();
		long lastCheck = sp.getLong("time", 0);
		long elapsed = launchTime - lastCheck;
		// 86400000 ms is 24 hours; e.g. a last check at 1,000 and a launch at 86,401,001 give an
		// elapsed time of 86,400,001, which triggers the update check.
		if (elapsed > 86400000) {// 判断启动时间是否大于24小时
			android.util.Log.i("时间大于24小时", (sp.getLong("time", launchTime) - launchTime) + "");
			new CheckVersion(MainActivity.this).updateVersion();
			// 用户更新活跃度
			if (db.findUserId(1).getId() == 1) {
				new Thread() {
					@Override
					public void run() {
						UserEngine userEngine = BeanFactory
								.getImpl(UserEngine.class);
						String url = "http://appbg.backend.example/api/v1/activities/create";
						String filename = "xiaomatuofu";
						String app_version = ZhuangJiLiangUtils
								.getAppVersion(MainActivity.this);
						userEngine.LoginTime(url, db.findUserId(1).getName(),
								filename, app_version);
					}
				}.start();
			}
			// The new time is saved whether or not the version check or the activity report
			// succeeds, so the next check waits another 24 hours.
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong("time", launchTime);
			editor.commit();
			android.util.Log.i("sp保存的时间", sp.getLong("time", 0) + "");
		}
	}

	@Override
	protected void onDestroy() {
		// Both receivers registered in onCreate are unregistered before super.onDestroy.
		unregisterReceiver(ms);
		unregisterReceiver(barReceiver);
		super.onDestroy();
	}

	// 监听退出发送的广播
	// 获取广播
	public class Myresiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int control = intent.getIntExtra("control", -1);
			// A missing extra (-1) or any value other than 1 leaves the activity open.
			if (control == 1) {
				MainActivity.this.finish();
			}
		}

	}

	// 广播接受者
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Label 1 shows the bottom RadioGroup and label 2 removes it from layout; a missing
			// extra (-1) or any other value changes nothing.
			int label = intent.getIntExtra("label", -1);
			if (label == 1) {
				rg.setVisibility(View.VISIBLE);
			} else if (label == 2) {
				rg.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Shows the dialog first and then replaces its window content with the inflated layout; both
	 * buttons route to this activity's onClick.
	 */
	private void popubWarning(String MsgString) {

		dlg = new AlertDialog.Builder(this).create();
		dlg.show();

		View view = LayoutInflater.from(this)
				.inflate(R.layout.dialoglearn, null);
		dlg.getWindow().setContentView(view);

		dialog_button_confirm = (ImageButton) view
				.findViewById(R.id.dialog_button_confirm);
		dialog_button_cancel = (ImageButton) view
				.findViewById(R.id.dialog_button_cancel);
		appnameversion = (TextView) view.findViewById(R.id.dialogappname);

		dialog_button_confirm.setOnClickListener(this);
		dialog_button_cancel.setOnClickListener(this);
		appnameversion.setText(MsgString + "");
	}

	/**
	 * Uses the same show-then-replace pattern for the exit confirmation dialog, whose confirm
	 * button ends the process in onClick.
	 */
	private void popubBack() {

		dlg1 = new AlertDialog.Builder(this).create();
		dlg1.show();
		View view = LayoutInflater.from(this).inflate(R.layout.dialogback,
				null);
		dlg1.getWindow().setContentView(view);

		dialog_confirm = (ImageButton) view
				.findViewById(R.id.dialog_button_confirm1);
		dialog_cancel = (ImageButton) view
				.findViewById(R.id.dialog_button_cancel1);

		dialog_confirm.setOnClickListener(this);
		dialog_cancel.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		/**
		 * 保存tab状态
		 */
		current = tabHost.getCurrentTab();
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		// Restores the tab saved by onPause; on the first resume current is still 0.
		tabHost.setCurrentTab(current);

		// Cancels the notification with id 0 and all push notifications each time the activity
		// comes to the front.
		clearNotification();
		JPushInterface.clearAllNotifications(getApplicationContext());
		super.onResume();
		JPushInterface.onResume(this);

	}

	// 点击底部按钮改变文字颜色
	public void doClick(View v) {
		// Highlights the pressed bottom button with the accent color and highlight icon, and
		// resets the other two to white with normal icons; only the top drawable is set.
		switch (v.getId()) {
		case R.id.rg0:
			rg0.setTextColor(this.getResources().getColor(
					R.color.bottom_text_color));
			rg1.setTextColor(this.getResources().getColor(R.color.white));
			rg2.setTextColor(this.getResources().getColor(R.color.white));
			rg0.setCompoundDrawablesWithIntrinsicBounds(null, this
					.getResources().getDrawable(
							R.drawable.bottom_exercise_highlight), null, null);
			rg1.setCompoundDrawablesWithIntrinsicBounds(null, this
					.getResources().getDrawable(R.drawable.bottom_listen_normal),
					null, null);
			rg2.setCompoundDrawablesWithIntrinsicBounds(null, this
					.getResources().getDrawable(R.drawable.bottom_my_normal),
					null, null);
			break;
		case R.id.rg1:
			rg1.setTextColor(this.getResources().getColor(
					R.color.bottom_text_color));
			rg0.setTextColor(Color.WHITE);
			rg2.setTextColor(Color.WHITE);
			rg0.setCompoundDrawablesWithIntrinsicBounds(null, this
					.getResources().getDrawable(R.drawable.bottom_exercise_normal),
					null, null);
			rg1.setCompoundDrawablesWithIntrinsicBounds(null, this
					.getResources().getDrawable(
							R.drawable.bottom_listen_highlight), null, null);
			rg2.setCompoundDrawablesWithIntrinsicBounds(null, this
					.getResources().getDrawable(R.drawable.bottom_my_normal),
					null, null);
			break;
		case R.id.rg2:
			rg2.setTextColor(this.getResources().getColor(
					R.color.bottom_text_color));
			rg0.setTextColor(Color.WHITE);
			rg1.setTextColor(Color.WHITE);
			rg0.setCompoundDrawablesWithIntrinsicBounds(null, this
					.getResources().getDrawable(R.drawable.bottom_exercise_normal),
					null, null);
			rg1.setCompoundDrawablesWithIntrinsicBounds(null, this
					.getResources().getDrawable(R.drawable.bottom_listen_normal),
					null, null);
			rg2.setCompoundDrawablesWithIntrinsicBounds(null, this
					.getResources().getDrawable(R.drawable.bottom_my_highlight),
					null, null);
		}
	}

	@Override
	public void onClick(View v) {
		// Buttons are compared by reference, so each check matches only views from the most recent
		// inflation of that dialog.
		if (v == dialog_button_cancel) {
			dlg.dismiss();
		}
		if (v == dialog_button_confirm) {
			// The download link is opened only when the given app store package is installed;
			// otherwise a toast asks the user to install it.
			if (GetUri.isAvilible(this.getApplicationContext(),
					"com.qihoo.appstore")) {
				GetUri getUri = new GetUri();
				Intent intent = getUri.getIntent(versionNum.getDown_url());
				android.util.Log.i("whh1", "@@@@@@@@");
				android.util.Log.i("whh1", versionNum.getDown_url() + "");
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), "请先下载安装360助手",
						Toast.LENGTH_SHORT).show();
			}
			dlg.cancel();
			dlg.dismiss();

		}
		if (v == dialog_cancel) {
			dlg1.dismiss();

		}
		if (v == dialog_confirm) {
			// Confirming exit ends the whole process, not just this activity.
			System.exit(0);
		}

	}

	// 对back进行处理：先关闭预览栏，连按两次退出程序；除删除键外的其他按键事件均被拦截
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every event other than Back-down and Delete-down returns true without dispatch, key-up
		// events included.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// Back first closes the Exercise preview pane if it is shown and restores the
				// bottom bar, without starting the exit countdown.
				if (Exercise.isShow) {
					Exercise.down.setVisibility(View.GONE);
					rg.setVisibility(View.VISIBLE);
					Exercise.isShow = false;
				} else {
					if (!isExit) {
						isExit = true;
						Toast.makeText(this, "再按一次退出程序",
								Toast.LENGTH_SHORT).show();
						// A TimerTask can be scheduled only once, so each first press schedules a new
						// one that resets isExit 2000 ms later and closes the window for the second press.
						tExit.schedule(new TimerTask() {
							@Override
							public void run() {
								isExit = false;
							}
						}, 2000);
					} else {

						// A second press inside the window saves 0 through toSave_wifi, finishes
						// the activity and ends the process.
						SharedSave_user sharedSave_user = new SharedSave_user(
								this.getApplicationContext());
						sharedSave_user.toSave_wifi(
								this.getApplicationContext(), 0);
						MainActivity.this.finish();
						System.exit(0);
					}
				}
				return true;

			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
				return super.dispatchKeyEvent(event);
			}
		}
		return true;

	}

	// 传递用户信息
	private void sendUUID() {
		android.util.Log.i("ccc", MyID);
		// The network call runs on a background thread, and its result is not read.
		new Thread() {
			public void run() {
				UserEngine userEngine = BeanFactory.getImpl(UserEngine.class);
				String url = "http://appbg.backend.example/app_use_pushes/use_back";
				userEngine.getinactivity_User(url, MyID);

			}

		}.start();

	}

	/**
	 * A null id shows a toast instead of registering; on a non-zero result code the callback calls
	 * setJPush again with the same id.
	 */
	private void setJPush(String id) {
		if (id == null) {
			Toast.makeText(MainActivity.this.getApplicationContext(), "电话号不存在",
					Toast.LENGTH_SHORT).show();
		} else {
			JPushInterface.setAlias(MainActivity.this, id,
					new TagAliasCallback() {
						@Override
						public void gotResult(int asyncCode, String alias,
								Set<String> tags) {
							android.util.Log.i("ccc", "状态码：" + asyncCode);
							android.util.Log.i("ccc", "alias：" + alias);
							if (asyncCode != 0) {
								android.util.Log.i("ccc", "执行循环直到设置成功为止");
								setJPush(id);
							}
						}

					});
		}
	}

	// 记录安装量
	private void sendInstallNumber() {
		// Reports handset info in the background; a result of 0 or 1 stores the current version
		// name, so onCreate skips the report until the version changes.
		new Thread() {
			@Override
			public void run() {

				UserEngine userEngine = BeanFactory.getImpl(UserEngine.class);
				// 记录安装量
				String url = "http://appbg.backend.example/api/v1/analyses/create";
				String filename = "xiaomatuofu";
				ArrayList<String> handsetInfo = CheckVersion.getHandSetInfo(getApplicationContext());

				int number = userEngine.Installed_capacity(url, filename,
						handsetInfo);
				if (number == 1 || number == 0) {
					u.tosave_install_number(CheckVersion
							.getAppVersionName(getApplicationContext()));
				}

			}

		}.start();
	}

	/**
	 * Cancels only the notification with id 0 posted by this app.
	 */
	private void clearNotification() {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(0);
	}
}
