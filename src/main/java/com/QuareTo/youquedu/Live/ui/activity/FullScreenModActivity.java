/*
 * Plays one lesson video full screen with the Aliyun player and hands the current progress value
 * back to the calling screen when it closes. onCreate reads the stream address, start offset and
 * play-record id from the intent, builds the views and player through initView2, then prepares the
 * stream. The player's prepared, first-frame, seek and completion callbacks drive the inSeek2 and
 * isCompleted2 flags, which gate a once-a-second progress refresh. A background thread and
 * EventBus string events hide the control bar five seconds after it appears. For lessons that are
 * not recorded playback, playering and playered report the start and the end of playback to the
 * server, sharing playerid between them.
 */
package com.QuareTo.youquedu.Live.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.QuareTo.youquedu.Live.model.CatalogModel;
import com.QuareTo.youquedu.Live.model.PlayeredModel;
import com.QuareTo.youquedu.Live.model.PlayeringModel;
import com.QuareTo.youquedu.Live.net.RestClient;
import com.QuareTo.youquedu.R;
import com.QuareTo.youquedu.util.Formatter;
import com.QuareTo.youquedu.util.SharePreferenceUtil;
import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayerview.utils.NetWatchdog;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FullScreenModActivity extends AppCompatActivity {
    private SurfaceView mSurfaceView2;
    /**
     * Created in initVodPlayer2, which runs inside initView2, so it is null until then; the
     * surface callbacks check for null because they can fire before it exists.
     */
    private AliVcMediaPlayer mPlayer2;
    private boolean mMute2 = false;
    /**
     * Set when playback finishes and reset only in replay2; onResume uses it to restart from 0,
     * and a drag after the end does not mark a pending seek.
     */
    private boolean isCompleted2 = false;
    /**
     * True from the end of a user drag until onSeekCompleted or the next frame clears it; while
     * true, showVideoProgressInfo leaves the bar alone so it does not jump back to the old
     * position.
     */
    private boolean inSeek2 = false;

    private TextView positionTxt;
    private TextView durationTxt;
    private SeekBar progressBar;

    private NetWatchdog netWatchdog2;
    /**
     * Play-record id; 0 means none is known, which makes onPrepared request one through playering,
     * and the value is later sent by playered.
     */
    private int playerid;
    private CatalogModel catalogModel;
    // Recorded playback reports neither playering nor playered, as on the course screen.
    private boolean isPlayback;
    /**
     * Both strings are posted on the default EventBus and matched by equals in onEvent, so the
     * texts must stay identical on both sides.
     */
    private static final String VISIBILIBY_SEEKBAR_GONE_FULLSCREEN = "visibilitySeekbar_gone_fullscreen";
    private static final String VISIBILIBY_SEEKBAR_VISIBLE_FULLSCREEN = "visibilitySeekbar_visible_fullscreen";

    @SuppressLint("HandlerLeak")
    private Handler progressUpdateTimer = new Handler() {
        public void handleMessage(Message msg) {
            showVideoProgressInfo();
        }
    };

    private ImageView ivPlayBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen_mod);
        // Lets onEvent receive the bar visibility posts; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Recorded playback (a live lesson that ended) carries only its url in "playback_videourl";
        // any other lesson carries a bundle "bundle" holding a serializable "model".
        String playbackUrl = getIntent().getStringExtra("playback_videourl");
        isPlayback = playbackUrl != null;
        if (isPlayback) {
            catalogModel = new CatalogModel();
            catalogModel.setPlayeraddr(playbackUrl);
        } else {
            catalogModel = (CatalogModel) getIntent().getBundleExtra("bundle").getSerializable("model");
        }
        playerid = getIntent().getIntExtra("playerid", 0);
        // Must run before start2 because it creates mPlayer2; start2 and seekTo below would
        // otherwise hit a null player.
        initView2();
        findViewById(R.id.tv_back).setOnClickListener(v -> toFinish());
        start2(catalogModel.getPlayeraddr());
        // seekValue is the position handed in by the calling screen, 0 when absent; the seek is
        // issued right after prepareToPlay starts.
        mPlayer2.seekTo(getIntent().getIntExtra("seekValue", 0));
        ivPlayBtn = findViewById(R.id.iv_play);
        ivPlayBtn.setImageResource(R.drawable.ic_play_start_circle_outline_white_24dp);
        ivPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlayer2.isPlaying()) {
                    ivPlayBtn.setImageResource(R.drawable.ic_play_pause_circle_outline_white_24dp);
                    pause2();
                } else {
                    if (catalogModel == null) {
                        Toast.makeText(FullScreenModActivity.this, "请选择视频播放！", Toast.LENGTH_SHORT).show();
                    } else {
                        ivPlayBtn.setImageResource(R.drawable.ic_play_start_circle_outline_white_24dp);
                        resume2();
                    }
                }
            }
        });
    }

    private void initView2() {
        mSurfaceView2 = findViewById(R.id.surfaceView);
        // A tap only brings the bar back when it is hidden; the matching hide is scheduled by the
        // SeekBarThread that onEvent starts.
        mSurfaceView2.setOnClickListener(view->{
            //当video的seekbar不可见的时候设置为可见
            if (!isSeekBarShow){
                onEvent(VISIBILIBY_SEEKBAR_VISIBLE_FULLSCREEN);
            }
        });
        // Schedules the first automatic hide five seconds after the screen opens.
        SeekBarThread seekBarThread = new SeekBarThread();
        seekBarThread.start();
        mSurfaceView2.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setKeepScreenOn(true);
                Log.e("lfj0930", "surfaceCreated ");
                if (mPlayer2 != null) {
                    mPlayer2.setVideoSurface(holder.getSurface());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.e("lfj0930", "surfaceChanged ");
                if (mPlayer2 != null) {
                    mPlayer2.setSurfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.e("lfj0930", "surfaceDestroyed ");
            }
        });

        initProgressBar();
        initVodPlayer2();
        // 4G中允许继续播放
        netWatchdog2 = new NetWatchdog(this);
        netWatchdog2.setNetChangeListener(new NetWatchdog.NetChangeListener() {
            @Override
            public void onWifiTo4G() {
                // Playback is paused before the dialog; "sure" reloads the stream from its address
                // through start2 and onPrepared plays it, while "no" leaves it paused.
                if (mPlayer2.isPlaying()) {
                    pause2();
                }
                AlertDialog.Builder dialog = new AlertDialog.Builder(FullScreenModActivity.this);
                dialog.setTitle(getString(R.string.net_change_to_4g));
                dialog.setMessage(getString(R.string.net_change_to_continue));
                dialog.setPositiveButton(getString(R.string.sure_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                start2(catalogModel.getPlayeraddr());
                            }
                        });
                dialog.setNegativeButton(getString(R.string.no), null);
                dialog.create().show();
            }

            @Override
            public void on4GToWifi() {

            }

            @Override
            public void onNetDisconnected() {
                // A lost connection only shows a toast; the player keeps its state.
                Toast.makeText(getApplicationContext(), R.string.net_disconnect, Toast.LENGTH_SHORT)
                        .show();
            }
        });
        netWatchdog2.startWatch();
    }

    /**
     * 初始化进度条
     */
    private void initProgressBar() {
        positionTxt = findViewById(R.id.currentPosition);
        durationTxt = findViewById(R.id.totalDuration);
        progressBar = findViewById(R.id.progress);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPlayer2 != null) {
                    // The bar's range is set from getDuration in showVideoProgressInfo, so its
                    // progress is in the player's position units and can be passed to seekTo
                    // directly.
                    mPlayer2.seekTo(seekBar.getProgress());
                    // After completion inSeek2 stays false; otherwise it holds back progress
                    // refreshes until onSeekCompleted or the next frame clears it.
                    if(isCompleted2) {
                        inSeek2 = false;
                    }else{
                        inSeek2 = true;
                    }
                    Log.d("lfj0929", "onStopTrackingTouch , inSeek= " + inSeek2);
                }
            }
        });
    }


    /**
     * 初始化视频播放器
     */
    @SuppressLint("WrongConstant")
    private void initVodPlayer2() {
        mPlayer2 = new AliVcMediaPlayer(this, mSurfaceView2);

        // 注册错误回调
        mPlayer2.setErrorListener(new MediaPlayer.MediaPlayerErrorListener() {

            @Override
            public void onError(int what, String why) {
                // Any player error stops playback and shows the player's reason after the fixed
                // failure text.
                mPlayer2.stop();
                Toast.makeText(getApplicationContext(),
                        getString(R.string.toast_fail_msg) + why, Toast.LENGTH_SHORT).show();
            }
        });

        // 注册视频缓冲进度更新回调。
        mPlayer2.setBufferingUpdateListener(new MediaPlayer.MediaPlayerBufferingUpdateListener() {

            @Override
            public void onBufferingUpdateListener(int percent) {
                updateBufferingProgress(percent);
            }
        });

        // 注册播放准备回调
        mPlayer2.setPreparedListener(new MediaPlayer.MediaPlayerPreparedListener() {

            @Override
            public void onPrepared() {
                // prepareToPlay in start2 is asynchronous, so playback actually begins here.
                mPlayer2.play();
                // A record is requested only when none came in the intent and the video is not
                // recorded playback; a 200 response stores the new id in playerid.
                if (0 == playerid && !isPlayback)
                    playering();
            }
        });

        mPlayer2.setPcmDataListener(new MediaPlayer.MediaPlayerPcmDataListener() {
            @Override
            public void onPcmData(byte[] dats, int size) {

            }
        });

        // 注册播放完成回调
        mPlayer2.setCompletedListener(new MediaPlayer.MediaPlayerCompletedListener() {

            @Override
            public void onCompleted() {
                isCompleted2 = true;
                // playered runs on every completion of a non-playback lesson with whatever
                // playerid holds at that moment.
                if (!isPlayback)
                    playered();
                // showVideoProgressInfo itself schedules the next refresh, so stopUpdateTimer must
                // come after it to cancel that message and end the loop.
                showVideoProgressInfo();
                stopUpdateTimer();
            }
        });

        // 注册Seek结束回调
        mPlayer2.setSeekCompleteListener(new MediaPlayer.MediaPlayerSeekCompleteListener() {
            @Override
            public void onSeekCompleted() {
                inSeek2 = false;
                Log.d("lfj0929", "MediaPlayerSeekCompleteListener inSeek = " + inSeek2);
            }
        });

        // The listener holds the activity only weakly, so the player's reference does not keep a
        // destroyed screen alive.
        mPlayer2.setFrameInfoListener(new MyFrameInfoListener(this));

        mPlayer2.setStoppedListener(new MediaPlayer.MediaPlayerStoppedListener() {
            @Override
            public void onStopped() {

            }
        });

        mPlayer2.enableNativeLog();
    }

    /**
     * 当第一帧显示时调用
     */
    private void onFrameShow() {
        // The first frame after a prepare or a seek ends any pending seek and starts the
        // once-a-second refresh loop.
        inSeek2 = false;
        showVideoProgressInfo();
    }

    /**
     * 更新缓冲进度条
     * 
     * @param percent
     */
    private void updateBufferingProgress(int percent) {
        // Converts the buffered percentage to a position on the bar's scale: with a duration of
        // 200000 and percent 25 the secondary progress becomes 200000 * 25 / 100 = 50000.
        int secondProgress = (int) (mPlayer2.getDuration() * percent * 1.0f / 100);
        progressBar.setSecondaryProgress(secondProgress);
    }

    /**
     * 显示进度
     */
    private void showVideoProgressInfo() {
        int curPosition = mPlayer2.getCurrentPosition();
        int duration = mPlayer2.getDuration();
        int bufferPosition = mPlayer2.getBufferPosition();
        Log.d("lfj0929", "curPosition = " + curPosition + " , duration = " + duration + " ， inSeek = " + inSeek2);
        // While paused or seeking the labels and bar keep their old values, but the timer is still
        // rescheduled below.
        if (mPlayer2.isPlaying() && !inSeek2) {
            positionTxt.setText(Formatter.formatTime(curPosition));
            durationTxt.setText(Formatter.formatTime(duration));
            progressBar.setMax(duration);
            progressBar.setSecondaryProgress(bufferPosition);
            progressBar.setProgress(curPosition);
        }
        // Rescheduling happens on every call, so the loop keeps running until stopUpdateTimer
        // cancels it.
        startUpdateTimer();
    }

    private void startUpdateTimer() {
        // Dropping the pending message first keeps a single refresh queued, even when several
        // callbacks call this close together.
        progressUpdateTimer.removeMessages(0);
        progressUpdateTimer.sendEmptyMessageDelayed(0, 1000);
    }

    private void stopUpdateTimer() {
        progressUpdateTimer.removeMessages(0);
    }

    /**
     * Set by onStop and cleared by start2; onResume reloads the stream only while it is true.
     */
    private boolean isInVisible;

    private void start2(String url) {
        isInVisible = false;
        Log.e("lfj0929", "VodmodeAtivity start() mPlayer  =  " + mPlayer2);
        if (mPlayer2 != null) {
            try {
                // Exceptions from prepareToPlay are swallowed, so a bad address leaves the player
                // unprepared and onPrepared never fires.
                mPlayer2.prepareToPlay(url);
            } catch (Exception e) {

            }
        }
        // Mute is applied only when on; the default unmuted state needs no call.
        if (mMute2)
            mPlayer2.setMuteMode(mMute2);

        mPlayer2.setPlaySpeed(1.0f);
    }

    private void pause2() {
        if (mPlayer2 != null) {
            mPlayer2.pause();
        }
    }

    private void stop2() {
        if (mPlayer2 != null) {
            // stop is called only while the player reports playing.
            if (mPlayer2.isPlaying()) {
                mPlayer2.stop();
            }
        }
    }

    private void resume2() {
        if (mPlayer2 != null) {
            VcPlayerLog.d("lfj0927", "mPlayer.play");
            mPlayer2.play();
        }
    }

    private void destroy2() {
        if (mPlayer2 != null) {
            // The surface is released before stopping and destroying the player.
            mPlayer2.releaseVideoSurface();
            mPlayer2.stop();
            mPlayer2.destroy();
        }
    }

    private void replay2(String url) {
        Log.d("lfj0929", "VodmodeAtivity replay()");
        // Both flags are cleared so the next refresh and onResume treat the video as unfinished,
        // then the stream is stopped and prepared again.
        isCompleted2 = false;
        inSeek2 = false;
        stop2();
        start2(url);
    }

    private void savePlayerState2() {
        // Only a playing video is paused; a paused or finished one is left as it is.
        if (mPlayer2.isPlaying()) {
            pause2();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mSurfaceView2.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            final ViewGroup.LayoutParams layoutParams = mSurfaceView2.getLayoutParams();
            // Portrait keeps a 16:9 box across the screen width; a 1080-pixel-wide screen gives
            // 1080 * 9 / 16 = 607.5, truncated to 607.
            layoutParams.height = (int) (getWight(this) * 9.0f / 16);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mSurfaceView2.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            ViewGroup.LayoutParams layoutParams = mSurfaceView2.getLayoutParams();
            // Landscape lets the surface fill the whole window.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

    }

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     */
    public static int getWight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (isInVisible) {
            // The stream is reloaded from its address and goes on from where it was paused;
            // onPrepared plays it. A finished video starts again from the beginning.
            int position = isCompleted2 ? 0 : mPlayer2.getCurrentPosition();
            start2(catalogModel.getPlayeraddr());
            // seekTo is issued right after the new prepare starts, the same order onCreate uses
            // for the intent's start offset.
            mPlayer2.seekTo(position);
            ivPlayBtn.setImageResource(R.drawable.ic_play_start_circle_outline_white_24dp);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing here and setting isInVisible makes onResume reload the stream when the screen
        // returns.
        savePlayerState2();
        isInVisible = true;
        ivPlayBtn.setImageResource(R.drawable.ic_play_pause_circle_outline_white_24dp);
    }

    @Override
    protected void onDestroy() {
        // The network watcher stops first, so no 4G dialog can open during teardown, and no progress
        // refresh is left pending. Unregistering matches the register in onCreate.
        netWatchdog2.stopWatch();
        stopUpdateTimer();
        stop2();
        destroy2();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(String msg) {
        // SeekBarThread posts from a background thread, so the view change is moved onto the UI
        // thread; any other string posted on the bus matches neither branch and is ignored.
        runOnUiThread(()->{
            if (VISIBILIBY_SEEKBAR_GONE_FULLSCREEN.equals(msg)){
                LinearLayout ll_seekbar = findViewById(R.id.ll_seekbar);
                ll_seekbar.setVisibility(View.GONE);
                isSeekBarShow = false;
            }else if (VISIBILIBY_SEEKBAR_VISIBLE_FULLSCREEN.equals(msg)){
                LinearLayout ll_seekbar = findViewById(R.id.ll_seekbar);
                ll_seekbar.setVisibility(View.VISIBLE);
                isSeekBarShow = true;
                // Each show schedules its own hide five seconds later through a new thread.
                new SeekBarThread().start();
            }
        });
    }

    @Override
    public void onBackPressed() {
        toFinish();
    }

    private void toFinish() {
        //回退至原页面时，记录并传递seekbar的值
        Intent mIntent = new Intent();
        // seekTemp is the bar's progress, which was last set by the refresh loop or by a drag, so
        // it can lag the player by up to one refresh.
        mIntent.putExtra("seekTemp",progressBar.getProgress());
        // The caller is expected to recognise RESULT_CODE (1010) and read seekTemp from the
        // returned intent.
        setResult(RESULT_CODE,mIntent);
        finish();
    }

    private static class MyFrameInfoListener implements MediaPlayer.MediaPlayerFrameInfoListener {

        /**
         * Cleared by the garbage collector once the activity is gone, after which frame callbacks
         * do nothing.
         */
        private WeakReference<FullScreenModActivity> activityReference;

        public MyFrameInfoListener(FullScreenModActivity activity) {
            activityReference = new WeakReference<FullScreenModActivity>(activity);
        }

        @Override
        public void onFrameInfoListener() {
            FullScreenModActivity activity = activityReference.get();
            if (activity != null) {
                activity.onFrameShow();
            }
        }
    }

    private boolean isSeekBarShow = true;

    private class SeekBarThread extends Thread{

        @Override
        public void run() {
            try {
                // Waits 5000 ms and then asks onEvent to hide the bar; an interrupt during the
                // wait skips the post.
                sleep(1000*5);
                EventBus.getDefault().post(VISIBILIBY_SEEKBAR_GONE_FULLSCREEN);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    final int RESULT_CODE = 1010;

    private void playering(){
        // The request carries the course id and the token saved in shared preferences; the
        // response arrives asynchronously through enqueue.
        RestClient.playering(catalogModel.getCoursemid(),
                SharePreferenceUtil.getString(this, "token"))
                .enqueue(new Callback<PlayeringModel>() {
                    @Override
                    public void onResponse(Call<PlayeringModel> call, Response<PlayeringModel> response) {
                        if (null != response.body()){
                            PlayeringModel playeringModel = response.body();
                            // Only code 200 replaces playerid; any other code, an empty body or a
                            // failure leaves it as it was, which playered then sends.
                            if (200 == playeringModel.getCode()){
                                playerid = playeringModel.getPlayid();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PlayeringModel> call, Throwable t) {

                    }
                });
    }

    private void playered(){
        RestClient.playered(catalogModel.getCoursemid(),playerid,
                SharePreferenceUtil.getString(this, "token"))
                .enqueue(new Callback<PlayeredModel>() {
                    @Override
                    public void onResponse(Call<PlayeredModel> call, Response<PlayeredModel> response) {
                        if (null != response.body()){
                            PlayeredModel playeredModel = response.body();
                            // Any code other than 200 shows the server's message to the user;
                            // network failures are not reported.
                            if (200 != playeredModel.getCode()){
                                Toast.makeText(FullScreenModActivity.this, playeredModel.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PlayeredModel> call, Throwable t) {

                    }
                });
    }
}
