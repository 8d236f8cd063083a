/*
 * Runs the same sequential download, save and DBHelperTPO recording as DownAsyncTask, but reports
 * through TpoActivityGV's static members instead of views passed in. The members it uses are
 * isDown, the grid gv, adapter and handler. Progress goes to the item's ProgressBar when that item
 * is on screen, and always to adapter.select, so the adapter can restore the bar after scrolling.
 * On success it stores the position in TpoActivityGV.num, refreshes the adapter and sends message
 * 0 with the set number. On failure it only clears the flag and shows a toast. These static
 * members must be set before the task runs.
 */
package com.jalrodex.tuofu.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.activities.tpo.TpoActivity;
import com.jalrodex.tuofu.activities.tpo.TpoActivityGV;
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

public class DownAsyncTask1 extends AsyncTask<String, Integer, String> {
    String path;
    int position;
    Context context;
    String uName;
    private float fileSize;

    int pageSize = 1;
    private int count = 0;

    int progressValue = 0;

    private ArrayList<String> video;

    int total;

    private DBHelperTPO db;
    File file;

    /**
     * Touches no views, unlike DownAsyncTask. path is replaced by params[0] in doInBackground.
     */
    public DownAsyncTask1(Context context, int position, String path, ArrayList<String> video) {
        this.context = context;
        this.position = position;
        this.path = path;
        this.video = video;
        db = new DBHelperTPO(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Cleared on every outcome, so the item can start a new download. The failure branches
        // send no handler message.
        TpoActivityGV.isDown.set(position, false);
        // null means no network, or a MalformedURLException or IOException was caught while
        // downloading.
        if (result == null) {
            Toast.makeText(context, "连接超时，请检查你的网络", Toast.LENGTH_SHORT).show();
        } else if ("该音频不存在！".equals(result)) {
            Toast.makeText(context, "该音频尚未发布！", Toast.LENGTH_SHORT).show();
        } else {
            // num is assigned before notifyDataSetChanged, so it already holds this position when
            // the grid redraws.
            TpoActivityGV.num = position;
            TpoActivityGV.adapter.notifyDataSetChanged();
            // substring(4) strips the four-character prefix built in doInBackground and leaves the
            // set number, for example "12".
            TpoActivityGV.handler.sendMessage(TpoActivityGV.handler.obtainMessage(0, result.substring(4, result.length())));
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // count is the running total from doInBackground: 10, 20 and so on, one step per finished
        // file.
        count = values[0];
        // The item's view is the child at its position less the first one shown; none while it is
        // scrolled out of view.
        View item = TpoActivityGV.gv.getChildAt(position - TpoActivityGV.gv.getFirstVisiblePosition());
        if (item != null) {
            ((ProgressBar) item.findViewById(R.id.pb)).setProgress(count);
        }
        // With 2 URLs, after the first file f = 10/2*10 = 50.0 and percent is "50". After the
        // second, 20/2*10 = 100.0 gives "100".
        Float f = (float) (count * 1.0 / video.size() * 10);
        Log.i("wjj", f + "           " + f * 100);
        // Only the digits before the decimal point are kept, so 33.33 shows as "33".
        String percent = String.valueOf(f).substring(0, String.valueOf(f).indexOf("."));
        // Hands the adapter the current value, the max of size*10 and the percent text for item
        // position.
        TpoActivityGV.adapter.select(position, count, video.size() * 10, percent);
        super.onProgressUpdate(values);
    }

    @Override
    protected String doInBackground(String... params) {
        //初始化网络下载信息
        String result = null;
        // The constructor's path is overwritten by the first execute argument.
        path = params[0];
        boolean netAvailable = NetWork.netIsAvailable(context);//网络是否连接
        Log.d("anjoyo", "Task网络连接检测:" + netAvailable);
        // When the network is unavailable, nothing is fetched and null is returned.
        if (netAvailable) {
            try {
                // URLs are fetched in list order. A non-200 answer ends the task at once, and
                // files saved before it stay on disk and in the database.
                for (int i = 0; i < video.size(); i++) {
                    URL url = new URL(video.get(i));
                    Log.i("xiao1", "1");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(10000);
                    Log.i("xiao1", "3");
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        Log.i("xiao1", "4");
                        // a thread may only prepare one Looper
                        if (Looper.myLooper() == null) {
                            Looper.prepare();
                        }
                        // Sent once per URL that answers 200, with the position as obj, before
                        // that file is written.
                        TpoActivityGV.handler.sendMessage(TpoActivityGV.handler.obtainMessage(1, position));
                        total = 60;
                        String localpath;
                        if (SdcardEx.ExistSDCard()) {//是否存在SD卡
                            localpath = Final.audiopath + "xiaomatuofu/audio";//音频保存路径
                        } else {
                            localpath = "/data/data/com.jalrodex.tuofu/audio";
                        }
                        Log.i("xiao1", "5");
                        File direFile = new File(localpath);
                        if (!direFile.exists()) {
                            direFile.mkdir();
                        }
                        // The substring from the last '/' keeps the slash, so ".../12-1.mp3"
                        // becomes localpath + "/12-1.mp3".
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
                        InputStream in = conn.getInputStream();
                        FileOutputStream fos = new FileOutputStream(file);
                        byte[] bys = new byte[1024];
                        int num = 0;
                        int size = 0;
                        // Copies 1024 bytes at a time until read returns -1 at the end of the
                        // stream.
                        while ((size = in.read(bys)) != -1) {
                            fos.write(bys, 0, size);
                            num += size;
                        }
                        fos.close();
                        in.close();
                        progressValue += 10;
                        Log.i("xxxxx", video.get(i).substring(video.get(i).lastIndexOf("/") + 1));
                        // A findname result of -1 inserts the name with flag 1. Any other result
                        // updates that name's flag to 1.
                        if (db.findname(video.get(i).substring(video.get(i).lastIndexOf("/") + 1)) == -1) {
                            db.insert_tpo(video.get(i).substring(video.get(i).lastIndexOf("/") + 1), 1);
                        } else {
                            db.update_flag(video.get(i).substring(video.get(i).lastIndexOf("/") + 1), 1);
                        }
                        // Published only after the file is closed and recorded, so the grid's bar
                        // advances per completed file.
                        publishProgress(progressValue);
                    } else {
                        Log.i("xiao1", "111");
                        return "该音频不存在！";
                    }
                }
                Log.i("fsd", "什么：+下载完成");
                // The set number is the file name's part before '-'.
                String name = video.get(0).substring(video.get(0).lastIndexOf("/") + 1);
                // Needs a non-empty video list and a '-' in the first file name. A failure of
                // get(0) or indexOf here is not one of the exception types caught below.
                result = "下载完成" + name.substring(0, name.indexOf("-"));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
