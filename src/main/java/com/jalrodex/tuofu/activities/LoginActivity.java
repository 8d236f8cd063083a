/*
 * Shows the login screen, checks the phone number and password, and signs the user in over the
 * network without blocking the UI. A background thread calls the login engine and writes the code,
 * description, id, avatar and username into activity fields. It then posts message 0, 1 or 2 to
 * the main-thread handler, which reads those fields. On success the handler saves the user through
 * Traverse and decides where to go next from the entry point passed in the starting intent. Views
 * must be looked up before listeners are attached, and the progress dialog must exist before a
 * login click.
 */
package com.jalrodex.tuofu.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.db.DBHelper;
import com.jalrodex.tuofu.db.Traverse;
import com.jalrodex.tuofu.engine.UserEngine;
import com.jalrodex.tuofu.entities.UserData;
import com.jalrodex.tuofu.utiles.BeanFactory;
import com.jalrodex.tuofu.utiles.SendAction;
import com.jalrodex.tuofu.utiles.SharedSave_user;
import com.evnevo.more.activities.MoreActivity;
import com.evnevo.more.util.CheckMobileAndEmail;
import com.evnevo.more.util.MyDialog;

import java.util.Timer;
import java.util.TimerTask;

//登录界面
public class LoginActivity extends Activity implements View.OnClickListener {
	private static Boolean isExit = false;
	private static Boolean hasTask = false;
	private EditText xm_pg_ll_et_phone, xm_pg_ll_et_pwd;
	//登陆按钮
	private TextView xm_pg_tv_login;
	//注册
	private LinearLayout xm_pg_tv_regist;
	//忘记密码
	private LinearLayout xm_pg_tv_forget;
	private String phone,pwd;
	private String description;
	private DBHelper db;
	private String id;
	private ProgressDialog pd;
	//记录跳转
	int entryPoint;
	private TextView look;
	//持久化
	private SharedSave_user save;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// The database helper is handed to Traverse on every successful login. The next line reads
		// the entry point, which is -1 when the starting intent has no such extra; -1 takes the
		// handler's final branch.
		db=new DBHelper(getApplicationContext());
		//记录跳转
		entryPoint=getIntent().getIntExtra("com.jalrodex.tuofu.login", -1);
		//对象实例化
		save=new SharedSave_user(getApplicationContext());
		//view控件的id初始化
		findViewId();
		//控件设置监听
		setListener();
		//初始化
		init();
		SendAction.message1(getApplicationContext(),"进入登录的界面");
	}

	private void init(){
		// This one dialog is reused for every login attempt, and only the handler dismisses it.
		pd=new ProgressDialog(LoginActivity.this);
		
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(LoginActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(LoginActivity.this);
	}

	// 控件设置监听
	private void setListener() {
		// Every view field is dereferenced here, so findViewId must already have run or these
		// calls throw a NullPointerException.
		look.setOnClickListener(this);
		// 控件注册单机事件回调
		xm_pg_tv_regist.setOnClickListener(this);
		xm_pg_tv_login.setOnClickListener(this);
		xm_pg_tv_forget.setOnClickListener(this);
		
		//手机号输入框软键盘的回车监听
		xm_pg_ll_et_phone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action is consumed: it hides the keyboard and returns true. Any
				// other action returns false, so the system still handles it.
				if(actionId==EditorInfo.IME_ACTION_DONE){
      			   InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      			   imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
      			   return true;  
				}                           
				return false;
			}
		});
		
		//输入密码框软键盘的回车监听
		xm_pg_ll_et_pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId==EditorInfo.IME_ACTION_DONE){
					InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
       			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);	 
       			return true;
				}
				return false;
			}
		});
		
	}

	// view控件的id初始化
	private void findViewId() {
		xm_pg_tv_regist = (LinearLayout) findViewById(R.id.xm_pg_tv_regist);
		look=(TextView) findViewById(R.id.look);
		xm_pg_tv_login = (TextView) findViewById(R.id.xm_pg_tv_login);
		xm_pg_tv_forget=(LinearLayout) findViewById(R.id.xm_pg_tv_forget);
		xm_pg_ll_et_pwd = (EditText) findViewById(R.id.xm_pg_ll_et_pwd);
		xm_pg_ll_et_phone=(EditText) findViewById(R.id.xm_pg_ll_et_phone);
	}

	//头像路径
	protected String avatar;
	//返回状态码
	protected int isSuccess;
	//用户昵称
	protected String username;

	// 单机事件的回调
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 注册
		case R.id.xm_pg_tv_regist:
			// 页面跳转的代码
			startActivity(new Intent(LoginActivity.this, RegistActivity.class));
			break;
			// 登录按钮
		case R.id.xm_pg_tv_login:
			// Trimmed values are kept in fields because the worker thread sends them to the server
			// and the handler later passes phone to Traverse and MoreActivity. For example, "   "
			// trims to "" and gets the empty-input message.
			phone = xm_pg_ll_et_phone.getText().toString().trim();
			pwd = xm_pg_ll_et_pwd.getText().toString().trim();
			// The empty check comes first, so the format check below only ever sees non-empty
			// text.
			if (TextUtils.isEmpty(phone)||TextUtils.isEmpty(pwd)) {
				Toast.makeText(getApplicationContext(), "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
				// 判断手机号是否合法
			} else if (!CheckMobileAndEmail.isMobileNO(phone)) {
				Log.i("dev", "手机号="+ phone);
				Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}else {
				new MyDialog(LoginActivity.this).showPd("正在登陆，请稍后", pd);
				// Not cancelable, so the back key cannot close the dialog while the request is
				// running.
				pd.setCancelable(false);
				pd.show();
				//创建子线程请求网络
				new Thread() {
					// The network call runs off the main thread. The result fields are assigned
					// before sendEmptyMessage, so the handler sees them once it receives the
					// message. Only codes 0, 1 and 2 are forwarded to the handler.
					@Override
					public void run() {
						
						//加载进入tuofu的网络请求
						UserData u=BeanFactory.getImpl( UserEngine.class).login(phone, pwd,"http://appbg.example/mobile_users/login");
						//返回状态码
							isSuccess=u.getCode();
						//获取描述消息
						description=u.getDescription();
						//登陆成功
						if(isSuccess==0){
						Log.i("dev", "++++++++++++++"+avatar);
						
						//获取用户的Id
						id=u.getId();
						//获取头像
						avatar=u.getAvatar();
						Log.i("dev", "++++++++++++++"+avatar);
						//获取用户名
						username=u.getUsername();
						Log.i("dev", "++++++++++++++"+username);
						//返回状态码
						Log.i("dev", "++++++++++++++"+isSuccess);
						
						handler.sendEmptyMessage(0);
						}else if(isSuccess==1){
							handler.sendEmptyMessage(1);
						}else if(isSuccess==2){
							//网络连接有问题
							handler.sendEmptyMessage(2);
						}
						
					}

				}.start();
			}
			break;
			
			
		case R.id.look:
			// Entry point 3 just closes this screen and returns to the caller; every other value
			// opens MainActivity first.
			if(entryPoint==3){
				finish();
			}else{
			startActivity(new Intent(LoginActivity.this, MainActivity.class));
			//当前页面退出
			finish();
			}
			break;
			//忘记密码
		case R.id.xm_pg_tv_forget:
			startActivity(new Intent(LoginActivity.this,ForgetPwdActivity.class));
			break;
		}
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread and may show toasts and dismiss the dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), "登陆成功", Toast.LENGTH_SHORT).show();
				// Entry point 1 saves the user and opens MainActivity. Entry point 2 and the
				// default also send the phone to MoreActivity's handler first. Entry point 3 saves
				// the user and only closes this screen.
				pd.dismiss();
				//记录跳转
				if(entryPoint==1){
					//参数一：调用该方法的类的上下文,参数二：为数据库,参数三：用户登录用户名,参数四：用户登录的id,参数五：用户头像的路径
					Traverse.traverse(getApplicationContext(), db, username, id, avatar, phone, 1,"");
					//点击按钮跳转到主界面
					startActivity(new Intent(getApplicationContext(), MainActivity.class));
					//当前页面退出
					finish();
				}else if(entryPoint==2){
					// obtainMessage(0, phone) builds a message with what 0 and the phone string as
					// obj.
					MoreActivity.handler_user.sendMessage(MoreActivity.handler_user.obtainMessage(0,phone));
					Traverse.traverse(getApplicationContext(), db, username, id, avatar, phone, 1,"");
					//点击按钮跳转到主界面
					startActivity(new Intent(getApplicationContext(), MainActivity.class));
					//当前页面退出
					finish();
				}
				else if(entryPoint==3){
					//参数一：调用该方法的类的上下文,参数二：为数据库,参数三：用户登录用户名,参数四：用户登录的id,参数五：用户头像的路径
					Traverse.traverse(getApplicationContext(), db, username, id, avatar, phone, 1,"");
					finish();
				}else{
					MoreActivity.handler_user.sendMessage(MoreActivity.handler_user.obtainMessage(0,phone));
					//参数一：调用该方法的类的上下文,参数二：为数据库,参数三：用户登录用户名,参数四：用户登录的id,参数五：用户头像的路径
					Traverse.traverse(getApplicationContext(), db, username, id, avatar, phone, 1,"");
					//点击按钮跳转到主界面
					startActivity(new Intent(getApplicationContext(), MainActivity.class));
					//当前页面退出
					finish();
				}
				break;
				
			case 1:
				// For code 1 the text shown is the description returned by the server.
				Toast.makeText(getApplicationContext(), description, Toast.LENGTH_SHORT).show();
				pd.dismiss();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
				pd.dismiss();
				break;
			default:
				break;
			}
		}
	};
		Timer tExit = new Timer();		
		TimerTask task = new TimerTask(){
			@Override
			public void run() {
				 isExit = false;
				 hasTask = true;
			}					
		};

}
