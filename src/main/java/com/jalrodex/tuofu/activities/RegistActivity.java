/*
 * Runs a three-step phone sign-up screen: request a verification code for a phone number, submit
 * the code, then choose a password. Each click checks its input on the UI thread, shows the shared
 * progress dialog and calls UserEngine on a new thread. The integer result is mapped to a message
 * code for handler, which switches the visible step layout, shows toasts or finishes the activity.
 * The phone read when a code is requested is reused by the verify and register steps, so the steps
 * depend on running in order. A one-second timer posts countdown messages, and the countdown is
 * kept in the time field, which the timer and the handler share.
 */
package com.jalrodex.tuofu.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.engine.UserEngine;
import com.jalrodex.tuofu.utiles.BeanFactory;
import com.jalrodex.tuofu.utiles.CheckPwd;
import com.jalrodex.tuofu.utiles.SendAction;
import com.evnevo.more.util.CheckMobileAndEmail;
import com.evnevo.more.util.MyDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机注册
 */
public class RegistActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "RegistActivity";
	private EditText xm_pg_et_num; // 手机号填写框
	private EditText xm_pg_et_yzm; // 验证码填写框
	private EditText xm_pg_et_pwd; // 密码填写框
	private LinearLayout xm_pg_ll_check_tel, xm_pg_ll_check_yzm,
			xm_pg_ll_check_pwd; // 对应三个布局分别是输入手机号布局、输入验证码布局、输入密码布局
	private TextView xm_pg_tv_yanzheng, // 填写手机号界面的验证按钮
			xm_pg_tv_yanzheng_tel, // 填写验证码界面的验证按钮
			xm_pg_tv_regist, // 填写密码界面的注册按钮
			xm_pg_tv_time, // 1分钟后重新获取倒计时
			xm_pg_tv_time_restart, // 重新获取验证码控件
			xm_pg_tv_show; // 显示密码的文本
	private ImageButton xm_pg_rl_iv_back; // 顶部返回按钮
	/**
	 * Written by the worker threads and read in the same thread right after the call; a result
	 * other than 0, 1 or 2 posts no message, so the user only sees the dialog close.
	 */
	private int isSuccess; // 请求返回状态，0表示成功，1表示失败，2表示网络连接错误
	private ProgressDialog pd; // 圆形加载提示条
	private boolean passwordShown = false; // 记录是否要显示密码
	/**
	 * Set only when a code is requested (send or resend) and reused unchanged by verify and
	 * register, so editing the number field later has no effect unless a code is requested again.
	 */
	private String phone; // 输入的手机号
	private String verifyCode; // 输入的验证码
	private String pwd; // 输入的密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_regist);
		// Views must be looked up before setListener attaches this activity to them.
		findViewId();
		setListener(); // 设置监听
		SendAction.message1(getApplicationContext(), "进入注册界面");
		// Every request branch in onClick reuses this single dialog, configuring it through
		// MyDialog each time.
		init();
	}

	private void init() {
		pd = new ProgressDialog(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels whichever Timer mTimer points to at the moment, since case 5 of handler replaces
		// it on each successful send.
		mTimer.cancel();
	}

	private void setListener() {
		xm_pg_tv_yanzheng.setOnClickListener(this);
		xm_pg_tv_yanzheng_tel.setOnClickListener(this);
		xm_pg_tv_regist.setOnClickListener(this);
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_tv_time_restart.setOnClickListener(this);
		xm_pg_tv_show.setOnClickListener(this);
	}

	private void findViewId() {
		xm_pg_tv_time_restart = (TextView) findViewById(R.id.xm_pg_tv_time_restart);
		xm_pg_tv_yanzheng = (TextView) findViewById(R.id.xm_pg_tv_yanzheng);
		xm_pg_tv_yanzheng_tel = (TextView) findViewById(R.id.xm_pg_tv_yanzheng_tel);
		xm_pg_tv_regist = (TextView) findViewById(R.id.xm_pg_tv_regist);
		xm_pg_tv_time = (TextView) findViewById(R.id.xm_pg_tv_time);
		xm_pg_tv_show = (TextView) findViewById(R.id.xm_pg_tv_show);
		xm_pg_ll_check_tel = (LinearLayout) findViewById(R.id.xm_pg_ll_check_tel);
		xm_pg_ll_check_yzm = (LinearLayout) findViewById(R.id.xm_pg_ll_check_yzm);
		xm_pg_ll_check_pwd = (LinearLayout) findViewById(R.id.xm_pg_ll_check_pwd);
		xm_pg_et_num = (EditText) findViewById(R.id.xm_pg_et_num);
		xm_pg_et_yzm = (EditText) findViewById(R.id.xm_pg_et_yzm);
		xm_pg_et_pwd = (EditText) findViewById(R.id.xm_pg_et_pwd);
		xm_pg_rl_iv_back = (ImageButton) findViewById(R.id.xm_pg_rl_iv_back);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_pg_rl_iv_back:
			RegistActivity.this.finish();
			break;
		case R.id.xm_pg_tv_yanzheng:
			// Trimmed before checking, so surrounding spaces neither count as input nor fail the
			// format check; emptiness is tested before format.
			phone = xm_pg_et_num.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!CheckMobileAndEmail.isMobileNO(phone)) {
				Log.i(TAG, "手机号=" + phone);
				Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			new MyDialog(this).showPd("正在获取验证码，请稍后", pd);
			pd.show();
			// The network call runs off the UI thread; result 0 posts 5 (show code step, start
			// countdown), 1 posts 6 (already registered), 2 posts the network error.
			new Thread() {
				public void run() {
					isSuccess = BeanFactory.getImpl(UserEngine.class)
							.getVerifyCode(phone,
									"https://appserver.example/mobile_users/verify_phone");
					pd.dismiss();
					if (isSuccess == 0) {
						RegistActivity.this.handler.sendEmptyMessage(5);
					} else if (isSuccess == 1) {
						RegistActivity.this.handler.sendEmptyMessage(6);
					} else if (isSuccess == 2) {
						RegistActivity.this.handler.sendEmptyMessage(2);
					}
				}
			}.start();
			break;
		case R.id.xm_pg_tv_time_restart:
			// Stops the running countdown before re-requesting; a successful send makes case 5
			// build a fresh Timer.
			mTimer.cancel();
			phone = xm_pg_et_num.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!CheckMobileAndEmail.isMobileNO(phone)) {
				Log.i(TAG, "手机号=" + phone);
				Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			new MyDialog(this).showPd("正在获取验证码，请稍后", pd);
			pd.show();
			new Thread() {
				public void run() {
					// Resets the countdown so the new timer starts from a full minute: ticks show
					// 60 down to 0, then time is -1 and the next tick posts 7, about 61 seconds
					// after the send.
					time = 60;
					isSuccess = BeanFactory.getImpl(UserEngine.class)
							.getVerifyCode(phone,
									"https://appserver.example/mobile_users/verify_phone");
					pd.dismiss();
					if (isSuccess == 0) {
						RegistActivity.this.handler.sendEmptyMessage(5);
					} else if (isSuccess == 1) {
						RegistActivity.this.handler.sendEmptyMessage(6);
					} else if (isSuccess == 2) {
						RegistActivity.this.handler.sendEmptyMessage(2);
					}
				}
			}.start();
			break;
		case R.id.xm_pg_tv_yanzheng_tel:
			// Only the code is read here; the phone comes from the earlier send step.
			verifyCode = xm_pg_et_yzm.getText().toString().trim();
			if (TextUtils.isEmpty(verifyCode)) {
				Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			new MyDialog(this).showPd("正在验证，请稍后", pd);
			pd.show();
			new Thread() {
				public void run() {
					isSuccess = BeanFactory.getImpl(UserEngine.class)
							.verifyPhone(phone, verifyCode,
									"https://appserver.example/mobile_users/verify_code");
					pd.dismiss();
					if (isSuccess == 0) {
						// Result 0 posts 0, which moves to the password step; 1 posts 1, a
						// wrong-code toast.
						RegistActivity.this.handler.sendEmptyMessage(0);
					} else if (isSuccess == 1) {
						RegistActivity.this.handler.sendEmptyMessage(1);
					} else if (isSuccess == 2) {
						RegistActivity.this.handler.sendEmptyMessage(2);
					}
				}
			}.start();
			break;
		case R.id.xm_pg_tv_show:
			// HideReturnsTransformationMethod shows the text plainly and
			// PasswordTransformationMethod masks it; the label shows the action the next tap will
			// perform.
			if (!passwordShown) {
				xm_pg_tv_show.setText("隐藏");
				xm_pg_et_pwd
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				xm_pg_tv_show.setText("显示");
				xm_pg_et_pwd
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			passwordShown = !passwordShown;
			xm_pg_et_pwd.postInvalidate();
			break;
		case R.id.xm_pg_tv_regist:
			pwd = xm_pg_et_pwd.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Any password CheckPwd rejects stops here before a request is made.
			if (!CheckPwd.checkPwd(pwd)) {
				Toast.makeText(getApplicationContext(), "密码为6到16位数字或英文字母", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			new MyDialog(this).showPd("正在注册，请稍后", pd);
			pd.show();
			new Thread() {
				public void run() {
					// The phone value comes from the send-code step. Only the password is read
					// and checked here.
					isSuccess = BeanFactory.getImpl(UserEngine.class).regist(
							phone, pwd, "https://appserver.example/mobile_users/register");
					pd.dismiss();
					// On success a statistics event is sent, then message 3 closes the screen;
					// result 1 posts 4, the already-registered toast.
					if (isSuccess == 0) {
						SendAction.message(getApplicationContext(), "进入注册界面",
								"注册成功量", "", "");
						RegistActivity.this.handler.sendEmptyMessage(3);
					} else if (isSuccess == 1) {
						RegistActivity.this.handler.sendEmptyMessage(4);
					} else if (isSuccess == 2) {
						RegistActivity.this.handler.sendEmptyMessage(2);
					}
				}
			}.start();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化布局和状态
	 */
	public void initView() {
		xm_pg_ll_check_tel.setVisibility(View.GONE);
		xm_pg_ll_check_yzm.setVisibility(View.GONE);
		xm_pg_ll_check_pwd.setVisibility(View.GONE);
	}

	/** 定时器 **/

	private Timer mTimer = new Timer();

	/**
	 * Seconds left in the countdown, decremented only in handler case 8 on the UI thread and reset
	 * to 60 by the resend thread.
	 */
	private int time = 60;
	TimerTask mTimerTask1 = new TimerTask() {

		@Override
		public void run() {
			if (time < 0) {
				RegistActivity.this.handler.sendEmptyMessage(7);
			} else {
				RegistActivity.this.handler.sendEmptyMessage(8);
			}

		}
	};

	/**
	 * Runs on the Timer's own thread, so it only posts messages (8 while time is zero or more, 7
	 * once negative) and leaves all view changes to handler.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			if (time < 0) {
				RegistActivity.this.handler.sendEmptyMessage(7);
			} else {
				RegistActivity.this.handler.sendEmptyMessage(8);
			}
		}

	}

	/**
	 * Created during field initialisation on the main thread, so the no-argument Handler binds to
	 * its looper and handleMessage runs on the UI thread, where views may be touched.
	 */
	private Handler handler = new Handler() {
		// Holds the task scheduled by case 5 so that a later send can cancel it.
		private MyTimerTask mTimerTask;

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:// 校验验证码正确，显示输入密码
				initView();
				xm_pg_ll_check_pwd.setVisibility(View.VISIBLE);
				break;
			case 1:// 校验验证码错误，提示验证码错误
				Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
				break;
			case 2:// 网络连接错误
				Toast.makeText(getApplicationContext(), "网络连接错误，请检查网络", Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
				RegistActivity.this.finish();
				break;
			case 4:
				Toast.makeText(getApplicationContext(), "手机已注册", Toast.LENGTH_SHORT).show();
				break;
			case 5:// 验证手机号格式正确并可发送，初始化视图并显示输入验证码
				initView();
				Toast.makeText(getApplicationContext(), "已发送验证码到您的手机，请注意查收", Toast.LENGTH_SHORT)
						.show();
				xm_pg_ll_check_yzm.setVisibility(View.VISIBLE);
				// The old task and timer are cancelled before rescheduling; a cancelled Timer
				// accepts no new tasks, which is why a new Timer is created every time.
				if (mTimer != null) {
					if (mTimerTask != null) {
						mTimerTask.cancel(); // 将原任务从队列中移除
						mTimer.cancel();
					}
				}
				mTimer = new Timer(); // 新建一个定时器
				mTimerTask = new MyTimerTask();
				// No initial delay and a 1000 ms period, so the first tick shows 60 immediately.
				mTimer.schedule(mTimerTask, 0, 1000);
				break;
			case 6:// 验证手机号格式正确但已注册，提示手机号已注册
				Toast.makeText(getApplicationContext(), "手机已注册", Toast.LENGTH_SHORT).show();
				break;
			case 7:// 倒计时结束，显示重新获取验证码
				// Ends the ticks, hides the countdown text and offers the resend link instead.
				mTimer.cancel();
				xm_pg_tv_time_restart.setVisibility(View.VISIBLE);
				xm_pg_tv_time.setVisibility(View.GONE);
				break;
			case 8:
				Log.i("fwr", "11");
				xm_pg_tv_time_restart.setVisibility(View.GONE);
				xm_pg_tv_time.setVisibility(View.VISIBLE);
				// Shows the current value before decrementing, so 0 is displayed on the last tick
				// before time goes negative.
				xm_pg_tv_time.setText(new StringBuilder(time + ""));
				time--;
				break;
			default:
				break;
			}
		};
	};
}
