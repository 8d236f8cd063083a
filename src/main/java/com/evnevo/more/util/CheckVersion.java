/*
 * Checks a remote JSON feed for a newer build of this app and offers the user an update. Both
 * updateVersion methods read the installed versionCode, then fetch the feed on a background thread
 * into myJsonStr and post message 0 (text received) or 1 (failed) to handler. The handler hides
 * any spinner and, for 0, calls isNeedUpdate, which fills the net* fields from the feed's first
 * data entry and compares versions as doubles; a true result opens the offer dialog. A separate
 * runnable can stream an APK into a file, showing progress on myUpdatePd, and then start the
 * installer. Static helpers collect device and version info.
 */
package com.evnevo.more.util;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckVersion {
	private String path = "http://updates.example/version_manages/version_update.json?number=and002"; //自动更新接口URL
	private ProgressDialog myUpdatePd; //带进度条的Dialog
	private Context context;
	private JSONObject myJson;
	private String myJsonStr;
	private String netVersion;
	private String netUrl;
	private String appName;
	private String content;
	private static final String TAG ="CheckVersion";
	private ProgressDialog progressDialog;
	/**
	 * Set true only by updateVersion(int) after a successful fetch; isNeedUpdate reads it to
	 * decide whether to toast that the app is current, then clears it.
	 */
	boolean manualCheck =false;
	/**
	 * Receives the server version on each parse; if myJsonStr is null, the comparison falls back
	 * to this value, "1.0" unless a prior parse replaced it.
	 */
	String version ="1.0";
	private String versiontext;
	public CheckVersion(Context context){
		this.context = context;
	}
	MyDialog dialog;
	public void waitFor(){
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("给力加载中，稍等片刻哦！");
		progressDialog.show();
	}
	/**
	 * Interactive check: the spinner is shown before the fetch so handler can dismiss it, and a
	 * null fetch result is reported through message 1 as a network toast.
	 */
	public void updateVersion(int color) {
		myUpdatePd=new ProgressDialog(context);
		myUpdatePd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		myUpdatePd.setCancelable(false);
		versiontext=getVersion();
		System.out.println(versiontext);
		waitFor();
	
		// The fetch runs off the calling thread, and its results reach the UI only as messages
		// that handler processes on its own Looper.
		new Thread(){
			@Override
			public void run() {
				myJsonStr = NetWork.getContentFromUrl(path);
				Log.i(TAG,"myJsonStr"+myJsonStr);
				if(myJsonStr!=null){
					// Set before posting, so the flag is already true when handler runs
					// isNeedUpdate.
					manualCheck =true;
					handler.sendEmptyMessage(0);
				}else{
					handler.sendEmptyMessage(1);
				}
			}
		}.start();

	}
	/**
	 * Silent variant with no spinner and no manualCheck; when the fetch returns null nothing is sent, so
	 * the user sees no message.
	 */
	public void updateVersion() {
		myUpdatePd=new ProgressDialog(context);
		myUpdatePd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		myUpdatePd.setCancelable(false);
		versiontext=getVersion();
		
		new Thread(){
		public void run() {
			myJsonStr = NetWork.getContentFromUrl(path);
			Log.i(TAG,"myJsonStr"+myJsonStr);
			if(myJsonStr!=null){
				handler.sendEmptyMessage(0);
			}
		}
		}.start();
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs CheckVersion, so
	 * construct it on the UI thread; Android throws if that thread has no Looper.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Only updateVersion(int) creates the spinner, so the silent variant reaches here
				// with progressDialog null.
				if(progressDialog!=null){
					progressDialog.cancel();
					progressDialog.dismiss();
				}
				if(isNeedUpdate(versiontext)){
					Log.i(TAG,"弹出来升级对话框");
					showUpdataDialog();
				}
				break;
				
			case 1:
				if(progressDialog!=null){
					progressDialog.cancel();
					progressDialog.dismiss();
				}
				Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			
		}
	};
	private void install(File file){
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		// ACTION_VIEW on a file: URI with the package-archive MIME type asks the system to open
		// the installer for that file.
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
	// 获取程序的版本号
			private String getVersion() {
				String version = "";
				try {
					PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					// E.g. versionCode 12 gives "12"; on lookup failure the non-numeric fallback
					// makes parseDouble in isNeedUpdate throw, ending in the network toast.
					version = String.valueOf(packInfo.versionCode);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					version = "版本号未知";
				}
				return version;
			}
			
			
			//查看是否需要升级
			private boolean isNeedUpdate(String versiontext){
				boolean needUpdate =false;
				try {
					if(myJsonStr!=null){
						myJson  = new JSONObject(myJsonStr);
						JSONArray data = myJson.getJSONArray("data");
						// Only the first entry of "data" is used; for an empty array opt returns
						// null and the next line throws, which the catch turns into a false
						// result.
						JSONObject opt = (JSONObject) data.opt(0);
						netVersion = opt.getString("version");
						netUrl = opt.getString("down_url");
						content =opt.getString("update_present");
						appName =opt.getString("app_name");
						Log.i(TAG,netVersion+netUrl+appName);
						version =netVersion;
					}
						
						// Trace: installed "12", server "13" gives 12.0 >= 13.0 false, so an
						// update is offered; server "12" gives no update and, after a manual
						// check, the up-to-date toast.
						Double netVersionNum = Double.parseDouble(version);
						Double versiontextNum = Double.parseDouble(versiontext);
						if(versiontextNum >= netVersionNum){
							if(manualCheck){
							if(progressDialog!=null){
								progressDialog.cancel();
								progressDialog.dismiss();
							}
							manualCheck=false;
								Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
							}
							Log.i(TAG, "版本相同,无需升级, 进入主界面" );
						}else{
							Log.i(TAG, "版本不同,需要升级");
							needUpdate =true;
						}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(TAG, "获取更新信息异常");
					Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				}
				
						
			
			
			return needUpdate;}
			
			/**
			 * 显示升级对话框
			 */
			private void showUpdataDialog(){
				dialog = new MyDialog(context);
				dialog.showDg(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// Opens the store's search activity by explicit component with a market
						// details URI for this package when that store package is installed,
						// otherwise toasts; the dialog closes either way.
						if(GetUri.isAvilible(context, "com.qihoo.appstore")){
							Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
							ComponentName cn = new ComponentName("com.qihoo.appstore", "com.qihoo.appstore.activities.SearchDistributionActivity");
							intent.setComponent(cn);
							intent.setData(Uri.parse("market://details?id="+context.getPackageName()));
							context.startActivity(intent);
						}else{
							Toast.makeText(context, "请下载360手机助手", Toast.LENGTH_SHORT).show();
						}
						dialog.dlg.dismiss();
					}}, content, 1);
			}
		
		/**
		 * 从网络下载文件
		 * @throws Exception 
		 */
		class DownLoadFileTask{
			/**
			 * Blocking download: streams the body of a 200 response into filepath in 1024-byte
			 * chunks, feeding the running byte count to pd; any other status returns null without
			 * reading.
			 */
			public File getFile(String path,String filepath,ProgressDialog pd)throws Exception{
				URL url = new URL(path);
				HttpURLConnection conn  = (HttpURLConnection)url.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(5*1000);
				if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					int length = conn.getContentLength();
					pd.setMax(length);
					InputStream is = conn.getInputStream();
					File file = new File(filepath);
					FileOutputStream fos = new FileOutputStream(file);
					int len= 0;
					byte[] buffer = new byte[1024];
					int process = 0;
					while((len= is.read(buffer)) != -1)
					{
						fos.write(buffer, 0, len);
						process += len;
						pd.setProgress(process);
						// Sleeps 50 ms per chunk, so a 10,240-byte file takes ten reads and at
						// least 500 ms.
						Thread.sleep(50);
					}
					fos.flush();
					fos.close();
					is.close();
					return file;
				}
				return null;
			}
		}
		//异步任务，用于执行耗时操作
		private class DownLoadFileThreadTask implements Runnable{
			private String path;
			private String filepath;
			
			public DownLoadFileThreadTask(String path, String filepath) {
				this.path = path;
				this.filepath = filepath;
			}

			@Override
			public void run() {
				try {
					DownLoadFileTask dfdt = new DownLoadFileTask();
					File file = dfdt.getFile(path, filepath,myUpdatePd);
					Log.i(TAG, "下载成功");
					myUpdatePd.dismiss();
					install(file);
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(TAG, "下载失败");
					handler.sendEmptyMessage(1);
					myUpdatePd.dismiss();
				}
				
			}
			
		}
	
		 /**
		  * Returns five entries in fixed order: phone id, device model, OS release, version name,
		  * then the constant "2".
		  */
		 public static ArrayList<String> getHandSetInfo(Context context){
			ArrayList<String> arrayList=new ArrayList<String>();
			String id=ZhuangJiLiangUtils.getPhoneId(context);
			arrayList.add(id);
			String model = android.os.Build.MODEL; 
			arrayList.add(model);
			String release = android.os.Build.VERSION.RELEASE; 
			arrayList.add(release);
			String versionName = getAppVersionName(context); 
			arrayList.add(versionName);
			arrayList.add("2");
			Log.i("fwr", model);
			Log.i("fwr", release);
			Log.i("fwr", versionName);
			return arrayList;
	       }
		
		public static String getAppVersionName(Context context) {  
	        String versionName = "";  
	        try {  
	            // ---get the package info---  
	            PackageManager pm = context.getPackageManager();  
	            // Looks up a fixed package name rather than context's own; returns "" when that
	            // package is missing or its versionName is empty.
	            PackageInfo pi = pm.getPackageInfo("com.jalrodex.tuofu.a", 0); 
	            versionName = pi.versionName;  
	            if (TextUtils.isEmpty(versionName)) {  
	                versionName = "";  
	            }  
	        } catch (Exception e) {  
	           e.printStackTrace();
	        }  
	        return versionName;  
	    }
}
