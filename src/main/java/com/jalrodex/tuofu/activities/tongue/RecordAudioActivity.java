/*
 * Records microphone audio into an AMR file, plays the take back and uploads it, and also opens
 * related practice screens. onCreate calls initView, which reads the intent extras, fills the
 * title and prompt, and wires the click listeners. It then calls execData, which builds the
 * countdown timer, player and cache helpers. Two ints, status for recording and playStatus for
 * playback, both take the values Record (0) and Pause (1), and each button checks them so
 * recording, playback and upload exclude one another. record() sets recordPath, which play(), the
 * upload thread and stopRecord read. The upload runs on a background thread and reports back
 * through handler.
 */
package com.jalrodex.tuofu.activities.tongue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.tuofu.a.R;
import com.jalrodex.tuofu.constant.ConstantValue;
import com.jalrodex.tuofu.constant.GloableParameters;
import com.jalrodex.tuofu.engine.UserEngine;
import com.jalrodex.tuofu.entities.UserData;
import com.jalrodex.tuofu.utiles.BeanFactory;
import com.jalrodex.tuofu.utiles.FileOperate;
import com.jalrodex.tuofu.utiles.MyCacheUtil;
import com.jalrodex.tuofu.utiles.MyCacheUtilRecoder;
import com.jalrodex.tuofu.utiles.http.NetWork;

import java.io.File;
import java.text.DecimalFormat;
import java.util.UUID;

public class RecordAudioActivity extends Activity {
    private String title;
    private int label;
    private String content, id, userID;
    private Intent intent;
    private TextView title_text, tv_msg, tv_play, tv_save;
    private Button btn_add_exec;
    private ImageView iv_cang, iv_back, iv_laba;
    private TextView tv_rec;
    private TextView tv_exec, tv_audio, tv_sample;
    private Animation anim_in, anim_out;
    private RelativeLayout iv_show;
    private LinearLayout ll_bottom, ll_play;
    /**
     * Both start at Pause, so the first tap on the record button starts a take and playback is not
     * treated as running.
     */
    private int playStatus = 1, status = 1;
    private static final int Record = 0, Pause = 1;
    private static final int audio_play = 0, audio_pause = 1;
    /**
     * Seconds; the countdown length in execData and the elapsed-time arithmetic in onTick both
     * derive from it.
     */
    private static final int MaxTime = 45;//最大录音时长
    private MediaPlayer mediaPlayer;
    private MediaRecorder mediaRecorder;
    private MyCacheUtil myCacheUtil;
    private MyCacheUtilRecoder myCacheUtilRecoder;
    /**
     * recordPath is the file of the latest take, set by record() even if preparing then fails;
     * recordLsPath remembers it so the next take can delete it; aliyunPath holds the remote path
     * returned by uploadFile.
     */
    private String recordLsPath, recordPath, aliyunPath;
    private UserData userData;
    private ProgressDialog pd;//等待框

    /**
     * Built on the main thread during activity construction, so handleMessage runs there and may
     * touch views. The upload thread sends 2 (no reply or exception), 3 (server code 1) or 4
     * (other code, or no remote path). Every case dismisses pd, which waitFor created before the
     * thread started.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Toast.makeText(RecordAudioActivity.this, "提交数据失败，请检查你的网络", Toast.LENGTH_SHORT).show();
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    break;
                case 3:
                    Toast.makeText(RecordAudioActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    break;
                case 4:
                    Toast.makeText(RecordAudioActivity.this, "提交失败，请重新提交", Toast.LENGTH_SHORT).show();
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                    break;
            }

        }
    };
    /**
     * Regenerated by each record() call; it names the .amr file and is passed to uploadFile, so
     * the upload always refers to the latest take.
     */
    private UUID uuid;
    private AudioTimeCount time;
    private DecimalFormat dfInt;
    /**
     * audioTime is whole seconds remaining and audioTimeLength is seconds elapsed, both set in
     * onTick; the elapsed value is shown again when playback completes.
     */
    public int audioTime;
    public int audioTimeLength;

    @Override
    protected void onCreate(Bundle arg) {
        super.onCreate(arg);
        setContentView(R.layout.record_audio_layout);
        // The listeners added in initView use time, mediaPlayer and dfInt from execData. They only
        // fire after onCreate returns, by which point both calls have run.
        initView();
        execData();

    }

    private void initView() {
        title_text = (TextView) findViewById(R.id.record_audio_title);
        iv_back = (ImageView) findViewById(R.id.record_audio_tv_title);
        btn_add_exec = (Button) findViewById(R.id.record_audio_layout_btn_exec);
        tv_msg = (TextView) findViewById(R.id.record_audio_layout_tv_msg);
        tv_rec = (TextView) findViewById(R.id.record_audio_tv_rec);
        tv_play = (TextView) findViewById(R.id.record_audio_tv_play);
        tv_save = (TextView) findViewById(R.id.record_audio_tv_save);
        iv_show = (RelativeLayout) findViewById(R.id.record_audio_show);
        ll_bottom = (LinearLayout) findViewById(R.id.record_audio_ll_bottom);
        tv_exec = (TextView) findViewById(R.id.my_exec);
        tv_audio = (TextView) findViewById(R.id.share_audio);
        tv_sample = (TextView) findViewById(R.id.sample_answer);
        iv_cang = (ImageView) findViewById(R.id.record_audio_iv_cang);
        iv_laba = (ImageView) findViewById(R.id.record_iv_audio);
        ll_play = (LinearLayout) findViewById(R.id.record_audio_fl);
        anim_in = AnimationUtils.loadAnimation(this, R.anim.audio_in);
        anim_out = AnimationUtils.loadAnimation(this, R.anim.audio_out);

        // Must run before the checks below, because it fills title and content from the intent; a
        // missing extra leaves the layout's own text in place.
        receiveMessage();
        if (title != null && title.length() != 0)
            title_text.setText(title);
        if (content != null && content.length() != 0)
            tv_msg.setText(content);
        onClickListener();
    }

    private void receiveMessage() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        Log.i("haha", "id-------" + id);
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        // Defaults to -1 when the extra is absent; only label 1 enables the sample-answer screen
        // below.
        label = intent.getIntExtra("label", -1);
        userID = intent.getStringExtra("student_id");
    }

    private void execData() {
        // The span is MaxTime seconds and ticks once per second. Change MaxTime together with
        // the 44 checked in onTick.
        time = new AudioTimeCount(MaxTime * 1000, 1000);

        mediaPlayer = new MediaPlayer();
        myCacheUtil = MyCacheUtil.getInstance(this);
        myCacheUtilRecoder = MyCacheUtilRecoder.getInstance(this);
        // Pads seconds to two digits, e.g. 7 becomes "07" and 44 stays "44".
        dfInt = new DecimalFormat("00");
    }

    /*初始化事件监听*/
    private void onClickListener() {
        // Forwards the question id, student id and label so the other screen shows answers to the
        // same question.
        tv_audio.setOnClickListener(new View.OnClickListener() {//其它学生答案
            @Override
            public void onClick(View v) {
                intent = new Intent(RecordAudioActivity.this, TongueOtherAudio.class);
                intent.putExtra("id", id);
                intent.putExtra("student_id", userID);
                intent.putExtra("label", label);
                startActivity(intent);
            }
        });
        //退出Activity
        iv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RecordAudioActivity.this.finish();
            }
        });
        tv_sample.setOnClickListener(new View.OnClickListener() {// 范文
            public void onClick(View v) {
                // Only label 1 opens the sample screen; its audio and sample extras are passed
                // straight through from this activity's own intent.
                if (label == 1) {
                    intent = new Intent(RecordAudioActivity.this, SampleAnswer.class);
                    intent.putExtra("content", content);
                    intent.putExtra("audio", getIntent().getStringExtra("audio"));
                    intent.putExtra("sample", getIntent().getStringExtra("sample"));
                    startActivity(intent);
                }
            }
        });
        tv_exec.setOnClickListener(new View.OnClickListener() {// 我的练习
            public void onClick(View v) {
                intent = new Intent(RecordAudioActivity.this, RecordExecActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("student_id", userID);
                intent.putExtra("label", label);
                startActivity(intent);
            }
        });
        btn_add_exec.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        //题干
        tv_msg.setOnClickListener(new View.OnClickListener() {// 题干
            public void onClick(View v) {

            }
        });
        //开始/停止录音
        tv_rec.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.i("bbb", "playStatus--" + playStatus + "      " + status);
                // Recording is ignored while a playback is marked as running (playStatus Record).
                if (playStatus != Record) {
                    iv_laba.setVisibility(View.GONE);
                    // Pause means no take is running. The previous unsaved file is deleted first,
                    // so at most one local take from this screen stays on disk.
                    if (status == Pause) {
                        if (recordLsPath != null && recordLsPath.length() != 0) {
                            deleteMyFile(recordLsPath);
                            Toast.makeText(RecordAudioActivity.this, "原未保存的音频文件已删除！", Toast.LENGTH_SHORT).show();
                        }
                        // The timer and state change only when record() returns true; on failure
                        // status stays Pause and the button is unchanged.
                        if (record()) {
                            time.start();//开始计时
                            status = Record;
                            // record() has just pointed recordPath at the new file, so this take
                            // becomes the one removed by the next take.
                            recordLsPath = recordPath;
                            tv_rec.setBackgroundResource(R.drawable.record_play_pause);
                        }

                    } else if (status == Record) {//正在录音时停止录音

                        // The timer is cancelled first so that no later tick or onFinish stops the
                        // same take again.
                        time.cancel();
                        stopRecord();
                        status = Pause;

                        tv_rec.setBackgroundResource(R.drawable.record_play_audio);

                        ll_play.setBackgroundResource(R.drawable.record_playing);
                    }
                }
            }
        });
        //点击回访录音
        ll_play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Taps are ignored while recording.
                if (status != Record) {
                    // A tap is ignored only when the player is actually playing while playStatus
                    // is not Record; otherwise it either stops or starts playback.
                    if (playStatus == Record || mediaPlayer == null || mediaPlayer.isPlaying() == false) {
                        // reset() returns the player to its idle state; this halts any running
                        // playback and lets play() set a data source again.
                        if (mediaPlayer != null) mediaPlayer.reset();
                        if (playStatus == Record) {//正在播放时停止播放
                            stopPlay();

                            ll_play.setBackgroundResource(R.drawable.record_default);
                            iv_laba.setVisibility(View.GONE);
                            playStatus = Pause;

                        } else {//开始播放录音

                            tv_play.setText("点击可回访录音");
                            ll_play.setBackgroundResource(R.drawable.record_anim);
                            tv_rec.setBackgroundResource(R.drawable.record_play_ing);
                            iv_laba.setBackgroundResource(R.drawable.list_laba_final);
                            iv_laba.setVisibility(View.VISIBLE);
                            play();
                            playStatus = Record;
                        }
                    }
                }

            }
        });

        tv_save.setOnClickListener(new View.OnClickListener() {//上传录音
            public void onClick(View v) {
                // 上传录音文件
                if (status != Record && playStatus != Record) {
                    boolean  net=NetWork.netIsAvailable(getApplicationContext());
                    if(net) {
                        // A non-null path can still name a missing file, e.g. one deleted by
                        // stopRecord after stop() failed, so the file check follows.
                        if (recordPath != null && recordPath != "") {

                            boolean isFile = FileOperate.isFile(recordPath);
                            if (!isFile) {

                                Toast.makeText(getApplicationContext(), "本地音频不存在", Toast.LENGTH_SHORT).show();
                            } else {
                                // The dialog is created before the thread so that handler always
                                // finds pd set.
                                waitFor("正在提交录音，请稍后......");

                                new Thread() {
                                    public void run() {

                                        try {

                                            // Network calls run off the main thread. A null remote
                                            // path counts as a rejected upload (message 4), not a
                                            // network error.
                                            aliyunPath = BeanFactory.getImpl(UserEngine.class).uploadFile(recordPath, "Audio", uuid);

                                            if (aliyunPath != null) {
                                                // Sends the student id, question id, remote path and
                                                // label; a reply whose code is 1 is the only success
                                                // (message 3).
                                                userData = BeanFactory.getImpl(UserEngine.class).saveaudio("http://app.example/v1/api/audio_upload", userID, id, aliyunPath, label);
                                                if (userData == null) {
                                                    handler.sendEmptyMessage(2);

                                                } else if (userData.getCode() == 1) {
                                                    handler.sendEmptyMessage(3);

                                                } else {
                                                    handler.sendEmptyMessage(4);
                                                }
                                            } else {
                                                handler.sendEmptyMessage(4);
                                            }
                                        } catch (Exception e) {

                                            e.printStackTrace();
                                            handler.sendEmptyMessage(2);
                                        }
                                    }

                                }.start();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "请先录音", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(),"请检查你的网络",Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        // iv_show and iv_cang toggle the bottom panel. clearAnimation first stops any running
        // animation, so the new one starts from a known state.
        iv_show.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                iv_show.setVisibility(View.GONE);
                ll_bottom.clearAnimation();
                ll_bottom.setVisibility(View.VISIBLE);
                ll_bottom.startAnimation(anim_in);
            }
        });
        iv_cang.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ll_bottom.clearAnimation();
                ll_bottom.startAnimation(anim_out);
                ll_bottom.setVisibility(View.GONE);
                iv_show.setVisibility(View.VISIBLE);
            }
        });
    }


    private void stopRecord() {//停止录音
        // A second call finds mediaRecorder null and does nothing; onTick, onFinish, the stop
        // button and onDestroy can all reach this.
        if (mediaRecorder != null) {

            // stop() finalises the output file; it throws when no audio was captured yet, and the
            // unusable file is then deleted. The recorder is then released and set to null, so
            // record() builds a new one next time.
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
                deleteMyFile(recordPath);
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Only a running recording is stopped here; the player is not released.
        if (status == Record) {
            stopRecord();

        }


    }


    /**
     * Stop and reset happen only while audio is playing; an idle player is left as is.
     */
    private void stopPlay() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        }


    }


    /**
     * Returns true only when the recorder has started. The file goes to the external cache path
     * when a card is present; otherwise it goes to GloableParameters.cacheDir, unless that is
     * null, empty or the text "null", in which case a toast is shown and false is returned. Calls
     * go in the order MediaRecorder requires: source, format, file, encoder, prepare, start. A
     * state error from a changed order lands in the catch and gives false.
     */
    public boolean record() {//开始录音
        boolean isSuccess = false;

        try {
            uuid = UUID.randomUUID();
            if (myCacheUtil.ExistSDCard()) {
                // For example <cache path>/<uuid>.amr, so each take gets a unique name.
                recordPath = ConstantValue.MyCachePath + "/" + uuid + ".amr";
            } else {
                if (GloableParameters.cacheDir != null && GloableParameters.cacheDir.length() > 0 && !"null".equals(GloableParameters.cacheDir)) {
                    recordPath = GloableParameters.cacheDir + "/" + uuid + ".amr";
                } else {
                    Toast.makeText(getApplicationContext(), "请检查内存卡", Toast.LENGTH_SHORT).show();
                    return isSuccess;
                }
            }

            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();

            }
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

            mediaRecorder.setOutputFile(recordPath);

            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

            mediaRecorder.prepare();

            mediaRecorder.start();

            isSuccess = true;

        } catch (Exception e) {
            e.printStackTrace();
            // A recorder that failed to prepare or start is released, so the next take builds a
            // new one.
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }


        return isSuccess;
    }

    private void play() {//播放录音


        try {

            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }


            // Listeners are set again on every play. onError returns false, so the player then
            // also calls onCompletion, which restores the idle UI.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                public boolean onError(MediaPlayer mp, int what, int extra) {

                    playStatus = Pause;
                    Toast.makeText(getApplicationContext(), "播放失败", Toast.LENGTH_SHORT).show();
                    return false;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                public void onCompletion(MediaPlayer mp) {

                    playStatus = Pause;
                    iv_laba.setVisibility(View.GONE);
                    ll_play.setBackgroundResource(R.drawable.record_default);
                    // Shows the length of the last take as counted by the timer, e.g. "07S".
                    tv_play.setText(dfInt.format(audioTimeLength) + "S");
                    Toast.makeText(getApplicationContext(), "播放完成", Toast.LENGTH_SHORT).show();
                }
            });

            // The stream type has to be set before prepare() to take effect.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayer.setDataSource(recordPath);
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (Exception e) {

            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "录音不存在", Toast.LENGTH_LONG).show();
            playStatus = Pause;
        }

    }

    /*删除音频文件*/
    private void deleteMyFile(String path) {
        // A null path is ignored, and the result of delete() is not checked.
        if (path != null) {

            File file = new File(path);
            if (file.exists()) {

                file.delete();
            }
        }
    }

    /**
     * 创建文件夹
     */
    private void createFileFolder() {
        // When external storage is mounted it stores the external cache path in dataDir; otherwise
        // it stores the internal cache path in cacheDir. Both branches then create fileCacheDir.
        // Appending "" turns the File into its path string.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            GloableParameters.dataDir = getExternalCacheDir() + "";
            FileOperate.createFolder(GloableParameters.fileCacheDir);
        } else {
            GloableParameters.cacheDir = getCacheDir() + "";
            FileOperate.createFolder(GloableParameters.fileCacheDir);
        }
    }

    /**
     * Creates a new dialog on each call. It cannot be cancelled, so it stays until handler
     * dismisses it when the upload ends.
     */
    public void waitFor(String msg) {//等待框
        pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
        pd.setMessage(msg);
        pd.show();
    }

    /*录音倒计时*/
    public class AudioTimeCount extends CountDownTimer {

        /**
         * millisInFuture is the total span and countDownInterval the tick spacing, both in
         * milliseconds.
         */
        public AudioTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Reached only if the countdown runs out without the 44-second branch cancelling it; it
         * stops the recorder but leaves the buttons unchanged.
         */
        @Override
        public void onFinish() {
            status = Pause;
            stopRecord();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remainder, e.g. 30500 ms left gives audioTime 30 and
            // elapsed 15. Once less than 2000 ms remain, audioTime is 1 and elapsed is 44.
            audioTime = (int) (millisUntilFinished / 1000);
            audioTimeLength = MaxTime - audioTime;
            if (audioTimeLength == 45) {
                audioTimeLength = 45;
            }
            // At 44 elapsed seconds the take ends from inside the tick. Cancelling first means
            // onFinish never runs, and the label and buttons are updated just as for a manual
            // stop.
            if (audioTimeLength == (44)) {
                time.cancel();//取消倒计时
                tv_play.setText(dfInt.format(audioTimeLength) + "S");
                stopRecord();
                status = Pause;
                tv_rec.setBackgroundResource(R.drawable.record_play_audio);
                ll_play.setBackgroundResource(R.drawable.record_playing);
            } else {
                tv_play.setText(dfInt.format(audioTimeLength) + "S");
            }
        }
    }
}
