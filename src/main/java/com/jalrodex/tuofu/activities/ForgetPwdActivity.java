/*
 * Runs a three-step password reset: the user enters a phone number to get a verification code,
 * enters that code to have it checked, then enters a new password. Each click step validates its
 * input, shows the shared progress dialog and calls a UserEngine method on a new thread. The
 * returned code (0, 1 or 2) is turned into a message number for handler, which changes views and
 * shows toasts on the thread that created it. The fields phone, verifyCode and pwd carry values
 * between steps, so the reset step sends the phone stored by the first step. A Timer posts a tick
 * each second to drive the 60-second resend countdown held in time.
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
 * 找回密码Activity
 */
public class ForgetPwdActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "ForgetPwdActivity";
	/**绑定的手机号*/
	private String phone;
	/**接收到的验证码*/
	private String verifyCode;
	/**新密码*/
	private String pwd;
	/**更新UI*/
	private static final int COUNTDOWN_OVER = 7;
	/**
	 * Null until a code is first sent; message 5 creates a new one each time. It is cancelled on
	 * resend, at countdown end and in onDestroy.
	 */
	private Timer mTimer;
	protected MyTimerTask mTimerTask;
	/** 倒计时 */
	protected int time = 60;
	/**
	 * Result of the last UserEngine call, written on a worker thread: 0 success, 1 rejected, 2
	 * network failure; any other value sends no message, so the UI only loses the dialog.
	 */
	private int isSuccess;
	/**
	 * One dialog shared by every step; each worker thread dismisses it once its call returns.
	 */
	private ProgressDialog pd;
	/**是否显示密码*/
	private  boolean mbDisplayFlg;

	/**找回密码界面*/
	private ImageButton xm_pg_rl_iv_back;//返回键
	private EditText xm_pg_et_num,xm_pg_et_yzm,xm_pg_et_pwd;//账号对象	
	private TextView xm_pg_tv_yanzheng,xm_pg_tv_yanzheng_tel,xm_pg_tv_regist,xm_pg_tv_time,xm_pg_tv_show,xm_pg_tv_time_restart;
	/**
	 * Panels for the phone, code and new-password steps; initView hides all three before the
	 * handler shows the next one.
	 */
	private LinearLayout xm_pg_ll_check_tel,xm_pg_ll_check_yzm,xm_pg_ll_check_pwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or Android throws an
		// exception.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_forgetpwd);
		// Views must be found before setListener attaches to them, and init must create pd before
		// any click can use it.
		findViewId();
		setListener();		
		init();
		SendAction.message1(getApplicationContext(), "进入重置密码界面");
	}

	private void init() {
		
		pd = new ProgressDialog(this);
		mbDisplayFlg = false;
		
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
		// The guard covers leaving before any code was sent; cancelling stops the task from
		// posting ticks to a destroyed activity.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	private void setListener() {
		xm_pg_tv_yanzheng.setOnClickListener(this);
		xm_pg_tv_yanzheng_tel.setOnClickListener(this);
		xm_pg_tv_regist.setOnClickListener(this);
		xm_pg_rl_iv_back.setOnClickListener(this);
		xm_pg_tv_show.setOnClickListener(this);
		xm_pg_tv_time_restart.setOnClickListener(this);
	}

	private void findViewId() {
		xm_pg_tv_yanzheng = (TextView) findViewById(R.id.xm_pg_tv_yanzheng);
		xm_pg_tv_yanzheng_tel = (TextView) findViewById(R.id.xm_pg_tv_yanzheng_tel);
		xm_pg_tv_regist = (TextView) findViewById(R.id.xm_pg_tv_regist);
		xm_pg_tv_time = (TextView) findViewById(R.id.xm_pg_tv_time);
		xm_pg_tv_show = (TextView) findViewById(R.id.xm_pg_tv_show);
		xm_pg_tv_time_restart = (TextView) findViewById(R.id.xm_pg_tv_time_restart);
		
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
		// 返回
		case R.id.xm_pg_rl_iv_back:
			finish();
			break;
		case R.id.xm_pg_tv_yanzheng:
			// Stored in the field because the code-check and reset threads read phone later.
			phone = xm_pg_et_num.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!CheckMobileAndEmail.isMobileNO(phone)) {
				Log.i("ForgetPwdActivity", "手机号="+phone);
				Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				break;
			}
			MyDialog myDialog = new MyDialog(this);
			myDialog.showPd("正在验证手机号，请稍后", pd);	//提示对话框
			pd.show();
			// The network call runs off the UI thread; the dialog is shown first so the user sees
			// progress while it runs.
			new Thread(){			
				@Override
				public void run() {
					// 0 leads to message 5 (show code panel, start countdown), 1 to 6 (number not
					// registered), 2 to 2 (network error).
					isSuccess = BeanFactory.getImpl(UserEngine.class).getVerifyCode(phone,
							"https://appserver.example/mobile_users/new_verify");
					pd.dismiss();
					if(isSuccess == 0){	//验证成功
						handler.sendEmptyMessage(5);
					}else if(isSuccess == 1){	//若为手机未注册
						handler.sendEmptyMessage(6);
					}else if(isSuccess == 2){	//网络连接失败
						handler.sendEmptyMessage(2);
					}		
				};			
			}.start();
			break;
		case R.id.xm_pg_tv_time_restart:
			// Stops the old countdown before a new code is requested; the restart link only
			// appears after the countdown has run out.
			mTimer.cancel();
			phone = xm_pg_et_num.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!CheckMobileAndEmail.isMobileNO(phone)) {
				Log.i("ForgetPwdActivity", "手机号="+phone);
				Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				break;
			}
			 myDialog = new MyDialog(this);
			myDialog.showPd("正在获取验证码，请稍后", pd);	//提示对话框
			pd.show();
			new Thread(){			
				@Override
				public void run() {
					// Resetting time before the request means the task that message 5 schedules
					// starts from 60 again.
					time = 60;
					isSuccess = BeanFactory.getImpl(UserEngine.class).getVerifyCode(phone,
							"https://appserver.example/mobile_users/new_verify");
					pd.dismiss();
					if(isSuccess == 0){	//验证成功
						handler.sendEmptyMessage(5);
					}else if(isSuccess == 1){	//若为手机未注册
						handler.sendEmptyMessage(6);
					}else if(isSuccess == 2){	//网络连接失败
						handler.sendEmptyMessage(2);
					}		
				};			
			}.start();
			break;
		case R.id.xm_pg_tv_yanzheng_tel:
			verifyCode = xm_pg_et_yzm.getText().toString().trim();
			if (TextUtils.isEmpty(verifyCode)) {
				Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			MyDialog myDialog1 = new MyDialog(this);
			myDialog1.showPd("正在校验验证码，请稍后", pd);	//提示对话框
			pd.show();
			new Thread(){			
				@Override
				public void run() {
					// Checks the typed code against the phone from the first step: 0 leads to
					// message 0 (show password panel), 1 to message 1 (wrong code), 2 to message
					// 2.
					isSuccess = BeanFactory.getImpl(UserEngine.class).verifyPhone(phone,verifyCode,
							"https://appserver.example/mobile_users/verify_code");
					pd.dismiss();
					if(isSuccess == 0){	//验证成功
						handler.sendEmptyMessage(0);
					}else if(isSuccess == 1){	//若为验证码错误
						handler.sendEmptyMessage(1);
					}else if(isSuccess == 2){	//网络连接失败
						handler.sendEmptyMessage(2);
					}		
				};			
			}.start();
			break;
			case R.id.xm_pg_tv_show:
				// The label names what the next tap does: while the password shows as plain text
				// it reads "隐藏" (hide), while masked it reads "显示" (show).
				if(!mbDisplayFlg)
				{
					xm_pg_tv_show.setText("隐藏");
					xm_pg_et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else
				{
					xm_pg_tv_show.setText("显示");
					xm_pg_et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				mbDisplayFlg = ! mbDisplayFlg;
				xm_pg_et_pwd.postInvalidate();
				break;
		case R.id.xm_pg_tv_regist:
			pwd = xm_pg_et_pwd.getText().toString().trim();
			if(TextUtils.isEmpty(pwd)){
				Toast.makeText(getApplicationContext(), "密码不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Input that fails CheckPwd is refused with a toast stating the rule, and no request
			// is sent.
			if(!CheckPwd.checkPwd(pwd)){
				Toast.makeText(getApplicationContext(), "密码为6到16位数字或英文字母", Toast.LENGTH_SHORT).show();
				break;
			}
			MyDialog myDialog2 = new MyDialog(this);
			myDialog2.showPd("正在重置密码，请稍后", pd);	//提示对话框
			pd.show();
			new Thread(){			
				@Override
				public void run() {
					// The reset goes through regist with the reset endpoint: 0 leads to message 3
					// (success, close screen), 1 to 4 (failure), 2 to 2.
					isSuccess = BeanFactory.getImpl(UserEngine.class).regist(phone, pwd,"https://appserver.example/mobile_users/reset_password");
					pd.dismiss();
					if(isSuccess == 0){	//成功
						handler.sendEmptyMessage(3);
					}else if(isSuccess == 1){	//失败
						handler.sendEmptyMessage(4);
					}else if(isSuccess == 2){	//网络连接失败
						handler.sendEmptyMessage(2);
					}		
				};			
			}.start();
			break;
		default:
			break;
		}

	}
	/**
	 * 消息传递Handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Numbers 0 to 6 come from worker threads, while COUNTDOWN_OVER and 8 come from
			// MyTimerTask.
			switch (msg.what) {
			case 0:
				initView();
				xm_pg_ll_check_pwd.setVisibility(View.VISIBLE);
				break;
			case 1:	//验证码验证失败
				Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
				break;
			case 2:	//网络异常
				Toast.makeText(getApplicationContext(), "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "重置密码成功", Toast.LENGTH_SHORT).show();
				// Closing after a successful reset returns the user to the previous screen.
				finish();
				break;
			case 4:	
				Toast.makeText(getApplicationContext(), "重置密码失败", Toast.LENGTH_SHORT).show();
				break;
			case 5:
					initView();				
					Toast.makeText(getApplicationContext(), "已发送验证码到您的手机，请注意查收", Toast.LENGTH_SHORT).show();
					xm_pg_ll_check_yzm.setVisibility(View.VISIBLE);
					// Cancels a countdown left from an earlier send, so only one task posts ticks
					// and time is not counted down twice as fast.
					if (mTimer != null && mTimerTask != null) {
						mTimerTask.cancel();
						mTimer.cancel();
					}
					mTimer = new Timer();
					// 开启一个新线程进行更新操作
					mTimerTask = new MyTimerTask();
					// No initial delay and a 1000 ms period, so the first tick shows at once and
					// later ones follow each second.
					mTimer.schedule(mTimerTask, 0, 1000);
				break;
			case 6:	//若手机号未注册
				Toast.makeText(getApplicationContext(), "手机未注册，请先注册", Toast.LENGTH_SHORT).show();
				break;
			case COUNTDOWN_OVER:
				// Stops the ticks and swaps the countdown number for the restart link.
				mTimer.cancel();
				xm_pg_tv_time_restart.setVisibility(View.VISIBLE);
				xm_pg_tv_time.setVisibility(View.GONE);
				break;
			case 8:
				Log.i("fwr", 11+"");
				xm_pg_tv_time_restart.setVisibility(View.GONE);
				xm_pg_tv_time.setVisibility(View.VISIBLE);
				// Shows time, then lowers it. Starting at 60, ticks show 60 down to 0 (61 values);
				// time then becomes -1, and the next tick sends COUNTDOWN_OVER.
				xm_pg_tv_time.setText(time+"");
				time--;
				break;
			}}};
	// 更新倒计时
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread, so it only posts messages; the views are changed and time
			// is lowered on the handler's thread.
			if (time < 0) {
				handler.sendEmptyMessage(COUNTDOWN_OVER);
			} else {
				handler.sendEmptyMessage(8);
			}
		}
	}


	/**  ***************方    法**********************/

	
	public void initView(){
		// Hides every step panel so that the caller can show exactly one.
		xm_pg_ll_check_tel.setVisibility(View.GONE);
		xm_pg_ll_check_yzm.setVisibility(View.GONE);
		xm_pg_ll_check_pwd.setVisibility(View.GONE);
	}
}
