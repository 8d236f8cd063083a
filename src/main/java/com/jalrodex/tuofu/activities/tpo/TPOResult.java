/*
 * Shows the result of a finished TPO reading or listening section and lets the user share it.
 * onCreate reads the right and wrong answer lists from the launching Intent, merges them into one
 * list with two header rows, computes the percentage and medal, and records the score through
 * Traverse. Tapping the share icon uploads the result on a background thread; handler1 receives
 * the outcome on the main thread, takes a screenshot and opens the share popup, whose buttons fill
 * the shared mController and then post through textAndPicShare. Tapping a question row either
 * opens TPOAnalysis in exam mode or sets static flags on TPOContent or TPOListening and finishes,
 * so that screen can jump to the question. Once hadsave is true, later share taps skip the upload
 * and go straight to the popup.
 */
package com.jalrodex.tuofu.activities.tpo;

import static com.jalrodex.tuofu.constant.StaticData.TPO_number;
import static com.jalrodex.tuofu.constant.StaticData.TPO_number_content;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.FetchUserListener;
import com.umeng.socialize.controller.listener.SocializeListeners.MulStatusListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;
import com.jalrodex.share.MockDataHelper.BindNETiMGTask;
import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.adapters.ResultAdapter;
import com.jalrodex.tuofu.constant.StaticData;
import com.jalrodex.tuofu.db.DBHelperScore;
import com.jalrodex.tuofu.db.Traverse;
import com.jalrodex.tuofu.engine.UserEngine;
import com.jalrodex.tuofu.entities.UserData;
import com.jalrodex.tuofu.utiles.BeanFactory;
import com.jalrodex.tuofu.utiles.ScreenShot1;
import com.jalrodex.tuofu.utiles.SendAction;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class TPOResult extends Activity implements OnClickListener, OnItemClickListener {

	/**
	 * Static share message built in onCreate; initConfig and the QZone button reuse it as the text
	 * for QQ, QZone and circle content.
	 */
	public static String content_share;
	/**
	 * Only read here, in handler1 case 3, as the path that savePic writes the screenshot to.
	 */
	public String TPO_SCORE_ICON_PATH;

	private ListView result_list;

	/**
	 * Question strings answered correctly and incorrectly, both taken from the Intent extras.
	 */
	private ArrayList<String> right;
	private ArrayList<String> wrong;
	/**
	 * right and wrong joined with the marker rows "right" at position 0 and "wrong" at position
	 * right.size() + 1; onItemClick treats those two positions as headers.
	 */
	private ArrayList<String> total;

	private ResultAdapter adapter;

	private Context mContext = null;

	/**
	 * Share service that every share path configures and posts through; umSocialService below is
	 * obtained with the same descriptor but is used only to fetch user info.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share",
			RequestType.SOCIAL);
	private ImageView medal;
	private ImageView share_score;
	private TextView tporesulttitle;
	private ImageButton tporesultback;

	private DBHelperScore db;

	private int correct;
	private float accuracy;
	/**
	 * Becomes true after a successful upload or after the screenshot thread in saveicon_showpopu;
	 * while true, a share tap opens the popup directly. It is written on background threads and
	 * read on the main thread.
	 */
	private boolean hadsave;
	private int len;
	private boolean open_share_btn;
	private String score;

	private TextView trueandfalse;

	private TextView truenumber;

	private TextView worktime;
	/**
	 * Chooses which lookup tables onItemClick searches: reading tables when true, listening tables
	 * when false.
	 */
	private boolean reading;

	private ScreenShot1 screenShot;
	private ProgressDialog pd;

	private View mMainView = null;

	/**
	 * Exam mode opens TPOAnalysis for a tapped question; otherwise the tap returns to the previous
	 * screen at that question.
	 */
	private boolean isExam;

	/**
	 * Filled by the upload in sendDataToSave; its avatar string becomes the target and site URL in
	 * initConfig and the QZone button. Through sendDataToSave, the popup opens only after this
	 * came back non-null.
	 */
	private UserData uData;
	private String mShareContent = "";
	private SHARE_MEDIA mTestMedia = SHARE_MEDIA.SINA;
	private LinearLayout result_father_view;

	private UMImage mUMImgBitmap = null;
	/**
	 * Screenshot captured in handler1 case 5; initConfig uses it as the share image when plat is
	 * 0.
	 */
	private Bitmap bitmap;

	private UMSocialService umSocialService;
	private SocializeUser mUser;
	private Drawable user_icon;

	private Button mShareBtn = null;
	private Button mDirectShareBtn = null;
	private Button mQuickShareBtn = null;
	private Button mPicShareBtn = null;
	private Button mMultiPlatformShareBtn = null;
	private Button mOauthBtn = null;
	private Button mDeleteOauthBtn = null;

	private final String TAG = "TestData";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tporesult);
		screenShot = new ScreenShot1();
		db = new DBHelperScore(getApplicationContext());
		umSocialService = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		// Fetches the logged-in social user asynchronously; when the account has an icon URL,
		// BindNETiMGTask loads it into user_icon.
		umSocialService.getUserInfo(this, new FetchUserListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, SocializeUser user) {
				mUser = user;
				if (mUser != null && mUser.mLoginAccount != null
						&& !TextUtils.isEmpty(mUser.mLoginAccount.getAccountIconUrl())) {
					String url = mUser.mLoginAccount.getAccountIconUrl();
					new BindNETiMGTask(url) {

						@Override
						public void onComplate(Drawable drawable) {
							user_icon = drawable;

						}

					}.execute();

				}

			}
		});
		// "com.jalrodex.state" true means a reading section and false a listening section.
		// onItemClick picks its lookup tables by this flag.
		reading = getIntent().getBooleanExtra("com.jalrodex.state", false);
		// Both lists are used right away through size(), so the caller must supply both extras.
		right = getIntent().getStringArrayListExtra("com.jalrodex.right");
		wrong = getIntent().getStringArrayListExtra("com.jalrodex.wrong");
		isExam = getIntent().getBooleanExtra("com.jalrodex.exam", false);
		// Share message built from the TPO number and section held in StaticData, the time string
		// from the Intent and the number of right answers.
		content_share = "哇塞！今天我用备考助手做TPO啦！我做的是" + TPO_number + "的"
				+ TPO_number_content + "哦～～你看！我用"
				+ getIntent().getStringExtra("com.jalrodex.time") + "做对了"
				+ right.size() + "个题呢！小伙伴们，快来和我比一比吧～";
		// init has to run before the adapter and text views are used below, because it is what
		// finds those views.
		init();

		// Example: right [a, b] and wrong [c] give total [right, a, b, wrong, c], so the headers
		// sit at positions 0 and 3.
		total = new ArrayList<String>();
		total.add("right");
		total.addAll(right);
		total.add("wrong");
		total.addAll(wrong);

		adapter = new ResultAdapter(getApplicationContext(), total, result_list,
				right.size(), wrong.size());
		result_list.setAdapter(adapter);
		truenumber.setText(right.size() + "/" + (right.size() + wrong.size()));
		// Share of answered questions that were right; for example 3 right of 4 gives 0.75.
		accuracy = ((float) (right.size())) / (right.size() + wrong.size());
		Log.i("fwr", accuracy + "");
		// Cuts at the decimal point instead of rounding: 0.75 gives "75.0" and then "75", while 2
		// of 3 gives 66.66667 and then "66".
		score = String.valueOf(accuracy * 100);
		score = score.substring(0, score.indexOf("."));
		trueandfalse.setText(score + "%");
		worktime.setText(getIntent().getStringExtra("com.jalrodex.time"));
		tporesulttitle.setText(TPO_number_content);
		// Stores the result keyed by TPO number plus section name, together with the right/total
		// fraction and the truncated percentage.
		Traverse.traverseScore(getApplicationContext(), false, db, TPO_number + TPO_number_content, right.size() + "/" + (right.size() + wrong.size()), score);

		// Uses the untruncated accuracy: 80 or more is gold, 60 up to just under 80 is silver
		// (79.9 stays silver) and anything lower is bronze.
		if(accuracy*100>=80){
			medal.setImageResource(R.drawable.goldmedal);
		}else if(accuracy*100>=60){
			medal.setImageResource(R.drawable.silvermedal);
		}else{
			medal.setImageResource(R.drawable.bronzemedal);
		}

	}

	/**
	 * Binds the views that onCreate fills and registers this activity as the handler for the back
	 * button, the share icon and the list rows.
	 */
	private void init() {
		medal = (ImageView) findViewById(R.id.medal);
		share_score = (ImageView) findViewById(R.id.tposhare_score);
		tporesulttitle = (TextView) findViewById(R.id.tporesulttitle);
		tporesultback = (ImageButton) findViewById(R.id.tporesultback);
		result_list = (ListView) findViewById(R.id.result_list);
		trueandfalse = (TextView) findViewById(R.id.trueandfalse);
		truenumber = (TextView) findViewById(R.id.truenumber);
		worktime = (TextView) findViewById(R.id.worktime);
		tporesultback.setOnClickListener(this);
		share_score.setOnClickListener(this);
		result_list.setOnItemClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with JPushInterface.onPause in onPause so the push SDK sees every foreground and
		// background transition.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();		
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * Takes a screenshot off the main thread, then sends message 6 so that handler1 opens the
	 * popup on the main thread.
	 */
	private void saveicon_showpopu() {
		if (!hadsave) {
			Toast.makeText(getApplicationContext(), "正在截屏", Toast.LENGTH_SHORT)
					.show();

			new Thread() {
				@Override
				public void run() {
					screenShot.takeScreenShot_new(TPOResult.this);
					hadsave = true;
					handler1.sendEmptyMessage(6);
				}
			}.start();
		} else {
			showPopu();
		}
	}

	/**
	 * Uploads the TPO number, section, time, percentage and fraction before the first share.
	 * Results go back through handler1 because the toast, dialog and popup must be touched on the
	 * main thread.
	 */
	private void sendDataToSave() {
		if (!hadsave) {
			waitFor("正在提交数据，请稍等……");
			new Thread() {
				@Override
				public void run() {
					Log.i("ccc", TPO_number + "     " + TPO_number_content +"       "+getIntent().getStringExtra("com.jalrodex.time")+"    "+score+"%"+"        "+right.size()+"/"+(right.size() + wrong.size()));
					uData = BeanFactory.getImpl(UserEngine.class).saveTPO(
							"http://appbg.example/toefl_shares/tpo_create", TPO_number, TPO_number_content,getIntent().getStringExtra("com.jalrodex.time"),
							score+"%", right.size()+"/"+(right.size() + wrong.size()));

					// Any non-null reply whose code is not 1 counts as saved; a null reply or code
					// 1 sends message 4, which reports a network failure and leaves hadsave false,
					// so the next tap retries.
					if (uData != null && uData.getCode() != 1) {
						hadsave = true;
						handler1.sendEmptyMessage(5);
					} else {
						handler1.sendEmptyMessage(4);
					}
				}
			}.start();
		} else {
			showPopu();
		}
	}

	/**
	 * Non-cancelable spinner; it stays up until handler1 dismisses it in case 4 or case 5.
	 */
	public void waitFor(String msg) {
		pd = new ProgressDialog(this);
		pd.setCancelable(false);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(msg);
		pd.show();
	}

	private Handler handler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Codes 4, 5 and 6 are sent by this class: upload failed, upload succeeded, screenshot
			// done. Codes 0 to 2 re-enable the share icon, and code 3 writes bitmap to
			// TPO_SCORE_ICON_PATH.
			switch (msg.what) {
			case 4:
				Toast.makeText(getApplicationContext(), "提交数据失败，请检查你的网络",
						Toast.LENGTH_SHORT).show();
				if (pd.isShowing())
					pd.dismiss();
				break;
			case 5:
				if (pd.isShowing())
					pd.dismiss();
				// The capture runs on the main thread here, and the result is the image that
				// initConfig(0, …) shares for Sina and Renren.
				bitmap = screenShot.takeScreenShot_new(TPOResult.this);
				showPopu();

				break;
			case 6:
				showPopu();
				break;
			case 0:
				share_score.setEnabled(true);
				break;
			case 1:
				share_score.setEnabled(true);
				break;
			case 2:
				share_score.setEnabled(true);
				break;
			case 3:
				screenShot.savePic(bitmap, TPO_SCORE_ICON_PATH);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Clearing both back_flags tells the previous screen not to jump to a question, unlike a
		// row tap in onItemClick.
		if (v == tporesultback) {
			TPOContent.back_flag = false;
			TPOListening.back_flag = false;
			finish();
		}
		if (v == share_score) {
			// Analytics event whose id is built from TPONumber.number and the lowercased section
			// name.
			SendAction
					.message(getApplicationContext(), "TPO", "TPO", "click",
							"008_TPO_TPO" + TPONumber.number + "_R_"
									+ TPO_number_content.toLowerCase()
									+ "_do_submit_share");
			sendDataToSave();
		}
	}

	void showPopu() {
		View v = LayoutInflater.from(TPOResult.this).inflate(
				R.layout.shareviewtpo, null);
		// Passing true makes the popup focusable. A background drawable is set so that a touch
		// outside it closes it.
		final PopupWindow p = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		p.setBackgroundDrawable(new BitmapDrawable());
		p.showAtLocation(share_score, Gravity.BOTTOM, 0, 0);

		LinearLayout share_sinaweibo = (LinearLayout) v
				.findViewById(R.id.share_sinaweibo);
		LinearLayout share_renren = (LinearLayout) v
				.findViewById(R.id.share_renren);
		LinearLayout share_cancel = (LinearLayout) v
				.findViewById(R.id.share_btn_cancel);
		LinearLayout share_qq = (LinearLayout) v.findViewById(R.id.share_qq);
		LinearLayout share_qzone = (LinearLayout) v
				.findViewById(R.id.share_qzone);
		LinearLayout share_wechat = (LinearLayout) v
				.findViewById(R.id.share_wechat);
		LinearLayout share_wechatfavorite = (LinearLayout) v
				.findViewById(R.id.share_wechatfavorite);
		// Most buttons follow the same pattern: configure mController with initConfig, close the
		// popup, choose mTestMedia and post. Plat 0, used by Sina and Renren, shares the
		// screenshot; plat 1, used by QQ and both WeChat buttons, shares the launcher icon.
		share_sinaweibo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initConfig(0, 1);
				p.dismiss();
				mTestMedia = SHARE_MEDIA.SINA;
				textAndPicShare();
				SendAction
						.message(getApplicationContext(), "TPO", "TPO",
								"click",
								"009_TPO_TPO" + TPONumber.number + "_R_"
										+ TPO_number_content.toLowerCase()
										+ "_do_submit_share_Weibo");
			}
		});
		share_renren.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initConfig(0, 1);
				p.dismiss();
				mTestMedia = SHARE_MEDIA.RENREN;
				textAndPicShare();
				SendAction
						.message(getApplicationContext(), "TPO", "TPO",
								"click",
								"009_TPO_TPO" + TPONumber.number + "_R_"
										+ TPO_number_content.toLowerCase()
										+ "_do_submit_share_Renren");
			}
		});
		share_qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initConfig(1, 1);
				SendAction.message(getApplicationContext(), "TPO", "TPO",
						"click", "009_TPO_TPO" + TPONumber.number + "_R_"
								+ TPO_number_content.toLowerCase()
								+ "_do_submit_share_Qfriend");
				p.dismiss();
				mTestMedia = SHARE_MEDIA.QQ;
				textAndPicShare();
			}
		});
		// Skips initConfig and configures mController itself: share text, launcher icon and a
		// QZoneShareContent whose target is the uploaded avatar string. It also sets mContext,
		// which textAndPicShare needs.
		share_qzone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext = TPOResult.this;
				SendAction
						.message(getApplicationContext(), "TPO", "TPO",
								"click",
								"009_TPO_TPO" + TPONumber.number + "_R_"
										+ TPO_number_content.toLowerCase()
										+ "_do_submit_share_Qzone");

				mShareContent = getResources().getString(R.string.share_content);
				mController
						.setShareContent("哇塞！今天我用备考助手做TPO啦！我做的是"
								+ TPO_number
								+ "的"
								+ TPO_number_content
								+ "哦～～你看！我用"
								+ getIntent()
										.getStringExtra("com.jalrodex.time")
								+ "做对了" + right.size() + "个题呢！小伙伴们，快来和我比一比吧～");

				QZoneShareContent qzone = new QZoneShareContent();
				qzone.setShareContent(content_share);
				qzone.setTargetUrl(uData.getAvatar() + "");

				qzone.setTitle("备考助手");
				mController.setShareMedia(new UMImage(TPOResult.this,
						io.vov.vitamio.R.drawable.ic_launcher));
				qzone.setShareImage(new UMImage(TPOResult.this, io.vov.vitamio.R.drawable.ic_launcher));
				mController.setShareMedia(qzone);

				p.dismiss();
				mTestMedia = SHARE_MEDIA.QZONE;
				textAndPicShare();
			}
		});
		// This button posts to SHARE_MEDIA.WEIXIN, while share_wechat below posts to
		// WEIXIN_CIRCLE.
		share_wechatfavorite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initConfig(1, 1);
				p.dismiss();
				mTestMedia = SHARE_MEDIA.WEIXIN;
				textAndPicShare();
				SendAction
						.message(getApplicationContext(), "TPO", "TPO",
								"click",
								"009_TPO_TPO" + TPONumber.number + "_R_"
										+ TPO_number_content.toLowerCase()
										+ "_do_submit_share_Wechatfriend");
			}
		});
		share_wechat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initConfig(1, 1);
				p.dismiss();
				mTestMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
				textAndPicShare();
				SendAction
						.message(getApplicationContext(), "TPO", "TPO",
								"click",
								"009_TPO_TPO" + TPONumber.number + "_R_"
										+ TPO_number_content.toLowerCase()
										+ "_do_submit_share_Wechatcircle");
			}
		});
		share_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				p.dismiss();
			}
		});
	}

	/**
	 * 分享文字和图片
	 */

	private void textAndPicShare() {

		// mContext and mTestMedia must already be set by initConfig or the QZone handler. A status
		// code of 200 is reported as success and any other code as failure.
		mController.postShare(mContext, mTestMedia, new SnsPostListener() {

			@Override
			public void onStart() {
				Toast.makeText(TPOResult.this, "开始分享", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode,
					SocializeEntity entity) {
				mController.getConfig().closeToast();
				if (stCode == 200) {
					Toast.makeText(TPOResult.this, "分享成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(TPOResult.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Sets the general share text and image, then the QQ-specific content and site URLs taken from
	 * uData, then the WeChat friend and circle settings. Each later setShareMedia call adds
	 * content for a specific platform.
	 */
	private void initConfig(int plat, int id) {
		mContext = this;
		mShareContent = getResources().getString(R.string.share_content);
		mController.setShareContent("哇塞！今天我用备考助手做TPO啦！我做的是"
				+ TPO_number + "的" + TPO_number_content + "哦～～你看！我用"
				+ getIntent().getStringExtra("com.jalrodex.time") + "做对了"
				+ right.size() + "个题呢！小伙伴们，快来和我比一比吧～");
		// plat 0 attaches the screenshot bitmap; any other value attaches the launcher icon.
		if (plat == 0) {
			mUMImgBitmap =  new UMImage(this, bitmap);
			mController.setShareMedia(new UMImage(this, bitmap));
		} else {
			mUMImgBitmap =  new UMImage(this, io.vov.vitamio.R.drawable.ic_launcher);
			mController.setShareMedia(new UMImage(this, io.vov.vitamio.R.drawable.ic_launcher));
		}

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(content_share);
		qqShareContent.setTitle("备考助手");
		qqShareContent.setShareImage(new UMImage(this, io.vov.vitamio.R.drawable.ic_launcher));
		qqShareContent.setTargetUrl(uData.getAvatar());
		String contentUrl = uData.getAvatar();
		mController.setAppWebSite(SHARE_MEDIA.RENREN, uData.getAvatar());
		mController.setAppWebSite(SHARE_MEDIA.QZONE, uData.getAvatar());
		mController.getConfig().supportQQPlatform(this,
				uData.getAvatar());
		mController.setShareMedia(qqShareContent);

		String appID = "YOUR_WECHAT_APP_ID";
		// The same appID and contentUrl configure both the WeChat friend and the circle handlers.
		mController.getConfig().supportWXPlatform(this, appID, contentUrl)
				.setWXTitle("备考助手");

		UMWXHandler circleHandler = mController.getConfig()
				.supportWXCirclePlatform(this, appID, contentUrl);
		circleHandler.setCircleTitle(content_share);
		CircleShareContent circleMedia = new CircleShareContent(new UMImage(
				this, io.vov.vitamio.R.drawable.ic_launcher));
		circleMedia.setShareContent("备考助手");
		circleMedia.setTitle(content_share);
		mController.setShareMedia(circleMedia);
		// The SSO handlers registered here are the ones onActivityResult looks up by request code.
		mController.getConfig().setSsoHandler(new QZoneSsoHandler(this));
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		SocializeConfig config = mController.getConfig();
		config.addFollow(mTestMedia, "YOUR_FOLLOW_ACCOUNT_ID");
		// On status 200 the follow listener only logs each followed account with its status value;
		// any other status is ignored.
		config.setOauthDialogFollowListener(new MulStatusListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(MultiStatus multiStatus, int st,
					SocializeEntity entity) {
				if (st == 200) {
					Map<String, Integer> allChildren = multiStatus
							.getAllChildren();
					Set<String> set = allChildren.keySet();
					for (String fid : set) {
						Log.d(TAG, fid + "    " + allChildren.get(fid));
					}
				} else {
					return;
				}
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes an authorization result to the SSO handler registered for this request code, so a
		// login started by a share can finish; other request codes are ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In exam mode a tapped question opens TPOAnalysis with the question text, its index and a
		// reading or listening flag. Otherwise it sets static position and back flags on the
		// previous screen and finishes.
		if (isExam) {
			Intent intent = new Intent(getApplicationContext(),
					TPOAnalysis.class);
			// The "right" and "wrong" header rows do nothing when tapped.
			if (position == 0 || position == right.size() + 1) {

			} else if (reading) {
				boolean found = false;
				// The tables are compared at a stride of 5 (indices 0, 5, 10, …), so match j means
				// the entry at j * 5 equals the tapped text; for example j = 2 checks entry 10.
				// Reading entries are trimmed before comparing.
				for (int j = 0; j < TPOReadNew.len; j++) {

					if (total.get(position).equals(
							TPOReadNew.totalstring.get(j * 5).trim())) {
						found = true;
						intent.putExtra("question", total.get(position));
						intent.putExtra("number", j);
						intent.putExtra("state", true);
						startActivity(intent);
						SendAction.message(getApplicationContext(), "TPO",
								"TPO",
								"click",
								"007_TPO_TPO" + TPONumber.number + "_R_"
										+ TPO_number_content.toLowerCase()
										+ "_do_submit_answer " + j);
						break;
					}
				}
				// With no match, TPOReadNew.len is passed as the index, which is one past the last
				// index the loop checked.
				if (!found) {
					intent.putExtra("question", total.get(position));
					intent.putExtra("number", TPOReadNew.len);
					intent.putExtra("state", true);
					startActivity(intent);
					SendAction.message(getApplicationContext(), "TPO", "TPO",
							"click",
							"007_TPO_TPO" + TPONumber.number + "_R_"
									+ TPO_number_content.toLowerCase()
									+ "_do_submit_answer " + (TPOReadNew.len));
				}
			} else {
				// Listening entries are compared without trimming, and when nothing matches no
				// activity is started.
				for (int j = 0; j < TPOListenlandscape.len; j++) {
					if (total.get(position).equals(
							StaticData.audiochoose.get(j * 5))) {
						intent.putExtra("question", total.get(position));
						intent.putExtra("number", j);
						intent.putExtra("state", false);
						startActivity(intent);
						SendAction.message(getApplicationContext(), "TPO",
								"TPO",
								"click",
								"007_TPO_TPO" + TPONumber.number + "_L_"
										+ TPO_number_content.toLowerCase()
										+ "_do_submit_answer " + j);
						break;
					}
				}
			}
		} else {
			if (position == 0 || position == right.size() + 1) {

			} else if (reading) {
				boolean found = false;
				// Outside exam mode the analytics index is one-based (j + 1), whereas the exam
				// branch sends j.
				for (int j = 0; j < TPODaan1.len; j++) {

					if (total.get(position).equals(
							TPOContent.totalstring.get(j * 5).trim())) {
						found = true;
						Log.i("ccc", TPOContent.totalstring.get(j * 5).trim()
								+ "==================TPOContent.totalstring.get(j * 5).trim()");
						TPOContent.position_title = j;
						TPOContent.back_flag = true;
						TPOListening.back_flag = false;
						SendAction.message(getApplicationContext(), "TPO",
								"TPO",
								"click",
								"007_TPO_TPO" + TPONumber.number + "_R_"
										+ TPO_number_content.toLowerCase()
										+ "_do_submit_answer " + (j+1));
						break;
					}
				}
				// With no match, position_title becomes TPODaan1.len and the reading back flag is
				// still set.
				if (!found) {
					TPOContent.position_title = TPODaan1.len;
					TPOContent.back_flag = true;
					TPOListening.back_flag = false;
					SendAction.message(getApplicationContext(), "TPO", "TPO",
							"click",
							"007_TPO_TPO" + TPONumber.number + "_R_"
									+ TPO_number_content.toLowerCase()
									+ "_do_submit_answer " + (TPODaan1.len+1));
				}
				// Finishing returns to TPOContent, which reads position_title and back_flag.
				finish();
			} else {
				for (int j = 0; j < TPOListenDaan.len; j++) {
					if (total.get(position).equals(
							StaticData.audiochoose.get(j * 5))) {
						TPOListening.back_flag = true;
						TPOContent.back_flag = false;
						TPOListening.position_title = j;
						SendAction.message(getApplicationContext(), "TPO",
								"TPO",
								"click",
								"007_TPO_TPO" + TPONumber.number + "_L_"
										+ TPO_number_content.toLowerCase()
										+ "_do_submit_answer " + (j+1));
						break;
					}
				}
				// Finishes whether or not a row matched; when nothing matched, the listening flags
				// are left as they were.
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Clears both back flags, like the back button, so neither previous screen jumps to a
		// question.
		super.onBackPressed();
		TPOContent.back_flag = false;
		TPOListening.back_flag = false;
	}

}
