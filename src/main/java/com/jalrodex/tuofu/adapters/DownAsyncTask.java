/*
 * Downloads each URL in video one after another on a background thread, writes each file into the
 * local audio directory and records its name with flag 1 in DBHelperTPO. The constructor shows the
 * row's progress bar and percent text. doInBackground publishes a running total that grows by 10
 * per saved file, and onProgressUpdate turns it into the bar value and a percent. onPostExecute
 * clears the row's isDown entry, hides the progress views and reports to handler: message 0 with
 * the set number on success, 2 on failure. Message 1 is sent from the worker each time a file
 * answers 200.
 */
package com.jalrodex.tuofu.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.tuofu.activities.Exercise;
import com.jalrodex.tuofu.constant.Final;
import com.jalrodex.tuofu.db.DBHelperTPO;
import com.jalrodex.tuofu.utiles.SdcardEx;
import com.jalrodex.tuofu.utiles.http.NetWork;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownAsyncTask extends AsyncTask<String, Integer, String> {
	String path;
	int position;
	Context context;
	String uName;
	private float fileSize;
	
	int pageSize = 1;
	private int count = 0;
	
	/**
	 * Grows by 10 per saved file, so after all n files it equals n*10, the bar maximum set in
	 * onProgressUpdate.
	 */
	int progressValue=0;
	
	private ArrayList<String> video;
	ProgressBar progressBar;
	TextView text;
	ImageView backgroundView;
	private ImageView icon;
	int total;
	
	private DBHelperTPO db;
	File file;
	/** The owning screen's flags and handler; TpoActivity sets its own after construction. */
	public List<Boolean> isDown = Exercise.isDown;
	public Handler handler = Exercise.handler;
	/**
	 * Shows the progress bar and percent text as soon as the task is built, before execute, and
	 * opens the DBHelperTPO used for every saved file.
	 */
	public DownAsyncTask(Context context, int position,ProgressBar progressBar,ImageView backgroundView, String path, ArrayList<String> video,TextView text,ImageView icon) {
		this.context = context;
		this.position = position;
		this.progressBar=progressBar;
		this.icon=icon;
		this.backgroundView=backgroundView;
		this.path = path;
		this.video=video;
		this.text=text;
		db=new DBHelperTPO(context);
		progressBar.setVisibility(View.VISIBLE);
		text.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The row's downloading flag is cleared first on every outcome, and a failure sends message 2
		// (state back to 0), so the row can be tapped again.
		isDown.set(position, false);
		// null comes back when the network check fails or a MalformedURLException or IOException
		// was caught in doInBackground.
		if(result==null){
			Toast.makeText(context, "连接超时，请检查你的网络",Toast.LENGTH_SHORT).show();
			progressBar.setVisibility(View.GONE);
			text.setVisibility(View.GONE);
			handler.sendMessage(handler.obtainMessage(2, position));
		}else if("该音频不存在！".equals(result)){
			Toast.makeText(context, "该音频尚未发布！",Toast.LENGTH_SHORT).show();	
			progressBar.setVisibility(View.GONE);
			text.setVisibility(View.GONE);
			handler.sendMessage(handler.obtainMessage(2, position));
		}else{
			// Final.itemfont is indexed by position, so position must lie within that array.
			backgroundView.setBackgroundResource(Final.itemfont[position]);
			progressBar.setVisibility(View.GONE);
			progressBar.setProgress(0);
			text.setVisibility(View.GONE);
			icon.setVisibility(View.VISIBLE);
			// substring(4) drops the four-character prefix doInBackground puts before the set
			// number, so message 0 carries for example "12".
			handler.sendMessage(handler.obtainMessage(0,result.substring(4,result.length())));
		}
	}
	@Override
	protected void onProgressUpdate(Integer... values) {
		count = values[0];
		progressBar.setVisibility(View.VISIBLE);//显示进度条
		text.setVisibility(View.VISIBLE);
		progressBar.setProgress(count);
		// With 3 URLs, after the first file count is 10, f = 10/3*10 = 33.33 and percent is "33".
		// After the third file, 30/3*10 = 100.0 gives "100".
		Float f=(float) (count*1.0/video.size()*10);
		Log.i("wjj", f+"           "+f*100);
		// Keeps the digits before the decimal point of the float's text, so the value is
		// truncated, not rounded.
		String percent=String.valueOf(f).substring(0,String.valueOf(f).indexOf("."));
		progressBar.setMax(video.size()*10);
	    text.setText(percent+"%");
		super.onProgressUpdate(values);
	}
	@Override
	protected String doInBackground(String... params) {
		//初始化网络下载信息
		String result=null;
		// The constructor's path is replaced by the first execute argument.
		path=params[0];
		boolean netAvailable = NetWork.netIsAvailable(context);//网络是否连接
		Log.d("anjoyo", "Task网络连接检测:" + netAvailable);
		if(netAvailable){
			try {		
				// A non-200 answer returns at once, leaving files saved earlier in the loop on
				// disk and in the database.
				for (int i = 0; i < video.size(); i++) {
					URL url = new URL(video.get(i));
					Log.i("xiao1", "1");
					HttpURLConnection conn = (HttpURLConnection)url.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(10000);
					Log.i("xiao1", "3");
					if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
						Log.i("xiao1", "4");					
						handler.sendMessage(handler.obtainMessage(1,position));
						total=60;
						progressBar.setMax(total);
						String localpath;
						if (SdcardEx.ExistSDCard()) {//是否存在SD卡
							localpath=Final.audiopath+"xiaomatuofu/audio";//音频保存路径
						} else {
							localpath = "/data/data/com.jalrodex.tuofu/audio";
						}
						Log.i("xiao1", "5");
						File direFile = new File(localpath);
						if (!direFile.exists()) {
							direFile.mkdir();
						}
						// The substring from the last '/' keeps the slash, so ".../12-1.mp3" is
						// saved as localpath + "/12-1.mp3".
						File file = new File(localpath
								+ video.get(i).substring(video.get(i).lastIndexOf("/")));
						if (!file.getParentFile().exists()) {
							file.getParentFile().mkdirs();
						}
						
						if (!file.exists()) {
							try {
								file.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						InputStream in=conn.getInputStream();
						FileOutputStream fos = new FileOutputStream(file);
						byte[] bys = new byte[1024];                
						int num = 0;
						int size = 0;						
						while((size = in.read(bys)) != -1){
							fos.write(bys, 0, size);                       
							num += size; 
						}	
						fos.close();
						in.close();
						progressValue+=10;
						Log.i("xxxxx", video.get(i).substring(video.get(i).lastIndexOf("/")+1));
						// A findname result of -1 takes the insert branch with flag 1. Any other
						// result sets that name's flag to 1.
						if(db.findname(video.get(i).substring(video.get(i).lastIndexOf("/")+1))==-1){
							db.insert_tpo(video.get(i).substring(video.get(i).lastIndexOf("/")+1), 1);
						}else{
							db.update_flag(video.get(i).substring(video.get(i).lastIndexOf("/")+1), 1);
						}
						// Published only after the file is closed and its record written, so the
						// bar moves per finished file.
						publishProgress(progressValue);
					}else{
						Log.i("xiao1", "111");
						return "该音频不存在！";
					}
				}
				Log.i("fsd", "什么：+下载完成");
				// The set number is the file name's part before '-', e.g. "12" from ".../12-1.mp3".
				String name=video.get(0).substring(video.get(0).lastIndexOf("/")+1);
				// video must hold at least one URL and its first file name must contain '-', since
				// get(0) and indexOf("-") run here outside the caught exception types.
				result="下载完成"+name.substring(0,name.indexOf("-"));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
