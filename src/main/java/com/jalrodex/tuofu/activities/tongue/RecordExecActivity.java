/*
 * Shows a student's recorded practice answers in a grid, fetched from a history endpoint, and
 * plays the tapped recording. onCreate reads the intent extras, starts a spinner when the network
 * is up, and requests the list; the JSON reply becomes execList and a RecordExecAdapter bound to
 * the grid. A tap stops any current playback, updates the adapter's selection flags, and plays the
 * item from the local cache file or downloads it first. Playback goes through the shared
 * MyMediaPlayerRecoder singleton and its static play_state, which onDestroy resets; pd is the one
 * loading dialog that several callbacks dismiss.
 */
package com.jalrodex.tuofu.activities.tongue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.adapters.RecordExecAdapter;
import com.jalrodex.tuofu.constant.ConstantValue;
import com.jalrodex.tuofu.entities.ExecInfo;
import com.jalrodex.tuofu.utiles.CallBackInterface;
import com.jalrodex.tuofu.utiles.FileOperate;
import com.jalrodex.tuofu.utiles.MyCacheUtil;
import com.jalrodex.tuofu.utiles.MyMediaPlayer;
import com.jalrodex.tuofu.utiles.MyMediaPlayerRecoder;
import com.jalrodex.tuofu.utiles.http.NetWork;
import com.jalrodex.tuofu.utiles.json.JsonClass;

import java.util.List;

public class RecordExecActivity extends Activity {
	private ImageView iv_back,iv_wifi,iv_line;
	private GridView record_list;
	private TextView tv_num;
	private String student_id,exam_talk_id,url;
	private ProgressDialog pd;
    private List<ExecInfo> execList;
    private RecordExecAdapter reExAdapter;
    /**
     * Chooses the query parameter in execData: 1 sends exam_talk_id, 2 sends tpo_id, and any other
     * value sends select_id, including the -1 used when the extra is absent.
     */
    private int label;
    private Animation animation;
    private ImageView moreRotate;
    private MyCacheUtil myCacheUtil;
    /**
     * Set in onCreate and returned by getInstance, so it holds the most recently created screen.
     */
    private static RecordExecActivity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_audio_share_layout);
		instance = this;
		// Must run before execData, because receiveMsg inside it fills the ids and label that the
		// URL is built from and sets up the spinner and retry views.
		initView();
		execData();
		onClick();
	}  
	 public static  RecordExecActivity getInstance()
	    {
	    	return instance;
	    }
	    @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	// The player is a shared singleton, so its playback is stopped and its static state
	    	// reset; the next screen then starts from play_reset.
	    	MyMediaPlayerRecoder.getInstance().stopPlay();
	    	MyMediaPlayerRecoder.play_state = MyMediaPlayer.play_reset;
	    }
	private void initView() {
		iv_back  = (ImageView) findViewById(R.id.record_audio_share_tv_back);
		record_list = (GridView) findViewById(R.id.record_audio_share_gridview);
		tv_num = (TextView) findViewById(R.id.record_audio_share_tv);
		receiveMsg();
		moreRotate = (ImageView) findViewById(R.id.rotateimage);
		iv_wifi = (ImageView) findViewById(R.id.record_audio_share_layout_iv_wifi);
		iv_line = (ImageView) findViewById(R.id.record_audio_iv_line);
		//初始化MyCache
				myCacheUtil = MyCacheUtil.getInstance(getApplicationContext());
				animation = AnimationUtils.loadAnimation(this, R.anim.rotate_more);
				//添加匀速转动动画
				LinearInterpolator lir = new LinearInterpolator();     
				animation.setInterpolator(lir);
				// With no connection the retry icon shows instead of the spinner; execData then
				// only shows a toast, and tapping the icon tries again.
				if(NetWork.netIsAvailable(RecordExecActivity.this)){
					moreRotate.startAnimation(animation);
		    		moreRotate.setVisibility(View.VISIBLE);
		        	}else{
		        		iv_wifi.setVisibility(View.VISIBLE);
		        		moreRotate.setVisibility(View.GONE);
		        	}
		}
	
	private void receiveMsg(){
    	Intent intent = getIntent();
    	exam_talk_id = intent.getStringExtra("id");
    	student_id = intent.getStringExtra("student_id");
    	label = intent.getIntExtra("label", -1);
    }
	
	private void onClick() {
		iv_wifi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				moreRotate.startAnimation(animation);
				moreRotate.setVisibility(View.VISIBLE);
				execData();
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		record_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the entry that is already selected stops its audio and closes the
				// loading dialog without starting playback.
				if(reExAdapter.getListselected().get(position)){
					if(MyMediaPlayerRecoder.getInstance().mediaPlayer!=null){
						if(MyMediaPlayerRecoder.getInstance().mediaPlayer.isPlaying()){
							MyMediaPlayerRecoder.getInstance().stopPlay();
							MyMediaPlayerRecoder.play_state = MyMediaPlayer.play_reset;
						}
					}
					if (pd!=null&&pd.isShowing()) {
						pd.cancel();
						pd = null;
					}
				}else{
					// Before playing a new entry, the previous one is deselected if still flagged
					// and any playing audio is stopped, so only one recording plays at a time.
					if(lastPosition>=0){
						if(reExAdapter.getListselected().get(lastPosition)){
							//执行修改数据源的方法
							reExAdapter.modifyStates(lastPosition);
							//调用更新界面的方法
							reExAdapter.getView(lastPosition, view, record_list);
							//通知数据源数据改变了，需要更新界面
							reExAdapter.notifyDataSetChanged();
						}
						if(MyMediaPlayerRecoder.getInstance().mediaPlayer!=null){
							if(MyMediaPlayerRecoder.getInstance().mediaPlayer.isPlaying()){
								MyMediaPlayerRecoder.getInstance().stopPlay();
								MyMediaPlayerRecoder.play_state = MyMediaPlayer.play_reset;
							}
						}
					}
					lastPosition = position;
					playNative_or_Net(execList.get(position).getAudio(), reExAdapter, position, view);
					}
				//执行修改数据源的方法
				reExAdapter.modifyStates(position);
				//调用更新界面的方法
				reExAdapter.getView(position, view, record_list);
				//通知数据源数据改变了，需要更新界面
				reExAdapter.notifyDataSetChanged();	
			}

		});
	}
	/**
	 * Index of the last entry whose playback was started; as an int field it is 0 until the first
	 * tap.
	 */
	private  int lastPosition;
	private void execData() {
		boolean netState = NetWork.netIsAvailable(RecordExecActivity.this);
    	if (!netState) {
			Toast.makeText(RecordExecActivity.this, "请检查你的网络", 1000).show();
		}else{
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(30000);
			// For example, label 2 with student_id "s1" and id "t9" gives the query
			// student_id=s1&tpo_id=t9.
			if (label==1) {
				url = "http://appbg.example/xmtf/v1/api/history_audio?student_id="+student_id+"&exam_talk_id="+exam_talk_id;
				Log.i("ccc", url);
			}else if (label==2) {
				url = "http://appbg.example/xmtf/v1/api/history_audio?student_id="+student_id+"&tpo_id="+exam_talk_id;
				Log.i("ccc", url);
			}else {
				url = "http://appbg.example/xmtf/v1/api/history_audio?student_id="+student_id+"&select_id="+exam_talk_id;
				Log.i("ccc", url);
			}
			client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(final String content) {
				super.onSuccess(content);
				try {
					// A null body counts as nothing published: the spinner stops and the retry
					// icon returns.
					if (content!=null) {
						// The response is parsed first, so a parse failure reaches the catch below,
						// which ends the spinner and shows the retry icon; it is then bound to the
						// grid on the UI thread.
						execList = JsonClass.JsonExecInfo(content);
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								try {
									reExAdapter = new RecordExecAdapter(RecordExecActivity.this, execList);
									record_list.setAdapter(reExAdapter);
									moreRotate.clearAnimation();
									// The count comes from the parsed list, so it always matches
									// the entries in the new adapter.
									tv_num.setText("共有"+execList.size()+"个练习作业");
									tv_num.setVisibility(View.VISIBLE);
									iv_line.setVisibility(View.VISIBLE);
									moreRotate.setVisibility(View.GONE);
									iv_wifi.setVisibility(View.GONE);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
							Toast.makeText(getApplicationContext(), "暂未发布内容", Toast.LENGTH_SHORT).show();
							moreRotate.clearAnimation();
							moreRotate.setVisibility(View.GONE);
							tv_num.setVisibility(View.GONE);
							iv_wifi.setVisibility(View.VISIBLE);
							iv_line.setVisibility(View.GONE);
						}
					});
					}
					} catch (Exception e1) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
							Toast.makeText(getApplicationContext(), "数据处理失败", Toast.LENGTH_SHORT).show();
							moreRotate.clearAnimation();
							moreRotate.setVisibility(View.GONE);
							tv_num.setVisibility(View.GONE);
							iv_wifi.setVisibility(View.VISIBLE);
							iv_line.setVisibility(View.GONE);
						}
					});
				}
			}
			
			@Override
			public void onFailure(Throwable thows) {
				super.onFailure(thows);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					Toast.makeText(getApplicationContext(), "数据处理失败", Toast.LENGTH_SHORT).show();
					moreRotate.clearAnimation();
					moreRotate.setVisibility(View.GONE);
					tv_num.setVisibility(View.GONE);
					iv_wifi.setVisibility(View.VISIBLE);
					iv_line.setVisibility(View.GONE);
				}
			});
			}
		});
		}
	}
	/**
	 * 播放本地和网络资源
	 * @param path
	 */
	public void playNative_or_Net(final String path,final  RecordExecAdapter reExAdapter, final int position, final View v) {
		waitFor("正在加载数据，请稍后......");
		// The cache name is the part of the URL from its last "/", kept with the slash, so
		// ".../a/b.mp3" maps to MyCachePath_out + "/b.mp3"; a path without "/" makes substring(-1)
		// throw.
		final String subsAudio = ConstantValue.MyCachePath_out + path.substring(path.lastIndexOf("/"));
		Log.d("mine", "subsAudio="+subsAudio);
		// When the file is already cached, the dialog is closed and playback starts at once, with
		// no download.
		if (FileOperate.isFile(subsAudio)) {
			if (pd!=null&&pd.isShowing()) {
				pd.cancel();
				pd = null;
			}
			MyMediaPlayerRecoder.getInstance().play(this, subsAudio, 1, reExAdapter, position, 2, new CallBackInterface() {
				@Override
				public Object callBack(Object ob) {
					if (ob != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (pd!=null&&pd.isShowing()) {
									pd.cancel();
									pd = null;
								}
							}
						});
					}
					return null;
				}
			});
		}else {
			// Otherwise the file is downloaded through MyCacheUtil and played from the same cache
			// path once the callback reports success.
			myCacheUtil.down(path , new CallBackInterface() {
				@Override
				public Object callBack(final Object ob) {
					if (ob!=null) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (pd!=null&&pd.isShowing()) {
									pd.cancel();
									pd = null;
								}
								
								// The download callback reports 1 for success and 2 for failure;
								// other values only dismiss the dialog. A download that ends after
								// the screen was left plays nothing.
								int result = (Integer) ob;
								if(result == 1 && !isFinishing()){
									Toast.makeText(RecordExecActivity.this,"下载成功！",3000).show();
									MyMediaPlayerRecoder.getInstance().play(RecordExecActivity.this, subsAudio, 1, reExAdapter, position, 2, new CallBackInterface() {
										@Override
										public Object callBack(Object ob) {
											if (ob != null) {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														if (pd!=null&&pd.isShowing()) {
															pd.cancel();
															pd = null;
														}
													}
												});
											}
											return null;
										}
									});
								}else if(result==2){
									Toast.makeText(RecordExecActivity.this,"下载失败！",3000).show();
									// After a failed download the entry's flag is updated again
									// and the grid is redrawn, undoing the selection made by the
									// tap.
									RecordExecActivity.this.reExAdapter.modifyStates(position);
									RecordExecActivity.this.reExAdapter.getView(position, v, record_list);
									RecordExecActivity.this.reExAdapter.notifyDataSetChanged();
								}
							}
						});
					}
					return null;
				}
			});
		}
  }

	/**
	 * Each call builds a new dialog and overwrites pd, so callbacks that check pd only close the
	 * most recent one; it is cancelable, so the user can dismiss it.
	 */
	public void waitFor(String msg) {
		pd = new ProgressDialog(RecordExecActivity.this);
		pd.setCancelable(true);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage(msg);
		pd.show();
		
	}
}
