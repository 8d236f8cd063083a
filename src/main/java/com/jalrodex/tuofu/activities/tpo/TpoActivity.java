/*
 * Shows a grid of 31 TPO sets and either opens a set or downloads its six audio parts. onCreate
 * sizes the cells, builds the views, then showUI loads the database flags and the audio.json list
 * on a worker thread; handler2 then calls showBtn on the UI thread to paint each cell. A tap maps
 * the cell back to a 1-based set number in onClick, and choose either opens TPONumber or starts a
 * DownAsyncTask. The static handler, isDown and downloadStates are shared with those tasks, which
 * report start, finish or failure through handler messages.
 */
package com.jalrodex.tuofu.activities.tpo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.adapters.DownAsyncTask;
import com.jalrodex.tuofu.constant.Final;
import com.jalrodex.tuofu.constant.StaticData;
import com.jalrodex.tuofu.db.DBOperation;
import com.jalrodex.tuofu.db.HavenLearn;
import com.jalrodex.tuofu.entities.Audio;
import com.jalrodex.tuofu.utiles.DensityUtil;
import com.jalrodex.tuofu.utiles.SdcardEx;
import com.jalrodex.tuofu.utiles.SendAction;
import com.jalrodex.tuofu.utiles.SharedSave_user;
import com.jalrodex.tuofu.utiles.Tools;
import com.jalrodex.tuofu.utiles.http.NetWork;
import com.jalrodex.tuofu.utiles.http.ReadFile;
import com.evnevo.more.util.JsonUtil;
import com.evnevo.more.util.MyDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TpoActivity extends Activity implements  View.OnClickListener{

    /**
     * Read from the "label" intent extra, -1 when absent; the value 1 makes choose1 and choose
     * skip every file check and download step and just show or open the set.
     */
    private int label;
    private ImageButton back;
    private SharedSave_user save;
    private ProgressDialog pd;
    /**
     * Parsed from the "data" array of audio.json; the entry at index set-1 supplies the URL handed
     * to DownAsyncTask both as a constructor argument and as the execute argument.
     */
    public   static List<Audio> url;
    private LinearLayout out_ll;
    /**
     * Side length in pixels of each square cell, one third of the screen width, as set by get
     * before init runs.
     */
    private int width;
    /**
     * Holds only the most recently started task; closeActivity cancels this one when the user
     * confirms leaving.
     */
    private DownAsyncTask downAsyncTask;
    private MyDialog dialog;
    private GridView gv;
    private LinearLayout linearLayout;
    /**
     * Rebuilt on each choose call with the URLs of the parts still to fetch; showNetDg reads the
     * list built by the call that opened it.
     */
    private ArrayList<String> videourl;
    /**
     * Eleven rows: rows 0 to 9 hold three cells each and row 10 holds one, giving 31 cells, the
     * same count as downloadStates, isDown and bitmaps.
     */
    private LinearLayout[] rowLayouts = new LinearLayout[11];
    /**
     * All per-cell arrays are indexed [row][column]; in row 10 only column 0 is ever filled, the
     * other two stay null.
     */
    private RelativeLayout[][] horizontalLayouts = new RelativeLayout[11][3];
    private ImageView[][] icon_back=new ImageView[11][3];
    private ProgressBar[][] progressBars =new ProgressBar[11][3];
    private RelativeLayout[][] cellLayouts =new RelativeLayout[11][3];
    private ImageView[][] icon =new ImageView[11][3];
    private TextView[][] content= new TextView[11][3];
    private HavenLearn dblearn;
    private TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tpo);
        get();
        init();
        label=getIntent().getIntExtra("label", -1);
        save=new SharedSave_user(getApplicationContext());
        dblearn=new HavenLearn(getApplicationContext());
        title.setText("TPO");
        showUI();
        Log.i("ccc", "wshenme");

    }
    /**
     * One flag per set, true while its download runs; choose sets it, each DownAsyncTask receives
     * this same list object, and closeActivity scans it to decide whether to ask before leaving.
     */
    public static List<Boolean>  isDown=new ArrayList<Boolean>();
    /**
     * Per-set state by 0-based index: 0 means a download may start, 1 means one is running, 2
     * means the set is ready to open; choose, choose1 and handler are the only writers.
     */
    private static int[] downloadStates=new int[31];
    /**
     * Null until the showUI worker assigns it; indexed by set-1 in choose1, choose and handler.
     */
    private static List<Boolean> partsRecorded ;
    // what 0: download of TPO number (String obj) finished; what 1: download at index (Integer obj) started
    public static Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // Message 0 carries the 1-based set number as a String, hence the -1 below, while
                // messages 1 and 2 carry the 0-based index as an Integer.
                int number = Integer.parseInt((String) msg.obj);
                // Marking the set finished and setting its partsRecorded entry to true lets the next choose
                // call open it instead of downloading again.
                downloadStates[number - 1] = 2;
                // Needs partsRecorded to be loaded already, which showUI does on its worker thread.
                partsRecorded.set(number - 1, true);
                break;
            case 1:
                int index = (Integer) msg.obj;
                downloadStates[index] = 1;
                break;
            case 2:// download failed: it can be started again
                downloadStates[(Integer) msg.obj] = 0;
                break;
            default:
                break;
            }
        };
    };
    /**
     * Refills the state with 31 zeros and 31 false flags; isDown must hold 31 entries because
     * choose calls isDown.set(j-1, true), which would throw on a shorter list.
     */
    private void getData() {
        downloadStates=new  int[31];
       isDown= new ArrayList<Boolean>();
        for(int i=0;i<31;i++){
            downloadStates[i]=0;
            isDown.add(false);
        }
    }
    /**
     * The database and JSON reads run off the main thread. The cells are then filled through
     * handler2, so showBtn always runs on the UI thread after partsRecorded and url are assigned.
     */
    private  void showUI() {
        // The spinner stays up until handler2 cancels it after the cells are painted.
        waitFor("正在加载中，请稍后……");
        dialog=new MyDialog(this);
        getData();
        new Thread(){
            public void run() {  
                partsRecorded=DBOperation.tpoexist("tpo");
                url = JsonUtil.parserArray(ReadFile.Info(getApplicationContext(), "audio.json"), "data", Audio.class);
                // Sent only after both assignments, so handler2 never paints with partsRecorded or
                // url still unset.
                handler2.sendEmptyMessage(0);
            };
        }.start();
    }

    /**
     * A new ProgressDialog is created each call; setCancelable(false) keeps the back key from
     * dismissing it while data loads.
     */
    public void waitFor(String msg){
        pd =new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage(msg);
        pd.show();
    }
    private Handler handler2=new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 0:
                showBtn();
                // The check lets the message arrive even if the dialog was never shown or was
                // already closed.
                if(pd!=null&&pd.isShowing()){
                    pd.cancel();
                }
                break;
            default:
                break;
            }
        };
    };
    /**
     * Builds every cell view up front, hidden except for the background image; onCreate runs on
     * the UI thread, so runOnUiThread executes the Runnable immediately and the grid exists before
     * showUI starts.
     */
    private   void init() {
        title = (TextView) findViewById(R.id.title);
        back=(ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        out_ll = (LinearLayout) findViewById(R.id.out_ll);

        runOnUiThread(new Runnable() {

            @Override
            public void run() {


                for(int i=0;i<11;i++){
                    rowLayouts[i] = new LinearLayout(getApplicationContext());
                    LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    rowLayouts[i].setLayoutParams(sp_params);
                    if(i<10){
                        for(int j=0;j<3;j++){
                            horizontalLayouts[i][j]= new RelativeLayout(getApplicationContext());
                            // Each cell is width by width; with a 1080 px screen, width is 360 and
                            // every cell is 360 by 360 px.
                            LinearLayout.LayoutParams sp_params_hor = new LinearLayout.LayoutParams( width,width);
                            horizontalLayouts[i][j].setLayoutParams(sp_params_hor);


                            icon_back[i][j] = new ImageView(getApplicationContext());
                            LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            icon_back[i][j].setLayoutParams(sp);
                            // Added first so it is drawn beneath the label, bar and badge;
                            // confirmUI later sets the set artwork as its background.
                            horizontalLayouts[i][j].addView(icon_back[i][j]);


                            // The horizontal bar with the progress_1 drawable is passed on to
                            // DownAsyncTask together with the cell's label and badge.
                            progressBars[i][j]=new  ProgressBar(getApplicationContext(), null, android.R.attr.progressBarStyleHorizontal);
                            progressBars[i][j].setProgressDrawable(TpoActivity.this.getResources()
                                    .getDrawable(R.drawable.progress_1));

                            content[i][j]=new TextView(getApplicationContext());
                            content[i][j].setText("0%");
                            content[i][j].setTextColor(getResources().getColor(R.color.tpo_true_color));


                            icon[i][j] = new ImageView(getApplicationContext());
                            icon[i][j].setImageResource(R.drawable.tpo_downloaded_bg);

                            // The bar is width-10 px wide and 6 px tall with a top margin of
                            // width-16, so for width 360 it sits 344 px down, near the cell's
                            // bottom edge.
                            RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(width-10, 6);
                            mLayoutParams.leftMargin = DensityUtil.dip2px(
                                    getApplicationContext(), 10);
                            mLayoutParams.rightMargin =  DensityUtil.dip2px(
                                    getApplicationContext(), 10);
                            mLayoutParams.bottomMargin = 10;
                            mLayoutParams.topMargin = width-16;
                            mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            progressBars[i][j].setLayoutParams(mLayoutParams);
                            RelativeLayout.LayoutParams mLayoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                            mLayoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            // The percentage label is centred horizontally and placed 34 dp above
                            // the bottom of the cell.
                            mLayoutParams1.setMargins(0, width-DensityUtil.dip2px(
                                    getApplicationContext(), 34), 0, 0);
                            content[i][j].setLayoutParams(mLayoutParams1);
                            RelativeLayout.LayoutParams mLayoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            mLayoutParams2.rightMargin = DensityUtil.dip2px(
                                    getApplicationContext(), 10);
                            // The badge's left margin of width minus 20 dp and top margin of
                            // width-20 px put it in the cell's bottom-right corner.
                            mLayoutParams2.leftMargin = width-DensityUtil.dip2px(
                                    getApplicationContext(), 20);
                            mLayoutParams2.bottomMargin = 10;
                            mLayoutParams2.topMargin =  width-20;
                            icon[i][j].setLayoutParams(mLayoutParams2);

                            horizontalLayouts[i][j].addView(content[i][j]);
                            horizontalLayouts[i][j].addView(progressBars[i][j]);
                            horizontalLayouts[i][j].addView(icon[i][j]);

                            rowLayouts[i].addView(horizontalLayouts[i][j]);

                            // Label, bar and badge start hidden; choose1 makes the badge visible
                            // for sets that are not yet learned.
                            content[i][j].setVisibility(View.GONE);
                            progressBars[i][j].setVisibility(View.GONE);
                            icon[i][j].setVisibility(View.GONE);
                            // Every cell shares this listener, and onClick finds the tapped cell
                            // by comparing view identity.
                            horizontalLayouts[i][j].setOnClickListener(TpoActivity.this);
                        }
                    }else{
                        // Row 10 holds the single last cell, set 31, built with the same views and
                        // margins as the three-cell rows.
                        horizontalLayouts[i][0]= new RelativeLayout(getApplicationContext());
                        LinearLayout.LayoutParams sp_params_hor = new LinearLayout.LayoutParams( width,width);
                        horizontalLayouts[i][0].setLayoutParams(sp_params_hor);


                        icon_back[i][0] = new ImageView(getApplicationContext());
                        LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        icon_back[i][0].setLayoutParams(sp);
                        horizontalLayouts[i][0].addView(icon_back[i][0]);

                        progressBars[i][0]=new  ProgressBar(getApplicationContext(), null, android.R.attr.progressBarStyleHorizontal);
                        progressBars[i][0].setProgressDrawable(TpoActivity.this.getResources()
                                .getDrawable(R.drawable.progress_1));

                        content[i][0]=new TextView(getApplicationContext());
                        content[i][0].setText("0%");
                        content[i][0].setTextColor(getResources().getColor(R.color.tpo_true_color));
                        icon[i][0] = new ImageView(getApplicationContext());
                        icon[i][0].setImageResource(R.drawable.tpo_downloaded_bg);


                        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(width-10, 6);
                        mLayoutParams.leftMargin = DensityUtil.dip2px(
                                getApplicationContext(), 10);
                        mLayoutParams.rightMargin =  DensityUtil.dip2px(
                                getApplicationContext(), 10);
                        mLayoutParams.bottomMargin = 10;
                        mLayoutParams.topMargin = width-16;
                        mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        progressBars[i][0].setLayoutParams(mLayoutParams);

                        RelativeLayout.LayoutParams mLayoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                        mLayoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        mLayoutParams1.setMargins(0, width-DensityUtil.dip2px(
                                getApplicationContext(), 34), 0, 0);
                        content[i][0].setLayoutParams(mLayoutParams1);
                        RelativeLayout.LayoutParams mLayoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        mLayoutParams2.rightMargin = DensityUtil.dip2px(
                                getApplicationContext(), 10);
                        mLayoutParams2.leftMargin = width-DensityUtil.dip2px(
                                getApplicationContext(), 20);
                        mLayoutParams2.bottomMargin = 10;
                        mLayoutParams2.topMargin =  width-20;
                        icon[i][0].setLayoutParams(mLayoutParams2);

                        horizontalLayouts[i][0].addView(content[i][0]);
                        horizontalLayouts[i][0].addView(progressBars[i][0]);
                        horizontalLayouts[i][0].addView(icon[i][0]);

                        rowLayouts[i].addView(horizontalLayouts[i][0]);

                        content[i][0].setVisibility(View.GONE);
                        progressBars[i][0].setVisibility(View.GONE);
                        icon[i][0].setVisibility(View.GONE);
                        horizontalLayouts[i][0].setOnClickListener(TpoActivity.this);
                    }

                    // Rows are appended in order, so row i shows sets 3i+1 to 3i+3.
                    out_ll.addView(rowLayouts[i]);
                }
            }
        });
    }

    /**
     * Passes the 0-based index i*3+j, so row 2 column 1 gives index 7 and row 10 gives index 30.
     */
    private void showBtn() {
        for(int i=0;i<11;i++){
            if(i<10){
                for(int j=0;j<3;j++){
                    choose1(i * 3 + j,icon_back[i][j]);
                }}else {
                    choose1(i*3,icon_back[i][0]);
                }

        }
    }


    /**
     * One decoded bitmap per set, kept so onDestroy can recycle them.
     */
    private Bitmap[] bitmaps = new Bitmap[31];
    /**
     * Decodes the raw resource at full size, since a sample size of 1 means no downscaling, stores
     * the bitmap in bitmaps[j], and sets it as the cell background.
     */
    private void confirmUI(final int j, final ImageView cell, int background) {
        InputStream inputStream = this.getResources().openRawResource(background);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        bitmaps[j] = BitmapFactory.decodeStream(inputStream, null, options);
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable drawable = Tools.convertBitmap2Drawable(bitmaps[j]);
        cell.setBackgroundDrawable(drawable);
    }

    private void choose1(final int j, final ImageView cell) {
        if(label==1){
            // With label 1 every cell gets its itemfont artwork and no download state is checked.
            confirmUI(j, cell, Final.itemfont[j]);
            Log.i("bbb", "---------==========" + String.valueOf(j + 1) + "      " + dblearn.isLearned(String.valueOf(j + 1)));
            if(!dblearn.isLearned(String.valueOf(j + 1))){
                // j/3 and j%3 recover the row and column, so j=7 selects icon[2][1] and j=30
                // selects icon[10][0].
                icon[j/3][j%3].setVisibility(View.VISIBLE);
            }else{
                icon[j/3][j%3].setVisibility(View.GONE);

            }
        }else{
            // Relies on url being loaded. When j equals url.size(), the condition still passes;
            // only partsRecorded is read below, not url.
            if(j <= url.size()){
                int num=0;
                // Counts which of parts 1 to 6 exist; for index 7 and part 3 the name is 8-3.mp3,
                // under Final.audiopath when an SD card is present and under the app data
                // directory otherwise.
                for(int k=1;k<=6;k++){
                    if (SdcardEx.ExistSDCard()) {
                        File file =new File(Final.audiopath+"xiaomatuofu/audio/" + (j+1)+"-"+k+".mp3");
                        if(file.exists()){
                            num++;
                        }
                    }else{
                        File file=new File("/data/data/com.jalrodex.tuofu/audio/" + (j+1)+"-"+k+".mp3");
                        if(file.exists()){
                            num++;
                        }
                    }
                }
                // A set counts as ready only when all six files exist and its database flag is
                // true; then its state becomes 2 and it gets the itemfont artwork, otherwise it
                // gets itemback and its state is left as it was.
                if(num==6){
                    if (num == 6&&partsRecorded.get(j)) {
                        downloadStates[j]=2;
                        confirmUI(j, cell, Final.itemfont[j]);
                        if(!dblearn.isLearned(String.valueOf(j+1))){
                            icon[j/3][j%3].setVisibility(View.VISIBLE);
                        }else{
                            icon[j/3][j%3].setVisibility(View.GONE);
                        }
                    } else {
                        confirmUI(j, cell, Final.itemback[j]);
                    }
                }else{
                    confirmUI(j, cell, Final.itemback[j]);
                }

            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees each decoded background once the activity is destroyed.
        for (int i = 0; i < bitmaps.length; i++) {
            if (null != bitmaps[i]) {
                bitmaps[i].recycle();
                bitmaps[i] = null;
            }
        }
    }
    private  void get(){
        // Integer division truncates, so both 1080 and 1081 px screens give a width of 360.
        int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
        width = (int) (windowWidth * 1.0 / 3);
    }

    @Override
    public void onClick(View v) {
        // After closeActivity the loop below still runs, but the back button matches no cell, so
        // nothing else happens.
        if(v==back){
            closeActivity();
        }

        for(int i=0;i<11;i++){
            if(i<10){
                for(int j=0;j<3;j++){
                    if(v==horizontalLayouts[i][j]){

                        // Converts the cell to its 1-based set number, e.g. row 3 column 2 gives
                        // 3*3+2+1 = 12.
                        choose(i*3+j+1,icon_back[i][j],progressBars[i][j],content[i][j],icon[i][j]);
                    }
                }
            }else {
                if(v== horizontalLayouts[i][0]){
                    choose(i*3+0+1,icon_back[i][0],progressBars[i][0],content[i][0],icon[i][0]);
                }
            }
        }
    }
    /**
     * Finishes at once unless some isDown flag is true, in which case a confirmation dialog asks
     * first and its confirm button cancels downAsyncTask before finishing.
     */
    private void closeActivity() {
        boolean isFlag=false;
        for(Boolean isd:isDown){
            if(isd){
                isFlag=true;
                break;
            }
        }
        if(isFlag){
            dialog.showDgLogin(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    downAsyncTask.cancel(true);
                    dialog.dlg.dismiss();
                    finish();
                }
            }, "正在下载，退出将停止下载，你确定？");
        }else{
            finish();
        }
    }

    /**
     * The back key goes to closeActivity alone, which asks first while a download runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * j is the 1-based set number. Index j-1 is used for downloadStates, isDown, partsRecorded and url.
     */
    private  void choose(int j, ImageView cell, ProgressBar progressBar, TextView content, ImageView icon) {
        // With label 1 the set opens at once, passing its number and label to TPONumber, recording
        // it as learned, hiding its badge and sending a click event.
        if(label==1) {
            Intent intent = new Intent(getApplicationContext(), TPONumber.class);
            intent.putExtra("com.jalrodex.tpo", j);
            intent.putExtra("label", label);
            startActivity(intent);
            StaticData.TPO_number = "TPO" + j;
            dblearn.insert(String.valueOf(j), 1);
            this.icon[(j - 1) / 3][(j - 1) % 3].setVisibility(View.GONE);
            SendAction.message(getApplicationContext(), "TPO", "TPO", "" +
                    "click","002_TPO_list_TPO"+j);
        } else {
            // A part's URL is added when its file is missing or the set's database flag is false;
            // with the flag false all six URLs are added even if the files exist.
            videourl=new ArrayList<String>();
            for(int i=1;i<=6;i++){
                if (SdcardEx.ExistSDCard()) {
                    File file =new File(Final.audiopath+"xiaomatuofu/audio/" + (j)+"-"+i+".mp3");
                    if(!file.exists()||!partsRecorded.get(j-1)){
                        videourl.add("http://audio.example/bbs/app/tpojiexi/"+(j)+"-"+i+".mp3");

                    }
                }else{
                    File file=new File("/data/data/com.jalrodex.tuofu/audio/" + (j)+"-"+i+".mp3");
                    if(!file.exists()||!partsRecorded.get(j-1)){
                        videourl.add("http://audio.example/bbs/app/tpojiexi/"+(j)+"-"+i+".mp3");

                    }
                }
            }
            // The set opens only when nothing is left to fetch and its state is 2, which choose1
            // or handler message 0 set.
            if((videourl == null || videourl.size() == 0) && this.downloadStates[j - 1] == 2) {
                Intent intent = new Intent(getApplicationContext(),TPONumber.class);
                intent.putExtra("com.jalrodex.tpo", j);
                intent.putExtra("label", label);
                startActivity(intent);
                StaticData.TPO_number = "TPO" + j;
                dblearn.insert(String.valueOf(j), 1);
                this.icon[(j - 1) / 3][(j - 1) % 3].setVisibility(View.GONE);
                SendAction.message(getApplicationContext(), "TPO", "TPO", "" +
                        "click","002_TPO_list_TPO"+j);
            } else if(this.downloadStates[j - 1] == 0){
                int type = NetWork.getAPNType(getApplicationContext());
                // Only when read_wifi returns 0 and getAPNType returns 2 does showNetDg ask first;
                // every other case starts the download right away.
                if (save.read_wifi() == 0 && type == 2) {

                    this.showNetDg(j, cell, progressBar, content, icon);
                } else {
                    // Set before the task is created so a back press in the meantime still gets
                    // the confirmation dialog.
                    TpoActivity.isDown.set(j - 1, true);

                    Toast.makeText(getApplicationContext(), "开始下载音频，请稍等", 3000).show();

                    // The task gets the 0-based index, the cell's views, the set's url entry and
                    // the list of missing part URLs, plus the shared flag list and static handler
                    // below.
                    downAsyncTask = new DownAsyncTask(
                            getApplicationContext(), j- 1, progressBar, cell,
                            url.get(j - 1).getUrl(),videourl,content,icon);
                    downAsyncTask.isDown = isDown;
                    downAsyncTask.handler = handler;
                    downAsyncTask.execute(new String[]{url.get(j - 1).getUrl()});
                    // Marking the set as downloading sends later taps to the toast branch below
                    // instead of starting a second task; handler later moves the state to 2 on
                    // success or back to 0 on failure.
                    this.downloadStates[j - 1] = 1;
                }
            }else if(this.downloadStates[j - 1] == 1){
                Toast.makeText(getApplicationContext(), "正在下载中，不要频繁操作", 3000).show();
            }

        }



    }
    /**
     * Asks before downloading; both buttons store 1 through toSave_wifi, but only the yes button
     * starts the download, repeating the steps choose takes with the same set number and views.
     */
    public void showNetDg(final int j, final ImageView cell, final ProgressBar progressBar, final TextView content, final ImageView icon) {
        final AlertDialog myNetDg = new AlertDialog.Builder(TpoActivity.this).create();
        myNetDg.show();
        View view = LayoutInflater.from(TpoActivity.this).inflate(R.layout.common_dialog_wifi, null);
        // The custom layout replaces the dialog content only after show, and its yes and no views
        // are then looked up inside that layout.
        myNetDg.setContentView(view);

        TextView yes = (TextView) view.findViewById(R.id.test_yes);
        TextView no = (TextView) view.findViewById(R.id.test_no);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.xm_common_tittle_ll);

        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myNetDg.cancel();
                myNetDg.dismiss();
                save.toSave_wifi(getApplicationContext(), 1);

            }
        });

        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myNetDg.cancel();
                myNetDg.dismiss();
                save.toSave_wifi(getApplicationContext(), 1);
                Toast.makeText(getApplicationContext(), "开始下载音频，请稍等", 3000).show();
                // As in choose, the flag is set before the task exists so closeActivity asks
                // before leaving.
                TpoActivity.isDown.set(j - 1, true);
                downAsyncTask = new DownAsyncTask(TpoActivity.this, j- 1, progressBar, cell,
                        url.get(j - 1).getUrl(),videourl,content,icon);
                downAsyncTask.isDown = isDown;
                downAsyncTask.handler = handler;
                downAsyncTask.execute(new String[]{url.get(j - 1).getUrl()});
                TpoActivity.this.downloadStates[j - 1] = 1;
            }
        });
    }
    protected void onPause() {
        super.onPause();
        // Paired with JPushInterface.onResume below, so push statistics see each time the page is
        // paused and resumed.
        JPushInterface.onPause(TpoActivity.this);
    }

    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(TpoActivity.this);

        // Reports a view of the TPO page each time the activity comes to the front.
        SendAction.message1(getApplicationContext(), "TPO");
    }
}
