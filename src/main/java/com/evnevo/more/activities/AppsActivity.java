/*
 * Shows a list of other apps fetched as JSON from a remote endpoint, with pull-to-refresh and
 * load-more both re-fetching the whole list. The first load and each refresh run the request on a
 * background thread, store the parsed list in the shared data field, and post message 0 (failure
 * or no network) or 1 (success) to the main-thread handler. The handler builds a new MoreAdapter
 * over data, hides the spinner and ends the list's refresh state through onLoad. Tapping a row
 * opens one app store's search activity with a market details URI. down() fetches an APK with
 * FinalHttp, and tishi() opens the package installer once it succeeds.
 */
package com.evnevo.more.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.analytics.tracking.android.Tracker;
import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.constant.StaticData;
import com.jalrodex.tuofu.entities.More;
import com.jalrodex.tuofu.utiles.SharedSave_user;
import com.jalrodex.tuofu.utiles.json.JsonClass;
import com.evnevo.more.mylistview.PullListView;
import com.evnevo.more.util.GetUri;
import com.evnevo.more.util.NetWork;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

/**
 * 更多应用
 */
public class AppsActivity extends Activity implements
		PullListView.IXListViewListener, AdapterView.OnItemClickListener ,View.OnClickListener
{
	protected static final String TAG = "Apps";
	private ImageView xm_common_addrefresh;//无网络情况下刷新
	private ImageView xm_iv_common_xlyy_back;//返回键图标
	private PullListView xm_common_lv;//下拉刷新，上拉加载的listview
	private MoreAdapter adapter;//适配器类
	private ImageView xm_common_rotatemore;//刷新的旋转图标
	private Animation animation;//旋转动画
	/**
	 * Holds the last successfully parsed list. The fetch threads replace it as a whole, and the
	 * handler and adapter read it on the main thread. It starts empty so the handler's size check
	 * can tell whether anything has been shown yet.
	 */
	private List<More> data;//数据集合

	private Intent intent;//开启新的意图
	private Uri uri;
	@SuppressWarnings("unused")
	private Tracker tracker;// Google统计
	private String allCurrent, allCount;//文件的全长和下载的长度
	private String path;//放置资源的文件夹

	private boolean yingyongbao;//是否加载应用宝的图标
	/**
	 * Created in onCreate after init; read only by down()'s success callback.
	 */
	private SharedSave_user save;//init—user的save对象
	
	@Override
	protected void onPause() {
		super.onPause();
		//极光推送的生命周期
		JPushInterface.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		//极光推送的生命周期
        JPushInterface.onResume(this); 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_apps);

		// init must come first because showCommonRef touches the views, and the handler it may
		// trigger reads data.
		init();
		this.save = new SharedSave_user(getApplicationContext());

		/**
		 * 第一次进入更多内容
		 */
		//加载更多内容数据------>>>>>
		//展示转动的椭圆形按钮
		showCommonRef();

	}

	/**
	 * 初始化,监听器，控件实例化
	 */
	private void init()
	{
		// 初始化集合data
		data = new ArrayList<More>();
		xm_common_lv = (PullListView) findViewById(R.id.xm_common_lv);
		xm_common_rotatemore = (ImageView) findViewById(R.id.xm_common_rotatemore);//旋转图片控件
		xm_common_addrefresh = (ImageView) findViewById(R.id.xm_common_addrefresh);//刷新控件
		xm_iv_common_xlyy_back = (ImageView) findViewById(R.id.xm_iv_common_xlyy_back);//返回键
		
		xm_common_addrefresh.setOnClickListener(this);//设置无网络情况下，监听器
		xm_iv_common_xlyy_back.setOnClickListener(this);//返回键监听

		xm_common_lv.setOnItemClickListener(this);//listview直接监听器
		
		// Enables the footer load-more; its callback, onLoadMore, just repeats a full refresh.
		xm_common_lv.setPullLoadEnable(true);//设置上拉刷新
		//添加listview下拉刷新，上拉加载监听器
		xm_common_lv.setXListViewListener(this);
	}

	/**
	 * 展示应用界面的通用刷新内容
	 */
	private void showCommonRef()
	{
		// 隐藏可又可无的图标
		xm_common_addrefresh.setVisibility(View.GONE);//不可见
		// The spinner shown here is hidden only by the handler, on either message.
		xm_common_rotatemore.setVisibility(View.VISIBLE);//可见,显示旋转界面
		
		
		// 设置旋转动画
		animation = AnimationUtils.loadAnimation(this, R.anim.rotate_more);
		// 添加动画转动
		animation.setInterpolator(new LinearInterpolator());
		// 启动动画
		xm_common_rotatemore.startAnimation(animation);

		// 判断网络
		if (!NetWork.netIsAvailable(this))
		{
			// Even with no connection the failure is posted through the handler rather than
			// handled inline, so the same cleanup runs on the main thread.
			handler.sendEmptyMessage(0);
		}
		else
		{
			// Network I/O runs off the main thread; results reach the views only through handler
			// messages.
			new Thread()
			{
				public void run()
				{
					String json = NetWork
							.getContentFromUrl("http://api.example/more_apps/category.json?label=android");
					if (json != null)
					{
						List<More> list = JsonClass.getMore(json);
						// A null parse counts as a failure, like a null response, so data keeps
						// its previous list.
						if (list == null)
						{
							handler.sendEmptyMessage(0);
						}
						else
						{
							// data is assigned before the message is sent, so the handler sees the
							// new list when it runs.
							data = list;
							handler.sendEmptyMessage(1);
						}
					}
					else
					{
						handler.sendEmptyMessage(0);
					}
				};
			}.start();
		}

	}

	/**
	 * listview的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		//提示请下载360助手
		if ((GetUri.isAvilible(this, "com.qihoo.appstore")))
		{
			final More m = (More) xm_common_lv.getItemAtPosition(position);//获取所点中条目的信息
			// A null item shows the retry toast instead of opening the store.
			if (m != null)
			{
				String packageName = m.getDownload();//获取下载标识
				
				//跳转360应用商店
			    Intent intent = new Intent(Intent.ACTION_VIEW);
			    
			    //应用市场包名
			    ComponentName cn = new ComponentName(
			            "com.qihoo.appstore",
			            "com.qihoo.appstore.activities.SearchDistributionActivity");
			    // The explicit component sends the intent to that store's search activity only;
			    // the branch runs only when GetUri.isAvilible reports the store's package.
			    intent.setComponent(cn);
			    
			    //应用详情页
			    String url = "market://details?id="+packageName;
			    intent.setData(Uri.parse(url));
			    startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(), "操作频繁,请重试", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(getApplicationContext(), "请下载360手机助手", Toast.LENGTH_SHORT).show();
		}
		

	}

	/**
	 * 下拉刷新，上拉加载更多
	 */
	@Override
	public void onRefresh()
	{
		/**
		 * 更多界面无网络展示
		 */
		xm_common_addrefresh.setVisibility(View.GONE);
		// Unlike showCommonRef, no spinner is shown here; the list's own pull indicator stays
		// until onLoad stops it.
		if (!NetWork.netIsAvailable(this))
		{
			handler.sendEmptyMessage(0);
		}
		else
		{
			new Thread()
			{
				public void run()
				{
					String json = NetWork
							.getContentFromUrl("http://api.example/more_apps/category.json?label=android");
					if (json != null)
					{
						List<More> list = JsonClass.getMore(json);
						if (list != null)
						{
							data = list;
						}
						// Sends 1 for a parsed list and 0 otherwise. A failed refresh leaves the
						// earlier list in data, so the handler keeps the retry button hidden while
						// rows exist.
						handler.sendEmptyMessage(list == null ? 0 : 1);
					}
					else
					{
						handler.sendEmptyMessage(0);
					}
				};
			}.start();
		}

	}

	@Override
	public void onLoadMore()
	{
		// There is no paging, so load-more fetches the full list again and replaces the adapter.
		onRefresh();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.xm_iv_common_xlyy_back://返回上个界面
			this.finish();
			break;
		case R.id.xm_common_addrefresh://无网络情况下的刷新切换
			// Retry goes back through the first-load path, which shows the spinner again.
			showCommonRef();
			break;
		}

	}

	FinalHttp finalHttp = new FinalHttp();
	HttpHandler handler_get;

	/**
	 * 下载应用宝
	 * 
	 * @param path
	 *            下载应用宝的网址
	 * @param filePath
	 *            下载应用宝的存放地址
	 */
	public void down(String path, String filePath)
	{
		Toast.makeText(getApplicationContext(), "应用宝正在下载中……", Toast.LENGTH_SHORT).show();
		// Stored in fields because the async callbacks run after this method returns: tishi reads
		// filePath, and onFailure deletes file.
		this.filePath = filePath;
		file = new File(filePath);
		handler_get = finalHttp.download(path, null, filePath, true,
				new AjaxCallBack<File>()
				{

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg)
					{
						Log.i(TAG, "time out");

						// A failed download resets the shared StaticData.yingyongbao flag and
						// removes whatever partial file was written.
						StaticData.yingyongbao = false;

						Toast.makeText(getApplicationContext(), "下载应用宝失败，请检查你的网络", Toast.LENGTH_SHORT).show();
						file.delete();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(File t)
					{
						Toast.makeText(getApplicationContext(), "下载应用宝成功", Toast.LENGTH_SHORT)
								.show();
						// Records the download through save, then hands the file to the installer.
						save.toSave_yyb(getApplicationContext());
						tishi();
						super.onSuccess(t);
					}

					@Override
					public void onLoading(long count, long current)
					{
						// Logs total and current byte counts, e.g. "2048000/512000".
						Log.i(TAG, count + "/" + current);
						super.onLoading(count, current);
					}
				});
	}

	File file;
	private String filePath;

	private void tishi()
	{
		Log.i("ccc", "filePath------" + filePath);
		File mFile = new File(filePath);

		// Only paths ending in ".apk" open the installer; any other target is left on disk with no
		// prompt.
		if (filePath.endsWith(".apk"))
		{
			Intent install = new Intent();
			// The install intent carries NEW_TASK and the package-archive MIME type so the system
			// installer takes the file URI.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			install.setAction(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(mFile),
					"application/vnd.android.package-archive");
			startActivity(install);
		}
	}

	/**
	 * Created as a field initializer on the main thread, so handleMessage runs there. Message 0
	 * means failure and 1 means success.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{

			case 0:
				Toast.makeText(getApplicationContext(), "请检查您的网络", Toast.LENGTH_SHORT).show();
				// The retry button appears only when nothing has ever loaded; if older rows are
				// present they stay on screen.
				if (data.size() == 0)
				{
					xm_common_addrefresh.setVisibility(View.VISIBLE);
				}
				xm_common_rotatemore.clearAnimation();
				xm_common_rotatemore.setVisibility(View.GONE);
				// Both branches call onLoad so the pull header and footer stop in every case.
				onLoad();

				break;
			case 1:
				// An empty result shows a notice but still falls through to set an empty adapter.
				if (data.size() == 0)
				{
					Toast.makeText(getApplicationContext(), "暂未发布相关的系列应用", Toast.LENGTH_SHORT)
							.show();

				}else{
					Log.i(TAG, "应用的名称为："+getApplicationName());
					Log.i(TAG, "应用的包名为："+getPackageName());
					
					//去掉本应用
					for (int i = 0; i < data.size(); i++)
					{
						// Entries whose name equals this app's own label are removed so the list
						// does not offer the running app.
						if(getApplicationName().equals(data.get(i).getName())){
							Log.i(TAG, "应用的名称为："+getApplicationName());
							data.remove(i);
						}
					}
				}
				// The adapter holds the same list reference as data.
				adapter = new MoreAdapter(AppsActivity.this, data);
				xm_common_lv.setAdapter(adapter);
				xm_common_addrefresh.setVisibility(View.GONE);
				xm_common_rotatemore.clearAnimation();
				xm_common_rotatemore
						.setVisibility(View.GONE);
				onLoad();
				break;
			}
		};
	};

	/**
	 * 停止刷新、加载更多
	 */
	private void onLoad()
	{
		// 刷新、加载停止
		xm_common_lv.stopRefresh();
		// Stops both indicators because the same handler serves refresh and load-more.
		xm_common_lv.stopLoadMore();

		// 刷新时间
		xm_common_lv.setRefreshTime(getCurrentDate());
	}

	/**
	 * 获取系统时候
	 * 
	 * @return 系统当前的格式化时间
	 */
	private String getCurrentDate()
	{
		// Formats as year-month-day then 24-hour time with seconds, shown as the last refresh
		// time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}

	/**
	 * Caches a row's four views in its tag so recycled rows skip findViewById.
	 */
	private class ViewHolder
	{
		TextView appName;
		TextView description;
		ImageView icon;
		TextView time;
	}

	private class MoreAdapter extends BaseAdapter
	{

		private List<More> list;
		public LayoutInflater inflater;
		/**
		 * Reassigned on every getView call and valid only during that call.
		 */
		private ViewHolder holder;
		private Context context;
		private FinalBitmap finalBitmap;

		public MoreAdapter(Context context, List<More> list)
		{
			// 初始化finbitmap
			this.list = list;
			// FinalBitmap loads icon URLs asynchronously, showing the loading image first and the
			// fail image if loading fails.
			finalBitmap = FinalBitmap.create(AppsActivity.this);
			finalBitmap.configLoadfailImage(io.vov.vitamio.R.drawable.ic_launcher);
			finalBitmap.configLoadingImage(R.drawable.loading150);

			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The id is just the position; rows have no stable ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			// A null convertView means no recycled row is available, so one is inflated and its
			// holder attached.
			if (convertView == null)
			{
				convertView = View.inflate(getApplicationContext(),
						R.layout.common_list_item_more, null);
				holder = new ViewHolder();

				holder.icon = (ImageView) convertView
						.findViewById(R.id.xm_common_more_list_item_iv);
				holder.appName = (TextView) convertView
						.findViewById(R.id.xm_common_more_list_item_name);
				holder.description = (TextView) convertView
						.findViewById(R.id.xm_common_more_list_item_des);
				holder.time = (TextView) convertView
						.findViewById(R.id.xm_common_more_list_item_time);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// The entry's picture field is passed as the image source for the icon.
			finalBitmap.display(holder.icon, list.get(position).getPicture());
			holder.appName.setText(list.get(position).getName());
			holder.description.setText(list.get(position).getIntroduction());
			holder.time.setText(list.get(position).getUpload());
			
			return convertView;
		}
	}
	
	
	
	/**
     * 获取应用的名称
     */
    public String getApplicationName() {
    	// Returns this app's label from the PackageManager; the handler compares it with each
    	// entry's name.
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

}
