/*
 * Shows the account and settings screen: it reads the logged-in user from the local database,
 * shows nickname, account and avatar, and offers avatar change, nickname editing, logout, cache
 * clearing, rating, feedback, the collection list and an update check. Network and disk work runs
 * on plain threads that report back by posting numbered codes to the instance Handler, which
 * updates the views on the main thread. An avatar change runs popup choice, then camera (request
 * 1) or gallery (request 2), then crop (request 0), then upPicture; the temp-file helpers set
 * protraitPath and protraitFile before the crop, and the upload reads them afterward. The cache
 * size comes from a reflective PackageManager call whose observer posts code 0 or 1. The static
 * handler_user and static views let other code switch this screen to the logged-in layout.
 */
package com.evnevo.more.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.activities.LoginActivity;
import com.jalrodex.tuofu.activities.LookIcon;
import com.jalrodex.tuofu.activities.MyCollection;
import com.jalrodex.tuofu.db.DBHelper;
import com.jalrodex.tuofu.engine.UserEngine;
import com.jalrodex.tuofu.entities.UserData;
import com.jalrodex.tuofu.utiles.BeanFactory;
import com.jalrodex.tuofu.utiles.FileUtils;
import com.jalrodex.tuofu.utiles.ImageUtils;
import com.jalrodex.tuofu.utiles.SaveIcon;
import com.jalrodex.tuofu.utiles.SdcardEx;
import com.jalrodex.tuofu.utiles.SendAction;
import com.jalrodex.tuofu.utiles.StringUtils;
import com.jalrodex.tuofu.utiles.http.NetWork;
import com.evnevo.more.util.CheckVersion;
import com.evnevo.more.util.ClearCache;
import com.evnevo.more.util.GetUri;
import com.evnevo.more.util.MyDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;

public class MoreActivity extends Activity implements OnClickListener, OnFocusChangeListener {
	private static final int CROP = 200;
	private RelativeLayout xm_pg_rl_user_notlogin, xm_rl_course;
	/**
	 * Static so the static handler_user can reach it; it holds the view set by the most recent run
	 * of init.
	 */
	private static RelativeLayout xm_pg_rl_user;
	private static RelativeLayout xm_rl_common_login;
	private TextView reset_userinfo_notlogin;
	private RelativeLayout xm_rl_common_feedback, xm_rl_common_score,
			xm_rl_common_remove, xm_rl_common_update, xm_rl_common_xlyy;
	private TextView xm_tv_common_cache;
	
	protected static final String TAG = "MoreActivity";
	private PopupWindow popup;
	private LinearLayout xm_pg_ll;
	private LinearLayout xm_pg_tv_look, xm_pg_tv_picture,
			xm_pg_tv_local_picture;
	private ProgressDialog pd,pd_icon;
	private DBHelper db;
	private AlertDialog myNetDg;
	private boolean flag_save_nicheng;
	private ImageView xm_pg_user_name_change, xm_pg_user_icon,xm_pg_user_icon1;
	private ImageView xm_pg_iv_big_icron;
	private boolean flag_login;
	/**
	 * flag holds USER_FLAG of the last row read in getUserInfo; isSuccess holds the nickname reply
	 * code, where 0 leads to message 3, 1 to message 4 and 2 to message 2.
	 */
	private int flag,isSuccess;
	/**
	 * url is first set to a storage path in init and is later overwritten with the USER_ICON
	 * column by getUserInfo.
	 */
	private String phone,url, userID;
	private Bitmap protraitBitmap;
	private String description;
	private String path, protraitPath;
	private FinalBitmap fb;
	private EditText xm_pg_user_name;
	protected String username;

	private TextView reset_userinfo;

	/** 手机号码 */
	private static TextView xm_pg_user_name_phone;
	/**获取手机信息 */
	private PackageManager pm ;
	/** 版本号 */
	private String versionNum;
	private int width = 100, height = 100, vnum;
	private Intent intent;
	private Uri uri;
	/**本地图片路径*/
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/demoapp/Portrait/";
	/**
	 * Prefix joined with iconFileName to form the path handed to LookIcon.
	 */
	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/demoapp/";
	/**
	 * Created at class load; until init has assigned the static views, a code 0 message would
	 * reach null views. Code 0 switches to the logged-in layout and shows msg.obj as the account;
	 * every other code is ignored.
	 */
	public static Handler handler_user = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				xm_pg_rl_user.setVisibility(View.VISIBLE);
				xm_rl_common_login.setVisibility(View.GONE);
				xm_pg_user_name_phone.setText("账号：" + msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};
	private File file;
	private String iconUrl,iconFileName,path_icon;
	private int windowHeight,windowWidth;
	long cache = 0;
	String fileSize = "0KB";
	long dataCache = 0;
	/**
	 * Main-thread sink for worker results: 0 and 1 set the cache label, 2 to 4 cover the nickname
	 * reply, 5 to 7 the avatar upload outcome, 8 reloads the avatar from path_icon, and 9 shows
	 * the Bitmap carried in msg.obj.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				xm_tv_common_cache.setText(fileSize);
				break;
			case 1:
				xm_tv_common_cache.setText("0KB");
				break;
			case 2:
				Toast.makeText(MoreActivity.this, "网络连接错误，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				xm_pg_user_name.setEnabled(false);
				Toast.makeText(MoreActivity.this, "昵称保存成功", Toast.LENGTH_SHORT).show();
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(xm_pg_user_name.getWindowToken(), 0);//隐藏键盘
				flag_save_nicheng = false;
				// Stores the new nickname against the phone key, so the next getUserInfo in
				// onResume shows it.
				db.update_name(username,phone);
				xm_pg_user_name_change
						.setBackgroundResource(R.drawable.write);
				break;
			case 4:
				// The worker thread writes description before it sends this code, so the toast
				// shows this reply's text.
				Toast.makeText(MoreActivity.this, description, Toast.LENGTH_SHORT).show();
				break;
			/**
			 * 头像修改成功
			 */
			case 5:
				Toast.makeText(getApplicationContext(), "修改头像成功", Toast.LENGTH_SHORT).show();
				xm_pg_user_icon.setImageBitmap(protraitBitmap);
				// Closes the progress dialog that upPicture opened before it started the upload
				// thread.
				pd_icon.cancel();
				pd_icon.dismiss();
				break;
			case 6:
				Toast.makeText(getApplicationContext(), "修改头像失败", Toast.LENGTH_SHORT).show();
				pd_icon.cancel();
				pd_icon.dismiss();
				break;
			case 7:
				Toast.makeText(getApplicationContext(), "头像保存失败", Toast.LENGTH_SHORT).show();
				pd_icon.cancel();
				pd_icon.dismiss();
				break;
			case 8:
				Bitmap b1 = ImageUtils.getBitmap(getApplicationContext(),path_icon);	
				xm_pg_user_icon.setImageBitmap(b1);
				Toast.makeText(getApplicationContext(), "wahaha", Toast.LENGTH_SHORT).show();
				break;
			case 9:
				xm_pg_user_icon.setImageBitmap((Bitmap) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_more);
		init();
		// The database is created after init, which does not use it; getUserInfo first runs in
		// onResume, after onCreate returns, so db is set by then.
		db = new DBHelper(getApplicationContext());
		
	}

	/**
	 * Walks the user table until the first row with USER_FLAG equal to 1 and copies that row's
	 * fields; for flags [0, 1, 0] the second row is used. flag_login ends true only when such a
	 * row exists, and an empty table shows the not-logged-in layout.
	 */
	public void getUserInfo() {
		
		Cursor cursor = db.query();

		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			// 逐条显示记录
			while (cursor.isAfterLast() == false) {
				flag = cursor.getInt(cursor
						.getColumnIndex(DBHelper.USER_FLAG));

				// 如果已经登陆过
				if (flag == 1) {
					phone = cursor.getString(cursor
							.getColumnIndex(DBHelper.USER_PHONE));
					url = cursor.getString(cursor
							.getColumnIndex(DBHelper.USER_ICON));
					username = cursor.getString(cursor
							.getColumnIndex(DBHelper.USER_NAME));
					userID = cursor.getString(cursor
							.getColumnIndex(DBHelper.USERID));
					path_icon = cursor.getString(cursor
							.getColumnIndex(DBHelper.USER_ICON_N));	
					iconUrl = cursor.getString(cursor
							.getColumnIndex(DBHelper.USER_ICON));
						Log.i("fwr", "userID"+path_icon);
						Log.i("fwr", "userID"+userID);
						Log.i("fwr", "userID"+iconUrl);
					flag_login = true;
					// Leaving here keeps the cursor on the matching row and skips moveToNext.
					break;
				} else {
					flag_login = false;
				}
				cursor.moveToNext();
			}
			if (flag_login == false) {
				xm_pg_rl_user_notlogin.setVisibility(View.VISIBLE);
				xm_pg_rl_user.setVisibility(View.GONE);
			} else {
				// Avatar order: an empty URL gives the default drawable; otherwise the name after
				// the last "/" (for example "b.jpg" from ".../a/b.jpg") is tried in local storage
				// first, and only on a miss does a thread download it.
				if (iconUrl == null || iconUrl.length()==0) {
					xm_pg_user_icon.setImageResource(R.drawable.default_live1);		
				} else  {
					iconFileName = iconUrl.substring(iconUrl.lastIndexOf("/")+1, iconUrl.length());
					Bitmap b1  = SaveIcon.readFromSdkard(iconFileName);
					if(b1==null){
					/**
					 * 本地没有缓存的头像，异步从网络加载并保存
					 */
					new Thread() {
						public void run() {		
							Bitmap b = SaveIcon.readIcon(iconUrl, xm_pg_user_icon,MoreActivity.this);
							
							if (b==null) {
								// No case in handler matches code 10, so when the download returns
								// null the icon view is not changed.
								handler.sendEmptyMessage(10);
							} else {
								try {
									// Message 9 is sent only after the save succeeds; an
									// IOException is logged and the icon view keeps its current
									// image.
									SaveIcon.saveFile(b,iconFileName);
									handler.sendMessage(handler.obtainMessage(9, b));
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						};
					}.start();
				}else{
					xm_pg_user_icon.setImageBitmap(b1);
				}			
				}
				xm_pg_rl_user_notlogin.setVisibility(View.GONE);
				xm_pg_rl_user.setVisibility(View.VISIBLE);
				xm_rl_common_login.setVisibility(View.GONE);
				xm_pg_user_name.setText(username);
				xm_pg_user_name_phone.setText("账号:" + phone);

				xm_pg_user_name_phone.setText("账号:" + phone);
			}
		} else {
			xm_pg_rl_user_notlogin.setVisibility(View.VISIBLE);
			xm_pg_rl_user.setVisibility(View.GONE);
		}
		cursor.close();
	}

	/**
	 * 显示popwindow
	 */
	void showPopu() {
		View v = LayoutInflater.from(this).inflate(R.layout.local_window,
				null);
		popup = new PopupWindow(v, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(xm_pg_user_name_change, Gravity.BOTTOM, 0, 0);
		xm_pg_tv_look =  (LinearLayout) v.findViewById(R.id.xm_pg_tv_look);
		xm_pg_tv_local_picture =  (LinearLayout) v.findViewById(R.id.xm_pg_tv_local_picture);
		xm_pg_tv_picture =  (LinearLayout) v.findViewById(R.id.xm_pg_tv_picture);
		xm_pg_tv_look.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popup.dismiss();
				SendAction.message(getApplicationContext(), "进入更多界面",
						"进入更多界面", "查看头像", "查看头像");
				// Viewing needs a known icon URL, a mounted card and the cached file; only then
				// does LookIcon get ALBUM_PATH plus iconFileName.
				if (iconUrl == null||iconUrl.length()==0) {
					Toast.makeText(getApplicationContext(), "你未上传头像，不能查看头像", Toast.LENGTH_SHORT).show();
				} else {
					if (SdcardEx.ExistSDCard()) {
						Bitmap b1 = SaveIcon.readFromSdkard(iconFileName);
						if (b1==null) {
							Toast.makeText(getApplicationContext(), "请稍等，头像未缓存完成", Toast.LENGTH_SHORT).show();
						} else {
							Log.i("fwr", SdcardEx.ExistSDCard()+"");
							Intent intent = new Intent(getApplicationContext(),
									LookIcon.class);
							intent.putExtra("icon", ALBUM_PATH+iconFileName);
							startActivity(intent);
						}
					} else {
						Toast.makeText(getApplicationContext(), "你的手机没有存储卡，无法查看", Toast.LENGTH_SHORT).show();
					}
				}	
			}
		});
		xm_pg_tv_local_picture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popup.dismiss();
				SendAction.message(getApplicationContext(), "进入更多界面",
						"进入更多界面", "拍照修改头像", "拍照修改头像");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// getCameraTempFile sets protraitPath, protraitFile and origUri before the camera
				// starts; request 1 in onActivityResult then crops origUri. With no storage
				// mounted it shows a toast and the extra is null.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
				startActivityForResult(intent, 1);
			}
		});
		/**
		 * 本地图片修改
		 */
		xm_pg_tv_picture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popup.dismiss();
				SendAction.message(getApplicationContext(), "进入更多界面",
						"进入更多界面", "选择本地照片修改头像", "选择本地照片修改头像");
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				// Request 2: the picked content Uri comes back in data and is passed on to the
				// crop step.
				startActivityForResult(Intent.createChooser(intent, "选择图片"),
						2);
			}
		});
	}

	/**
	 * Reads the window size, creates the two progress dialogs, looks up every view and registers
	 * this activity as the listener, then starts the first cache-size query.
	 */
	private void init() {
		Display display = getWindowManager().getDefaultDisplay();
		windowHeight  = display.getHeight();
		windowWidth  = display.getWidth();
		// pm must be set before getPackageSize below, since both the reflective call and
		// MyObserver use it.
		pm = getPackageManager();
		pd = new ProgressDialog(this);
		pd_icon = new ProgressDialog(this);
		tracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
		
		xm_pg_rl_user_notlogin = (RelativeLayout) findViewById(R.id.xm_pg_rl_user_notlogin);
		reset_userinfo_notlogin = (TextView) findViewById(R.id.reset_userinfo_notlogin);
		xm_rl_course = (RelativeLayout) findViewById(R.id.xm_rl_course);
		xm_pg_rl_user = (RelativeLayout) findViewById(R.id.xm_pg_rl_user);
		xm_rl_common_login = (RelativeLayout) findViewById(R.id.xm_rl_common_login);
		xm_rl_common_feedback = (RelativeLayout) findViewById(R.id.xm_rl_common_feedback);
		xm_rl_common_score = (RelativeLayout) findViewById(R.id.xm_rl_common_score);
		xm_rl_common_remove = (RelativeLayout) findViewById(R.id.xm_rl_common_remove);
		xm_rl_common_update = (RelativeLayout) findViewById(R.id.xm_rl_common_update);
		xm_rl_common_xlyy = (RelativeLayout) findViewById(R.id.xm_rl_common_xlyy);
		xm_tv_common_cache = (TextView) findViewById(R.id.xm_tv_common_cache);
		xm_pg_user_name = (EditText) findViewById(R.id.xm_pg_user_name);
		xm_pg_iv_big_icron = (ImageView) findViewById(R.id.xm_pg_iv_big_icron);
		xm_pg_user_name_change = (ImageView) findViewById(R.id.xm_pg_user_name_change);
		xm_pg_user_icon = (ImageView) findViewById(R.id.xm_pg_user_icon);	
		xm_pg_user_icon1 = (ImageView) findViewById(R.id.xm_pg_user_icon1);	
		xm_pg_user_name_phone = (TextView) findViewById(R.id.xm_pg_user_name_phone);
		reset_userinfo = (TextView) findViewById(R.id.reset_userinfo);
		reset_userinfo_notlogin.setOnClickListener(this);
		xm_pg_user_icon.setOnClickListener(this);
		xm_pg_user_icon1.setOnClickListener(this);
		xm_rl_common_feedback.setOnClickListener(this);
		xm_rl_common_score.setOnClickListener(this);
		xm_rl_common_remove.setOnClickListener(this);
		xm_rl_common_update.setOnClickListener(this);
		xm_rl_common_xlyy.setOnClickListener(this);
		xm_rl_common_login.setOnClickListener(this);
		reset_userinfo.setOnClickListener(this);
		xm_rl_course.setOnClickListener(this);
		xm_pg_user_name_change.setOnClickListener(this);
		xm_pg_user_name.setOnFocusChangeListener(this);// 设置是否获得焦点
		getPackageSize(getPackageName());//设置缓存
		url = "/mnt/sdcard";//获取本地内存
		fb = FinalBitmap.create(this);//加载loading
		fb.configLoadfailImage(R.drawable.default_live1);//网络加载不出的图片
		// fb.display runs only when the path exists; getUserInfo later replaces url with the
		// stored icon URL.
		file = new File(url);
		if (!file.exists()) {
			Log.i(TAG, "本地头像不存在，获取网络的头像");			
		} else {
			fb.display(xm_pg_user_icon, url, 50, 50);
		}
		
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with JPushInterface.onResume in onResume.
		JPushInterface.onPause(this);
	}

	/**
	 * 上传图片方法
	 * @param filePath
	 */
	public void upPicture(final String filePath) {
		new MyDialog(MoreActivity.this).showPd("正在上传头像，请稍后",pd_icon);
		pd_icon.show();		
		if (!NetWork.netIsAvailable(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "网络异常，请检查你的网络", Toast.LENGTH_SHORT).show();
			pd_icon.cancel();
			pd_icon.dismiss();
		} else {
			new Thread() {
                private int code;
                private UserData userData;

                public void run() {
					String avatar = BeanFactory.getImpl(UserEngine.class)
							.uploadFile(protraitPath, "Picture");

					if (avatar == null) {
						handler.sendEmptyMessage(6);
					} else {

						Log.i(TAG, "avatar=" + avatar);

						userData = BeanFactory
								.getImpl(UserEngine.class)
								.changeUserPicture(
										userID,
										avatar,
										"http://api.app.example/mobile_users/update_avatar");
						code = userData.getCode();
						description = userData.getDescription();
						if (code == 0) {
							final Message obtain = Message.obtain();
							obtain.what = 5;
							obtain.obj = filePath;
							final  String filename =FileUtils.getFileName(avatar);
							Log.i("fwr", "上传filename："+filename);
							Log.i("fwr", "上传filename："+protraitPath);
							// protraitPath and protraitFile come from the temp-file helpers that
							// ran before the crop; if either is absent, message 7 closes the
							// dialog.
							if (StringUtils.isEmpty(protraitPath) || !protraitFile.exists()) {
								handler.sendEmptyMessage(7);
								return;
							} else {
								// Builds a 200 by 200 thumbnail, which message 5 then shows in the
								// avatar view.
								protraitBitmap = ImageUtils
										.loadImgThumbnail(protraitPath, 200, 200);
								db.update_icon(protraitPath, phone);
								db.update_icon_aly(avatar, phone);
							}
							try {
								ImageUtils.saveImage(MoreActivity.this,filename, protraitBitmap);
								ImageUtils.saveImageToSD(MoreActivity.this,
										filename, protraitBitmap, 100);
								// Updating iconUrl and iconFileName makes the view option in
								// showPopu open the new file name.
								iconUrl = avatar;
								iconFileName = iconUrl.substring(iconUrl.lastIndexOf("/")+1, iconUrl.length());
								 Log.i("fwr", ",,,cunchu");
								Log.i("fwr", ",,,cunchu"+protraitPath);
								db.update_icon(protraitPath, phone);
							} catch (IOException e) {
								e.printStackTrace();
							}
							
							handler.sendMessage(obtain);
						} else if (code == 1) {
							handler.sendEmptyMessage(6);
						} else if (code == 2) {
							handler.sendEmptyMessage(6);
						}
					}
				};
			}.start();
		}

	}

	/**
	 * 上传图片方法 本地第一次加载的图片
	 * @param bitmap
	 */
	public void upPicture1(final Bitmap bitmap) {
			new Thread() {
                private int code;
                private UserData userData;

                public void run() {
					String avatar = BeanFactory.getImpl(UserEngine.class)
							.uploadFile1(bitmap, "Picture");
					if (avatar == null) {
						handler.sendEmptyMessage(1);
					} else {

						Log.i(TAG, "avatar=" + avatar);

						userData = BeanFactory
								.getImpl(UserEngine.class)
								.changeUserPicture(
										userID,
										avatar,
										"http://api.app.example/mobile_users/update_avatar");
						code = userData.getCode();
						description = userData.getDescription();
						if (code == 0) {
							final Message obtain = Message.obtain();
							obtain.what = 0;
							obtain.obj = avatar;
							handler.sendMessage(obtain);
						} else if (code == 1) {
							handler.sendEmptyMessage(1);
						} else if (code == 2) {
							handler.sendEmptyMessage(1);
						}
					}
				};
			}.start();
		}

	/**
	 * Request codes: 1 is the camera, whose file is then cropped; 2 is the gallery, whose Uri is
	 * then cropped; 0 is the finished crop, which is then uploaded. A result other than RESULT_OK
	 * is ignored, and super is not called either.
	 */
	@Override
	public void onActivityResult(int requestCode, final int resultCode,
			Intent data) {
		Log.i("fwr", "shenme57659870");
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				Log.i("fwr", "shenme");
				upPicture(protraitPath);			
				break;
			case 1:
				startActionCrop(origUri);
				break;
			case 2:
				Uri newUri = data.getData();
				startActionCrop(newUri);// 截图
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		getPackageSize(getPackageName());
		// Runs on each return to the screen, so a login finished in LoginActivity shows without
		// recreating the activity.
		getUserInfo();
		SendAction.message1(getApplicationContext(), "进入更多界面");
	}

	private Uri origUri;
	private Uri cropUri;
	private File protraitFile;
	/** 从相机获取 */
	private Uri getCameraTempFile() {
		Uri cropUri = null;
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			Log.i("fwr", "zhaoxiang6");
			String cropFileName = "osc_crop_" + timeStamp + ".jpg";

			Log.i("fwr", "zhaoxiang1");
			protraitPath = FILE_SAVEPATH + cropFileName;
			Log.i("fwr", "zhaoxiang2");
			protraitFile = new File(protraitPath);
			Log.i("fwr", "zhaoxiang3");
			cropUri = Uri.fromFile(protraitFile);
			Log.i("fwr", "zhaoxiang4");
			this.origUri = this.cropUri = cropUri;
			Log.i("fwr", "zhaoxiang5");
		} else {
			Toast.makeText(getApplicationContext(), "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_SHORT)
					.show();
			return null;
		}
		return cropUri;
	}

	/**
	 * 从相册中取图片
	 */
	private Uri getUploadTempFile(Uri uri) {
		Uri cropUri = null;
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			// 如果是标准Uri
			String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);
			// 如果是可用Uri
			if (StringUtils.isEmpty(thePath)) {
				thePath = ImageUtils.getAbsoluteImagePath(
						MoreActivity.this, uri);
			}
			String ext = FileUtils.getFileFormat(thePath);
			ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
			// 照片命名
			String cropFileName = "osc_crop_" + timeStamp + "." + ext;
			// 裁剪头像的绝对路径
			protraitPath = FILE_SAVEPATH + cropFileName;
			protraitFile = new File(protraitPath);
			cropUri = Uri.fromFile(protraitFile);
			this.cropUri = cropUri;
		} else {
			Toast.makeText(getApplicationContext(), "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_SHORT)
					.show();
			return null;
		}
		return cropUri;
	}

	/**
	 * 截图
	 * @param data
	 */
	private void startActionCrop(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, this.getUploadTempFile(data));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);// 输出图片大小
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, 0);
	}

	private Tracker tracker;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**
		 * 点击用户头像
		 */
		case R.id.xm_pg_user_icon1:
			showPopu();
			break;
		/**
		 * 修改用户名 保存修改的昵称
		 */
		case R.id.xm_pg_user_name_change:
			// First press enables editing, shows the keyboard and swaps the icon to save; second
			// press validates and sends. On the second press "  abc  " is trimmed to "abc" and
			// sent, while an empty or 8-character name returns early with the flag still true, so
			// the user can edit and press again.
			if (flag_save_nicheng == false) {
				xm_pg_user_name_change
						.setBackgroundResource(R.drawable.save);
				xm_pg_user_name.setEnabled(true);
				xm_pg_user_name.setFocusable(true);
				xm_pg_user_name.setCursorVisible(true);
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.showSoftInput(xm_pg_user_name, 0);
				xm_pg_user_name.setSelection(xm_pg_user_name.length());// 获取焦点
				flag_save_nicheng = true;

			} else {

				username = xm_pg_user_name.getText().toString().trim();
				
				if (TextUtils.isEmpty(username)) {
					Toast.makeText(MoreActivity.this, "昵称不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (username.length() > 7) {
					Toast.makeText(MoreActivity.this, "昵称不应超过7个字符",
							Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The dialog stays up until the worker thread dismisses it; message 3 then locks
				// the field and resets flag_save_nicheng.
				new MyDialog(MoreActivity.this).showPd("正在修改昵称，请稍后", pd);
				pd.show();
				new Thread() {
					public void run() {
						UserData userData = BeanFactory.getImpl(UserEngine.class)
								.changeUserName(
										userID,
										username,
										"http://api.app.example/mobile_users/modify_username");
						isSuccess = userData.getCode();
						// The description is read from the same reply, so the server receives the
						// change once.
						description = userData.getDescription();
						pd.dismiss();
						if (isSuccess == 0) {
							SendAction.message(getApplicationContext(),
									"进入更多界面", "进入更多界面", "修改昵称", "昵称修改成功："+username);
							handler.sendEmptyMessage(3);
						} else if (isSuccess == 1) {
							
							handler.sendEmptyMessage(4);
						} else if (isSuccess == 2) {
							handler.sendEmptyMessage(2);
						}
					};
				}.start();

			}
			break;
		/**
		 * 注销重新登录
		 */
		case R.id.reset_userinfo:
			// Confirming opens LoginActivity with extra 3 and clears the login flag for this
			// phone, so the next getUserInfo finds no logged-in row.
			showNetDg(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					intent.putExtra("com.jalrodex.tuofu.login",
							3);
					startActivity(intent);
					db.update_flag(phone, 0);
					myNetDg.cancel();
					myNetDg.dismiss();
				}
			},
					xm_pg_user_name_phone.getText().toString()	);
			break;
			
		
		case R.id.reset_userinfo_notlogin:
			// Both not-logged-in entry points open LoginActivity with extra 2.
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			intent.putExtra("com.jalrodex.tuofu.login",
					2);
			startActivity(intent);
			break;
		case R.id.xm_rl_common_login:
			intent = new Intent(getApplicationContext(), LoginActivity.class);
			intent.putExtra("com.jalrodex.tuofu.login",
					2);
			startActivity(intent);

			break;
		/**
		 * 意见反馈
		 */
		case R.id.xm_rl_common_feedback:
			startActivity(new Intent(this, FeedBackActivity.class));
			break;
		/**
		 * 评分
		 */
		case R.id.xm_rl_common_score:
			final MyDialog dialog = new MyDialog(MoreActivity.this);
			dialog.showDgScore(new OnClickListener() {

				public void onClick(View v) {
					dialog.dlg.cancel();
					dialog.dlg.dismiss();
					// Rating only goes ahead when GetUri.isAvilible reports the named store
					// package installed; it then opens a market details Uri for this package in
					// that store's activity.
					if (GetUri.isAvilible(MoreActivity.this, "com.qihoo.appstore")) {
						SendAction.message(getApplicationContext(),
								"进入更多界面", "进入更多界面", "点击跳转360市场进行评分", "对"+getApplicationName()+"评分");
						Intent intent = new Intent(Intent.ACTION_VIEW);  
						ComponentName cn=new ComponentName("com.qihoo.appstore", "com.qihoo.appstore.activities.SearchDistributionActivity"); 
						intent.setComponent(cn);
						intent.setData(Uri.parse("market://details?id="+ getPackageName()));
						startActivity(intent);
					} else {
						Toast.makeText(getApplicationContext(), "请下载360手机助手", Toast.LENGTH_SHORT).show();
					}  
				}
			}, "主银，请赐予我评价吧！么么哒", "愉快的答应赐五星啦", "等我心情好再说哈！");
			break;
		case R.id.xm_rl_common_xlyy:
			startActivity(new Intent(this, AppsActivity.class));
			break;
		/**
		 * 进入我的收藏
		 */
		case R.id.xm_rl_course:
			startActivity(new Intent(getApplicationContext(),
					MyCollection.class));
			break;
		/**
		 * 清除缓存
		 */
		case R.id.xm_rl_common_remove:
			showNetDgClear(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletes the internal cache, the external cache and the files directory; the
					// label is set to "0KB" directly, with no new size query.
					boolean deleteDir = ClearCache.deleteDir(getCacheDir());
					boolean deleteDir2 = ClearCache.deleteDir(getExternalCacheDir());
					boolean deleteDir3 = ClearCache.deleteDir(getFilesDir());
					System.out.println("-----------"+deleteDir+deleteDir2+deleteDir3);
					xm_tv_common_cache.setText("0KB");
					myNetDg.cancel();
					myNetDg.dismiss();
				}
			}, "");
			break;
		/**
		 * 检查更新
		 */
		case R.id.xm_rl_common_update:
			new CheckVersion(MoreActivity.this).updateVersion(0);			
			break;

		default:
			break;
		}
	}

	
	/** 
     * [获取应用程序名称] 
     */  
    public String getApplicationName() {  
        PackageManager packageManager = null;  
        ApplicationInfo applicationInfo = null;  
        try {  
            packageManager = getApplicationContext().getPackageManager();  
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);  
        } catch (PackageManager.NameNotFoundException e) {  
            applicationInfo = null;  
        }  
        return (String) packageManager.getApplicationLabel(applicationInfo);  
    } 
    
	/**
	 * 获取缓存大小
	 * @param packname
	 */
	protected void getPackageSize(String packname) {
		Method[] methods = PackageManager.class.getDeclaredMethods();
		for (Method method : methods) {
			if ("getPackageSizeInfo".equals(method.getName())) {
				
				try {
					method.invoke(pm, packname, new MyObserver());
				} catch (IllegalArgumentException e) {	
					e.printStackTrace();
				} catch (IllegalAccessException e) {				
					e.printStackTrace();
				} catch (InvocationTargetException e) {					
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Receives the size callback off the main thread, so it stores the result in fields and posts
	 * to handler rather than touching views.
	 */
	private class MyObserver extends IPackageStatsObserver.Stub {

	

		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
				throws RemoteException {
			versionNum = android.os.Build.VERSION.SDK;
			 vnum = Integer.parseInt(versionNum);
			 // Below HONEYCOMB_MR1 (API 12) only the internal cache is counted; from that level
			 // the external cache size is added.
			 if (vnum<android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
				 cache = pStats.cacheSize;
			} else {
				cache = pStats.cacheSize + pStats.externalCacheSize;
			}
			dataCache = pStats.dataSize;
			/**
			 * 如果文件系统缓存不大于0，则不去访问pm获取程序名称
			 */
			if (cache > 0) {
				try {
					// Replaces packageName with the app label; it is used only in the log lines
					// below.
					pStats.packageName = pm.getApplicationInfo(
							pStats.packageName, 0).loadLabel(pm).toString();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				fileSize = Formatter.formatFileSize(getApplicationContext(),
						cache);
				String dataSize = Formatter.formatFileSize(
						getApplicationContext(), dataCache);
				System.out.println(fileSize);
				System.out.println(dataSize);
				System.out
						.println("======================pStats.packageName"
								+ pStats.packageName
								+ "======================" + cache);
				System.out
						.println("===========dataCache==========="
								+ "pStats.packageName"
								+ dataCache);
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(1);
			}

		}
	}


	/**
	 * 注销重新登陆的对话框
	 * @param pos
	 */
	public void showNetDg(OnClickListener pos, String msg) {
		myNetDg = new AlertDialog.Builder(MoreActivity.this).create();
		myNetDg.show();
		View view = LayoutInflater.from(MoreActivity.this).inflate(
				R.layout.common_call_net_dialog_reset, null);
		myNetDg.setContentView(view);
		TextView yes = (TextView) view.findViewById(R.id.test_yes);
		TextView no = (TextView) view.findViewById(R.id.test_no);
		TextView tv = (TextView) view.findViewById(R.id.my_dl_tv_title);
		tv.setText("确定要注销该账号吗？");
		no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myNetDg.cancel();
				myNetDg.dismiss();
			}
		});
		yes.setOnClickListener(pos);
	}
	/**
	 * 清除缓存的对话框
	 * @param pos
	 */
	public void showNetDgClear(OnClickListener pos, String msg) {
		// Same pattern as showNetDg, with the clear-cache layout and title; the caller's listener
		// does the deletion.
		myNetDg = new AlertDialog.Builder(MoreActivity.this).create();
		myNetDg.show();
		View view = LayoutInflater.from(MoreActivity.this).inflate(
				R.layout.common_call_dialog_clear, null);
		myNetDg.setContentView(view);
		TextView yes = (TextView) view.findViewById(R.id.test_yes);
		TextView no = (TextView) view.findViewById(R.id.test_no);
		TextView tv = (TextView) view.findViewById(R.id.my_dl_tv_title);
		tv.setText("你确定要清除缓存吗？");
		no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				myNetDg.cancel();
				myNetDg.dismiss();
			}
		});
		yes.setOnClickListener(pos);
	}


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(xm_pg_user_name.getWindowToken(), 0);//隐藏键盘
	}

}
