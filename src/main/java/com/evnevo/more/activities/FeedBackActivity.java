/*
 * Collects feedback text and an optional email, checks both, and posts them form-encoded to a
 * feedback endpoint on a background thread. myFeed fills the shared info and email fields, the
 * worker thread puts them into the params map, and Post builds the body from that map through
 * getRequestData and reads the reply with dealResponseResult. A JSON "return" value of "1" sends
 * message 0 (success) to the main-thread handler; any other value, a null reply or a parse error
 * sends message 1. On resume the content field takes focus and the soft keyboard is requested
 * after a short delay.
 */
package com.evnevo.more.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.utiles.SendAction;
import com.evnevo.more.util.CheckMobileAndEmail;
import com.evnevo.more.util.NetWork;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:反馈
 *
 */
@SuppressLint("HandlerLeak")
public class FeedBackActivity extends Activity implements View.OnClickListener
{
    private ImageView feedBack;
    private ImageView back;
    private EditText etFeedContent;
    private EditText etEmail;
    /**
     * The map is reused across submissions; each submit overwrites the same three keys before Post
     * reads the field.
     */
    private Map<String, String> params;
    /**
     * Not cancelable, so it stays up until the handler dismisses it on either result.
     */
    private ProgressDialog pd;
    /**
     * Kept in a field so the success branch of the handler can include the submitted text in its
     * SendAction report.
     */
    private String info;
    protected static final String TAG = "FeedBackActivity";
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_feedback);
        init();
        // Reports entry to this screen through SendAction.message1.
        SendAction.message1(getApplicationContext(), "进入反馈界面");

        setListener();
    }

    //初始化
    private void init() {
    	//反馈内容
        etFeedContent = (EditText) findViewById(R.id.xm_rl_et_content);
        //反馈邮箱
        etEmail = (EditText) findViewById(R.id.xm_rl_et_email);
        back = (ImageView)findViewById(R.id.xm_iv_feed_back);
        feedBack = (ImageView)findViewById(R.id.xm_iv_feed_feedback);
    	//反馈提示
        pd = new ProgressDialog(this);
        pd.setMessage("正在提交反馈...稍等片刻哦！");
        pd.setCancelable(false);
        //参数
        params = new HashMap<String, String>();

    }
	@Override
	protected void onPause() {
		super.onPause();
		//极光推送
        JPushInterface.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		//极光推送
        JPushInterface.onResume(this);
        
        // Focus is set up before the delayed keyboard request so the keyboard attaches to the
        // content field.
        etFeedContent.setEnabled(true); //设置Enabled为true
        etFeedContent.setFocusable(true);    //设置控件是否聚集焦点
        etFeedContent.setFocusableInTouchMode(true);  //是否在触摸模式下能够获得焦点
        etFeedContent.requestFocus();         //请求聚焦
        etFeedContent.setCursorVisible(true);               //设置是否光标可见
         
        
      //延迟1s启动弹出键盘操作
        Timer timer = new Timer();
        // Runs on the Timer's own thread after 998 ms, giving the window time to get focus before
        // showSoftInput is called.
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
            	//设置键盘
                InputMethodManager inputManager = (InputMethodManager) etFeedContent
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                //弹出键盘
                inputManager.showSoftInput(etFeedContent, 0);
            }

        }, 998);
	}


	/**
	 * 设置监听
	 */
	private void setListener()
	{
		back.setOnClickListener(this);
		feedBack.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		//返回上个界面 
		case R.id.xm_iv_feed_back:
			finish();
			break;
		//提交反馈
		case R.id.xm_iv_feed_feedback:
			myFeed();
			break;
		}
		
	}

	/**
	 * 将反馈内容发送到反馈的服务器
	 */
	public void myFeed()
	{
		//判断网络
		  if (!NetWork.netIsAvailable(getApplicationContext()))
          {
              Toast.makeText(getApplicationContext(), "请监测网络", Toast.LENGTH_SHORT).show();
          }
          else
          {
              info = etFeedContent.getText().toString().trim();
              email = etEmail.getText().toString().trim();
              // Empty or whitespace-only content is rejected with an inline error; nothing is
              // sent.
              if (TextUtils.isEmpty(info))
              {
                  CharSequence html = Html.fromHtml("<font color=#808183>输入内容为空，请补充完整</font>");
                  etFeedContent.setFocusable(true);
                  etFeedContent.setError(html);
              }
              else if (!TextUtils.isEmpty(email)
                      && (!CheckMobileAndEmail.checkEmail(email)))
              {
                  CharSequence html = Html
                          .fromHtml("<font color=#808183>邮箱填写错误,请修改</font>");
                  etEmail.setFocusable(true);
                  etEmail.setError(html);
              }
              else
              {
            	  //提示
                  pd.show();
                  //在后台线程中提交
                  new Thread()
                  {
                      public void run()
                      {
                          // contact may be an empty string when no email was entered.
                          params.put("app_number", "and002");
                          params.put("content", info);
                          params.put("contact", email);

                          // Post returns null on a non-200 status or an IOException, which leads
                          // to message 1.
                          String post = Post("http://api.example/feedbacks");
                          JSONObject object;
                          try
                          {
                              Message msg = Message.obtain();
                              if (post != null)
                              {
                                  Log.i(TAG, post);
                                  object = new JSONObject(post);
                                  // getString throws JSONException when the key is missing, which
                                  // the catch turns into message 1; only the exact string "1"
                                  // counts as success.
                                  String returnCode = object.getString("return");
                                  if (returnCode.equals("1"))
                                  {
                                      msg.what = 0;
                                      handler.sendMessage(msg);
                                  }
                                  else
                                  {
                                      msg.what = 1;
                                      handler.sendMessage(msg);
                                  }
                              }
                              else
                              {
                                  msg.what = 1;
                                  handler.sendMessage(msg);
                              }
                          }
                          catch (JSONException e)
                          {
                              e.printStackTrace();
                              handler.sendEmptyMessage(1);
                          }
                      }
                  }.start();
              }
          }

	}
	/**
	 * 请求网络
	 * @param path 发送到的网络url
	 * @return 返回应答结果
	 */
	public String Post(String path)
    {
       
        String result = null;
        //将内容以流的形式发送到网络
        byte[] data = getRequestData(params, "utf-8").toString().getBytes();// 获得请求体
        try
        {
            Log.i("haha", "1" + path);
            URL url = new URL(path);
            Log.i("haha", "2");
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            Log.i("haha", "3");
            // The 20-second limit covers only establishing the connection.
            httpURLConnection.setConnectTimeout(20000);
            Log.i("haha", "4");
            httpURLConnection.setDoInput(true);
            Log.i("haha", "5");
            httpURLConnection.setDoOutput(true);
            Log.i("haha", "6");
            httpURLConnection.setRequestMethod("POST");
            Log.i("haha", "7");
            httpURLConnection.setUseCaches(false);
            Log.i("haha", "8");
            httpURLConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            httpURLConnection.setRequestProperty("Content-Length", String.valueOf(data.length));
            Log.i("haha", "9");
            httpURLConnection.connect();
            OutputStream outputStream = httpURLConnection.getOutputStream();
            Log.i("haha", "10");
            outputStream.write(data); 
            Log.i("haha", "11");
            int response = httpURLConnection.getResponseCode();
            Log.i("haha", "12");
            // Any status other than 200 leaves result null, which myFeed treats as a failure.
            if (response == HttpURLConnection.HTTP_OK)
            {
                Log.i("haha", "13");
                InputStream inptStream = httpURLConnection.getInputStream();
                Log.i("haha", "14");
                result = dealResponseResult(inptStream);                    
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return result;
    }
	   /**
     * Post请求时，需要将Map中的数据拼接成字符串作为参数的值传递到服务器中
     */
    public StringBuffer getRequestData(Map<String, String> params, String encode)
    {
        StringBuffer stringBuffer = new StringBuffer(); 
        try
        {
            // Each entry becomes key=encodedValue followed by "&", and the last "&" is removed
            // afterwards. Keys are not encoded, and the order follows HashMap iteration, e.g.
            // "app_number=and002&content=hi&contact=". An empty map makes deleteCharAt(-1) throw;
            // the catch handles it and an empty buffer is returned.
            for (Map.Entry<String, String> entry : params.entrySet())
            {
                stringBuffer.append(entry.getKey())
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), encode))
                        .append("&");
            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);   
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Log.i("haha", ""+stringBuffer);
        return stringBuffer;
    }
    /**
     * 处理服务器的响应结果（将输入流转化成字符串）
     */
    public String dealResponseResult(InputStream inputStream)
    {
        String resultData = null; //存储处理结果
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int len = 0;
        try
        {
            // Copies in 1024-byte chunks until read returns -1; an IOException midway keeps the
            // bytes read so far.
            while ((len = inputStream.read(data)) != -1)
            {
                byteArrayOutputStream.write(data, 0, len);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // Decodes with the platform default charset.
        resultData = new String(byteArrayOutputStream.toByteArray());    
        return resultData;
    }
    
	/**
	 * Created on the main thread, so the dialog and toasts are handled there. Message 0 is success
	 * and 1 is failure.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				// The dialog is dismissed before finish() so it is not left attached to a closing
				// window.
				pd.dismiss();
				//关闭反馈界面
				FeedBackActivity.this.finish();

				// finish() only schedules the close, so this report and the toast still run.
				SendAction.message(getApplicationContext(), "进入反馈界面", "进入反馈界面", "用户反馈", "反馈信息："+info);
				
				Toast.makeText(getApplicationContext(), "反馈成功", Toast.LENGTH_SHORT).show();
				
				break;
			case 1:
				pd.dismiss();
				Toast.makeText(getApplicationContext(), "网络不好，提交失败，请重新提交", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		};
	};

}
