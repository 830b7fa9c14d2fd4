/*
 * Plays one course's lessons, either as a live stream on one AliVcMediaPlayer or as on-demand
 * video on a second player with a seek bar, with detail and catalog tabs below. onCreate builds
 * both players and then fetches the course detail through RestClient. The response selects the
 * first catalog item, and setDataToView passes it to onEvent(CatalogModel), which checks access,
 * swaps the visible surface and calls replay or replay2. Any CatalogModel posted on the default
 * EventBus takes the same path, and String events hide the seek bar or reload the detail after
 * payment. The shared fields catalogModel, isLive, isPlayback and playerid decide which player the
 * lifecycle, network and full-screen handlers act on, while playering and playered report the
 * start and end of play to the server.
 */
package com.QuareTo.youquedu.Live.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.QuareTo.youquedu.Live.adapter.LiveFragmentAdapter;
import com.QuareTo.youquedu.Live.model.BuyCourseModel;
import com.QuareTo.youquedu.Live.model.CatalogModel;
import com.QuareTo.youquedu.Live.model.CollectionModel;
import com.QuareTo.youquedu.Live.model.GetVideoDetailModel;
import com.QuareTo.youquedu.Live.model.PlayeredModel;
import com.QuareTo.youquedu.Live.model.PlayeringModel;
import com.QuareTo.youquedu.Live.net.RestClient;
import com.QuareTo.youquedu.Live.ui.fragment.CatalogFragment;
import com.QuareTo.youquedu.Live.ui.fragment.DetailFragment;
import com.QuareTo.youquedu.R;
import com.QuareTo.youquedu.util.Formatter;
import com.QuareTo.youquedu.util.LoadingDialog;
import com.QuareTo.youquedu.util.NetUtil;
import com.QuareTo.youquedu.util.SharePreferenceUtil;
import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayerview.utils.NetWatchdog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener only for the sign-up text and its container; every other view
 * uses its own listener.
 */
public class LiveActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = LiveActivity.class.getName();

    private CheckedTextView checkedTvCollection;
    private SurfaceView mSurfaceView;
    /**
     * Live-stream player drawn on mSurfaceView; it is built in initVodPlayer, and start, pause,
     * stop and replay act on it.
     */
    private AliVcMediaPlayer mPlayer;
    private boolean mMute = false;
    /**
     * Play record id returned by the server in playering; playered sends it back and the
     * full-screen screens receive it. It stays 0 until the first successful playering response.
     */
    private int playerid;
    private ImageView ivFullScreen;
    private TextView tvSignUp, durationTxt, positionTxt;
    private ImageView ivLiveEnd;
    /**
     * isLive is set by canLoadLiveOrMod when the item's coursetype is 1. isPlayback becomes true
     * only in toStartPlayBack, after a live item ends and has a recorded url; onEvent resets it to
     * false.
     */
    private boolean isLive, isPlayback;
    private String token;
    //长点播
    private SurfaceView mSurfaceView2;
    private boolean isCompleted = false;
    /**
     * Player for on-demand and recorded video, drawn on mSurfaceView2 and driven by start2,
     * pause2, stop2 and replay2.
     */
    private AliVcMediaPlayer mPlayer2;
    private ImageView ivShare;
    private ViewPager viewPager;
    private TabLayout tabs;
    private boolean mMute2 = false;
    private SeekBar progressBar;
    /**
     * True from a user seek until the seek completes or the next frame arrives. While it is true,
     * showVideoProgressInfo leaves the bar alone, so the bar does not jump back to the old
     * position.
     */
    private boolean inSeek2 = false;
    /**
     * Set when the on-demand video finishes and cleared by replay2. After completion a seek does
     * not mark inSeek2, and onResume does not save the final position.
     */
    private boolean isCompleted2 = false;
    /**
     * Position in ms to seek to on the next onResume, taken from the full-screen result or saved
     * from the player; onResume sets it back to 0 once used.
     */
    private int tempSeekToProgressFromFullScreen;
    /**
     * Built in the field initializer, so it posts to the main thread's looper. Each message calls
     * showVideoProgressInfo, which schedules the next message, so a 1 s refresh loop runs until
     * stopUpdateTimer.
     */
    private Handler progressUpdateTimer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showVideoProgressInfo();
        }
    };
    /**
     * onActivityResult reads the seek position only when the full-screen screen returns this code
     * for REQUEST_CODE.
     */
    final int RESULT_CODE = 1010;
    final int REQUEST_CODE = 1;

    private ImageView ivPlayBtn;
    private LoadingDialog loadingDialog;
    private NetWatchdog netWatchdog;//网络监听

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The token is stored before getVideoDetail sends it. The detail callback runs on the main
        // thread only after onCreate returns, so tvSignUp, ivFullScreen and ivPlayBtn, looked up
        // below, are already set when it uses them.
        super.onCreate(savedInstanceState);
        //防止黑屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        setContentView(R.layout.activity_live);
        // Token from the launching intent; it is saved to shared preferences and sent with every
        // RestClient call in this class.
        token = getIntent().getStringExtra("token");
        SharePreferenceUtil.setValue(this, "token", token);
        //注册EventBus
        EventBus.getDefault().register(this);
        initView();
        initView2();
        getVideoDetail();
        ivLiveEnd = findViewById(R.id.iv_live_end);
        ivFullScreen = findViewById(R.id.iv_fullscreen);
        // Live opens the live full-screen screen with the server playerid. Recorded playback
        // passes only the url. Any other type passes the whole catalog item. The last two pass the
        // bar position in ms and use REQUEST_CODE.
        ivFullScreen.setOnClickListener(v -> {
            if (isLive) FullScreenLiveActivity.start(this, catalogModel, playerid);
            else if (isPlayback) {
                if (!TextUtils.isEmpty(catalogModel.getVideoUrl())) {
                    Intent intent = new Intent(this, FullScreenModActivity.class);
                    intent.putExtra("playback_videourl", catalogModel.getVideoUrl());
                    intent.putExtra("seekValue", progressBar.getProgress());
                    startActivityForResult(intent, REQUEST_CODE);
                }
            } else {
                Intent intent = new Intent(this, FullScreenModActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("model", catalogModel);
                intent.putExtra("bundle", mBundle);
                //点播完全控制
                intent.putExtra("seekValue", progressBar.getProgress());
                intent.putExtra("playerid", playerid);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        // Only finishes; onDestroy stops the refresh, releases both players and unregisters the
        // listeners.
        findViewById(R.id.tv_back).setOnClickListener(view -> finish());
        ivShare = findViewById(R.id.iv_share);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tvSignUp = findViewById(R.id.tv_signup);
        tvSignUp.setOnClickListener(this);
        // The text and its container share one id switch in onClick and are handled the same way.
        findViewById(R.id.fl_signup).setOnClickListener(this);
        checkedTvCollection = findViewById(R.id.ctv_collection);
        checkedTvCollection.setOnClickListener(view -> {
            collection();
        });
        ivPlayBtn = findViewById(R.id.iv_play);
        ivPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles only mPlayer2. The pause icon is shown while it is paused and the start
                // icon while it plays.
                if (mPlayer2.isPlaying()) {
                    ivPlayBtn.setImageResource(R.drawable.ic_play_pause_circle_outline_white_24dp);
                    pause2();
                } else {
                    // With no catalog item there is no source to resume, so the user is asked to
                    // pick a video instead.
                    if (catalogModel == null) {
                        Toast.makeText(LiveActivity.this, "请选择视频播放！", Toast.LENGTH_SHORT).show();
                    } else {
                        ivPlayBtn.setImageResource(R.drawable.ic_play_start_circle_outline_white_24dp);
                        resume2();
                    }
                }
            }
        });
    }

    /**
     * 启动播放
     */
    private void toStartPlay() {
        // Needs a current catalog item. Only on Wi-Fi is the item passed through onEvent; on other
        // networks the method returns without playing.
        if (catalogModel == null) {
            Toast.makeText(this, "当前没有视频！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (NetUtil.isWifi(this)) {
            ivPlayBtn.setImageResource(R.drawable.ic_play_start_circle_outline_white_24dp);
            onEvent(catalogModel);
        }
    }

    /**
     * Last successful detail response. onEvent, sortSignUpBtn, collection and buyCourse read its
     * info, so they depend on a detail response having arrived first.
     */
    private GetVideoDetailModel getVideoDetailModel;

    /**
     * Runs after each successful detail load, including the reload after payment, and rebuilds the
     * tabs and adapter each time.
     */
    private void setDataToView(GetVideoDetailModel getVideoDetailModel) {
        findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
        // A collect value of 1 checks the collection box; any other value clears it.
        if (getVideoDetailModel.getInfo().getCollect() == 1) {
            checkedTvCollection.setChecked(true);
        } else {
            checkedTvCollection.setChecked(false);
        }
        //viewPager控件
        viewPager = findViewById(R.id.viewPager);
        tabs = findViewById(R.id.tabs);
        List<Fragment> list = new ArrayList<>();
        DetailFragment detailFragment = DetailFragment.newInstance(getVideoDetailModel);
        CatalogFragment catalogFragment = CatalogFragment.newInstance(getVideoDetailModel);
        list.add(detailFragment);
        list.add(catalogFragment);
        String[] mTitles = {"详情", "目录"};
        tabs.setTabMode(TabLayout.MODE_FIXED);
        tabs.addTab(tabs.newTab().setText(mTitles[0]).setTag(mTitles[0]));
        tabs.addTab(tabs.newTab().setText(mTitles[1]).setTag(mTitles[1]));

        // The adapter gets the same titles, and setupWithViewPager links tab selection with the
        // pages.
        LiveFragmentAdapter twoAdapter = new LiveFragmentAdapter(getSupportFragmentManager(), list, mTitles);
        viewPager.setAdapter(twoAdapter);
        tabs.setupWithViewPager(viewPager);
        // The sign-up label is set before playback is attempted. onEvent returns at once if
        // catalogModel is null, which happens when the course has no child items.
        sortSignUpBtn();
        onEvent(catalogModel);
    }

    /**
     * 详情
     */
    private void getVideoDetail() {
        showLoadingDialog();
        Intent intent = getIntent();
        String mtype = intent.getStringExtra("type");
        RestClient.getVideoDetail("getVideoDetail", intent.getStringExtra("courseid"), mtype, token)
                .enqueue(new Callback<GetVideoDetailModel>() {
                    @Override
                    public void onResponse(Call<GetVideoDetailModel> call, Response<GetVideoDetailModel> response) {
                        if (response.body() != null) {
                            getVideoDetailModel = response.body();
                            if (getVideoDetailModel.getCode() == 200) {
                                // Both the child list and the info are needed to show the page;
                                // without them the bottom bar is hidden. An empty child list
                                // leaves catalogModel null, so the tabs show but nothing plays.
                                if (getVideoDetailModel != null && getVideoDetailModel.getChild() != null && getVideoDetailModel.getInfo() != null) {
                                    if (getVideoDetailModel.getChild().size() > 0)
                                        catalogModel = getVideoDetailModel.getChild().get(0);
                                    else catalogModel = null;
                                    runOnUiThread(() -> setDataToView(getVideoDetailModel));
                                } else
                                    findViewById(R.id.ll_bottom).setVisibility(View.GONE);
                            }
                        }
                        // Reached on every response path, so the dialog opened in getVideoDetail
                        // is always closed.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onFailure(Call<GetVideoDetailModel> call, Throwable t) {
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Sends the fixed value 1 with the course id, then sets the checkbox from the returned status.
     * Status 1 checks it and -1 clears it; any other result or a failure leaves it as it is.
     * getVideoDetailModel must already be loaded.
     */
    private void collection() {
        RestClient.collection(1, getVideoDetailModel.getInfo().getCourseid(), token).enqueue(new Callback<CollectionModel>() {
            @Override
            public void onResponse(Call<CollectionModel> call, Response<CollectionModel> response) {
                if (response.body() != null) {
                    CollectionModel collectionModel = response.body();
                    if (collectionModel.getCode() == 200 && collectionModel.getStatus() == 1) {
                        checkedTvCollection.setChecked(true);
                    } else if (collectionModel.getCode() == 200 && collectionModel.getStatus() == -1) {
                        checkedTvCollection.setChecked(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<CollectionModel> call, Throwable t) {

            }
        });
    }

    /**
     * 播放中
     */
    private void playering() {
        // Asks the server to open a play record for the current item's coursemid. Both prepared
        // listeners call it, except during recorded playback, and a 200 response stores the id in
        // playerid.
        RestClient.playering(catalogModel.getCoursemid(), token).enqueue(new Callback<PlayeringModel>() {
            @Override
            public void onResponse(Call<PlayeringModel> call, Response<PlayeringModel> response) {
                if (response.body() != null) {
                    PlayeringModel model = response.body();
                    if (model.getCode() == 200) {
                        playerid = model.getPlayid();
                    }
                }
            }

            @Override
            public void onFailure(Call<PlayeringModel> call, Throwable t) {

            }
        });
    }

    /**
     * 播放结束
     */
    private void playered() {
        // Closes the play record with the item's coursemid and the current playerid. If it runs
        // before playering has answered, the previous playerid, or 0, is sent. Only a non-200 body
        // is shown to the user, as a toast of its message.
        RestClient.playered(catalogModel.getCoursemid(), playerid, token).enqueue(new Callback<PlayeredModel>() {
            @Override
            public void onResponse(Call<PlayeredModel> call, Response<PlayeredModel> response) {
                if (response.body() != null) {
                    PlayeredModel model = response.body();
                    if (model.getCode() != 200)
                        Toast.makeText(LiveActivity.this, model.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PlayeredModel> call, Throwable t) {

            }
        });
    }

    /**
     * 直播 初始化
     */
    private void initView() {
        // Wires the live surface to mPlayer, creates that player and starts the network watchdog.
        mSurfaceView = this.findViewById(R.id.surfaceView);

        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
                holder.setKeepScreenOn(true);
                Log.d(TAG, "AlivcPlayer onSurfaceCreated." + String.valueOf(mPlayer));
                // mPlayer is created in initVodPlayer, right after this callback is registered, so
                // it normally exists by the time the surface is created.
                if (mPlayer != null) {
                    mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
                }
                Log.d(TAG, "AlivcPlayeron SurfaceCreated over.");
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.d(TAG, "onSurfaceChanged is valid ? " + holder.getSurface().isValid());
                if (mPlayer != null) {
                    mPlayer.setSurfaceChanged();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.d(TAG, "onSurfaceDestroy.");
            }
        });
        initVodPlayer();
        netWatchdog = new NetWatchdog(this);
        // When the network moves from Wi-Fi to mobile data, the current player is paused and a
        // dialog asks whether to continue. Confirming restarts the current item from its address,
        // and cancelling leaves it paused.
        netWatchdog.setNetChangeListener(new NetWatchdog.NetChangeListener() {
            @Override
            public void onWifiTo4G() {
                if (isLive) {
                    if (mPlayer.isPlaying()) pause();
                } else {
                    if (mPlayer2.isPlaying()) pause2();
                }
                new AlertDialog.Builder(LiveActivity.this).setTitle(R.string.net_change_to_4g)
                        .setMessage(R.string.net_change_to_continue)
                        .setPositiveButton(R.string.sure_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (catalogModel != null) {
                                    // Recorded playback maps to type 2, so the on-demand surface
                                    // is shown instead of the live one.
                                    turnUIForLiveOrMod(isPlayback ? 2 : catalogModel.getCoursetype());
                                }
                                if (isLive) {
                                    if (catalogModel != null) start(catalogModel.getPlayeraddr());
                                } else {
                                    // Recorded playback uses the item's videoUrl; on-demand items
                                    // use playeraddr.
                                    if (catalogModel != null) start2(isPlayback ? catalogModel.getVideoUrl() : catalogModel.getPlayeraddr());
                                }
                            }
                        })
                        .setNegativeButton(R.string.no, null).create().show();
            }

            @Override
            public void onNetDisconnected() {
                Toast.makeText(getApplicationContext(), R.string.net_disconnect, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void on4GToWifi() {
            }
        });
        // Watching continues until onDestroy calls stopWatch.
        netWatchdog.startWatch();
    }

    private void initVodPlayer() {
        // The live player starts playing by itself once prepared, because start uses
        // prepareAndPlay. This listener only opens the play record and shows the full-screen
        // button.
        mPlayer = new AliVcMediaPlayer(this, mSurfaceView);
        mPlayer.setPreparedListener(() -> {
            playering();
            ivFullScreen.setVisibility(View.VISIBLE);
        });

        //调试信息返回
        mPlayer.setFrameInfoListener(() -> {
            Map<String, String> debugInfo = mPlayer.getAllDebugInfo();
            long createPts = 0;
            if (debugInfo.get("create_player") != null) {
                createPts = (long) Double.parseDouble(debugInfo.get("create_player"));
            }
            if (debugInfo.get("open-url") != null) {
                double openPts = Double.parseDouble(debugInfo.get("open-url"));
            }
            if (debugInfo.get("find-stream") != null) {
                String find = debugInfo.get("find-stream");
                Log.d(TAG + "lfj0914", "find-Stream time =" + find + " , createpts = " + createPts);
                double findPts = Double.parseDouble(find);
            }
            if (debugInfo.get("open-stream") != null) {
                String str = debugInfo.get("open-stream");
                Log.d(TAG + "lfj0914", "open-Stream time =" + str + " , createpts = " + createPts);
                double playPts = Double.parseDouble(str);
            }
        });
        mPlayer.setErrorListener(new MediaPlayer.MediaPlayerErrorListener() {
            @Override
            public void onError(final int i, final String s) {
                Toast.makeText(getApplicationContext(), getString(R.string.toast_fail_msg) + s, Toast.LENGTH_SHORT).show();
            }
        });
        // The live stream ended: the play record is closed and the full-screen button hidden. If
        // the item has a recorded url, it plays in the on-demand player; otherwise the end image
        // is shown.
        mPlayer.setCompletedListener(new MediaPlayer.MediaPlayerCompletedListener() {
            @Override
            public void onCompleted() {
                Log.d(TAG, "onCompleted--- ");
                isCompleted = true;
                playered();
                ivFullScreen.setVisibility(View.INVISIBLE);
                //直播结束后，如果有录播地址，播放录播；否则显示结束画面

                if (TextUtils.isEmpty(catalogModel.getVideoUrl())) {
                    ivLiveEnd.setVisibility(View.VISIBLE);
                } else {
                    ivLiveEnd.setVisibility(View.GONE);
                    toStartPlayBack(catalogModel.getVideoUrl());
                }
            }
        });
        mPlayer.setSeekCompleteListener(new MediaPlayer.MediaPlayerSeekCompleteListener() {
            @Override
            public void onSeekCompleted() {
            }
        });
        mPlayer.setStoppedListener(new MediaPlayer.MediaPlayerStoppedListener() {
            @Override
            public void onStopped() {
            }
        });

        mPlayer.setBufferingUpdateListener(new MediaPlayer.MediaPlayerBufferingUpdateListener() {
            @Override
            public void onBufferingUpdateListener(int percent) {
                Log.d(TAG, "onBufferingUpdateListener--- " + percent);
            }
        });
        mPlayer.enableNativeLog();
    }

    /**
     * isInVisible is cleared so the next onResume does not restart the stream. prepareAndPlay
     * begins playback as soon as the stream is ready.
     */
    private void start(String url) {
        if (catalogModel == null) return;
        ivPlayBtn.setImageResource(R.drawable.ic_play_start_circle_outline_white_24dp);
        isInVisible = false;
        if (mPlayer != null) {
            try {
                mPlayer.prepareAndPlay(url);
            } catch (Exception e) {
            }
        }
    }

    private void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
            ivPlayBtn.setImageResource(R.drawable.ic_play_pause_circle_outline_white_24dp);
        }
    }

    /**
     * Only a playing player is stopped; a paused one keeps its state.
     */
    private void stop() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
                ivPlayBtn.setImageResource(R.drawable.ic_play_pause_circle_outline_white_24dp);
            }
        }
    }

    private void resume() {
        if (mPlayer != null) {
            mPlayer.play();
        }
    }

    private void destroyLivePlayer() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.destroy();
        }
    }

    /**
     * The live stream is stopped before it is prepared again from the url, and mute is applied
     * again afterwards.
     */
    private void replay(String url) {
        stop(); // stop first.
        start(url); // start it.
        if (mMute) {
            mPlayer.setMuteMode(mMute);
        }
    }

    /**
     * Used by onStop to pause the live player if it is playing.
     */
    private void savePlayerState() {
        if (mPlayer.isPlaying()) pause();
    }

    /**
     * 点播 初始化
     */
    private void initView2() {
        // Sets up the on-demand surface, the seek bar and mPlayer2. A tap on the video shows the
        // bar only while it is hidden, and each show starts a new 5 s hide thread.
        mSurfaceView2 = this.findViewById(R.id.surfaceView2);
        mSurfaceView2.setOnClickListener(v -> {
            if (!isSeekBarShow) onEvent(VISIBILIBY_SEEKBAR_VISIBLE);
        });
        // The first hide thread removes the bar 5 s after the screen is built.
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
    }

    private void initProgressBar() {
        positionTxt = findViewById(R.id.currentPosition);
        durationTxt = findViewById(R.id.totalDuration);
        progressBar = findViewById(R.id.progress);

        // Bar units are ms, because showVideoProgressInfo sets max to the duration. Releasing the
        // thumb seeks to that position.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPlayer2 != null) {
                    mPlayer2.seekTo(seekBar.getProgress());
                    // inSeek2 makes the refresh loop leave the bar alone until the seek completes
                    // or a frame arrives. After completion it stays false, so the bar keeps
                    // updating.
                    if (isCompleted2) inSeek2 = false;
                    else inSeek2 = true;
                    Log.d("lfj0929", "onStopTrackingTouch , inSeek= " + inSeek2);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}
        });
    }


    private void initVodPlayer2() {
        mPlayer2 = new AliVcMediaPlayer(this, mSurfaceView2);
        // start2 only prepares the source, so playback actually begins here, and the play record
        // is opened unless this is recorded playback.
        mPlayer2.setPreparedListener(new MediaPlayer.MediaPlayerPreparedListener() {
            @Override
            public void onPrepared() {
                mPlayer2.play();
                ivFullScreen.setVisibility(View.VISIBLE);
                if (!isPlayback)
                    playering();
            }
        });
        mPlayer2.setPcmDataListener(new MediaPlayer.MediaPlayerPcmDataListener() {
            @Override
            public void onPcmData(byte[] bytes, int size) {
            }
        });
        // The listener holds the activity only weakly and forwards each frame to onFrameShow.
        mPlayer2.setFrameInfoListener(new MyFrameInfoListener(this));
        // On an error the player is stopped and the message is shown in a toast.
        mPlayer2.setErrorListener(new MediaPlayer.MediaPlayerErrorListener() {
            @Override
            public void onError(final int what, final String msg) {
                mPlayer2.stop();
                Toast.makeText(getApplicationContext(), getString(R.string.toast_fail_msg) + msg, Toast.LENGTH_SHORT).show();
            }
        });
        // One final refresh shows the end position. stopUpdateTimer must come after it, because
        // showVideoProgressInfo schedules the next tick itself.
        mPlayer2.setCompletedListener(new MediaPlayer.MediaPlayerCompletedListener() {
            @Override
            public void onCompleted() {
                isCompleted2 = true;
                ivFullScreen.setVisibility(View.INVISIBLE);
                showVideoProgressInfo();
                stopUpdateTimer();
                if (!isPlayback)
                    playered();
            }
        });
        // The seek has finished, so the refresh loop may move the bar again.
        mPlayer2.setSeekCompleteListener(() -> {
            inSeek2 = false;
            Log.d("lfj0929", "MediaPlayerSeekCompleteListener inSeek = " + inSeek2);
        });
        mPlayer2.setStoppedListener(() -> {
        });

        mPlayer2.setBufferingUpdateListener(percent -> updateBufferingProgress(percent));
        mPlayer2.enableNativeLog();
    }

    /**
     * Each frame clears the seek flag and refreshes the labels, which also restarts the 1 s timer;
     * the refresh loop therefore begins with the first rendered frame.
     */
    private void onFrameShow() {
        inSeek2 = false;
        showVideoProgressInfo();
    }

    /**
     * Converts the buffer percentage into a position on the ms-based bar. For example, a duration
     * of 600000 ms at 25 percent gives a secondary progress of 150000.
     */
    private void updateBufferingProgress(int percent) {
        //缓冲百分比percent
        int bufferPosition = (int) (mPlayer2.getDuration() * percent * 1.0f / 100);
        progressBar.setSecondaryProgress(bufferPosition);
    }

    /**
     * Labels and bar change only while the video plays and no seek is pending. The next tick is
     * scheduled in every case, so the loop keeps running while paused.
     */
    private void showVideoProgressInfo() {
        int curPosition = mPlayer2.getCurrentPosition();
        int duration = mPlayer2.getDuration();
        int bufferPosition = mPlayer2.getBufferPosition();
        Log.d("lfj0929", "curPosition = " + curPosition + " , duration = " + duration + " ， inSeek = " + inSeek2);

        if (mPlayer2.isPlaying() && !inSeek2) {
            positionTxt.setText(Formatter.formatTime(curPosition));
            durationTxt.setText(Formatter.formatTime(duration));
            progressBar.setMax(duration);
            progressBar.setSecondaryProgress(bufferPosition);
            progressBar.setProgress(curPosition);
        }
        startUpdateTimer();
    }

    /**
     * Pending ticks are removed before a new one is queued, so the frequent calls from onFrameShow
     * keep at most one tick waiting.
     */
    private void startUpdateTimer() {
        progressUpdateTimer.removeMessages(0);
        progressUpdateTimer.sendEmptyMessageDelayed(0, 1000);
    }

    private void stopUpdateTimer() {
        progressUpdateTimer.removeMessages(0);
    }


    /**
     * prepareToPlay does not start playback; onPrepared plays the video. Mute is applied again and
     * the play speed is reset to 1x each time.
     */
    private void start2(String url) {
        if (catalogModel == null) return;
        ivPlayBtn.setImageResource(R.drawable.ic_play_start_circle_outline_white_24dp);
        isInVisible = false;
        Log.e("lfj0929", "VodmodeAtivity start() mPlayer  =  " + mPlayer2);
        if (mPlayer2 != null) {
            try {
                mPlayer2.prepareToPlay(url);
            } catch (Exception e) {
            }
        }
        if (mMute2) {
            mPlayer2.setMuteMode(mMute2);
        }
        mPlayer2.setPlaySpeed(1f);
    }

    private void pause2() {
        if (mPlayer2 != null) {
            mPlayer2.pause();
            ivPlayBtn.setImageResource(R.drawable.ic_play_pause_circle_outline_white_24dp);
        }
    }

    /**
     * As with stop, only a playing player is stopped.
     */
    private void stop2() {
        if (mPlayer2 != null) {
            if (mPlayer2.isPlaying()) {
                mPlayer2.stop();
                ivPlayBtn.setImageResource(R.drawable.ic_play_pause_circle_outline_white_24dp);
            }
        }
    }

    private void resume2() {
        if (mPlayer2 != null) {
            VcPlayerLog.d("lfj0927", "mPlayer.play");
            mPlayer2.play();
        }
    }

    /**
     * The video surface is released before the player is stopped and destroyed.
     */
    private void destroy2() {
        if (mPlayer2 != null) {
            mPlayer2.releaseVideoSurface();
            mPlayer2.stop();
            mPlayer2.destroy();
        }
    }

    /**
     * Both completion and seek flags are cleared first, so state from the previous video neither
     * blocks the bar refresh nor changes seek handling.
     */
    private void replay2(String url) {
        Log.d("lfj0929", "VodmodeAtivity replay()");
        isCompleted2 = false;
        inSeek2 = false;
        stop2(); // stop first.
        start2(url); // start it.
    }

    private void savePlayerState2() {
        //切换后台时暂停播放
        if (mPlayer2.isPlaying()) {
            pause2();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            mSurfaceView2.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            ViewGroup.LayoutParams params = mSurfaceView2.getLayoutParams();
            // In portrait the surface height is the screen width times 9/16; for example, 1080 px
            // wide gives 607 px.
            params.height = (int) (getWight(this) * 9f / 16f);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape makes the window full screen, hides the status and navigation bars, and
            // lets the surface fill both directions.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //全屏 隐藏状态栏和导航栏
            mSurfaceView2.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            ViewGroup.LayoutParams params = mSurfaceView2.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Returns the default display's width in pixels; the context is cast to Activity, so it must
     * be one.
     */
    public static int getWight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!isLive) {
            if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
                tempSeekToProgressFromFullScreen = data.getIntExtra("seekTemp", 0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (isInVisible) {
            if (isLive) {
                if (catalogModel != null) start(catalogModel.getPlayeraddr());
            } else {
                // start2 prepares the url again, and onPrepared plays it. The seek below then jumps
                // to the position returned by full screen, else to where it was paused; a finished
                // video starts again from the beginning.
                if (tempSeekToProgressFromFullScreen == 0 && !isCompleted2)
                    tempSeekToProgressFromFullScreen = mPlayer2.getCurrentPosition();
                if (catalogModel != null) start2(isPlayback ? catalogModel.getVideoUrl() : catalogModel.getPlayeraddr());
                // The position is cleared after use, so a later resume does not seek to it again.
                if (tempSeekToProgressFromFullScreen > 0) {
                    mPlayer2.seekTo(tempSeekToProgressFromFullScreen);
                    tempSeekToProgressFromFullScreen = 0;
                }
                ivPlayBtn.setImageResource(R.drawable.ic_play_start_circle_outline_white_24dp);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        savePlayerState();
        savePlayerState2();
        isInVisible = true;
        ivPlayBtn.setImageResource(R.drawable.ic_play_pause_circle_outline_white_24dp);
    }

    @Override
    protected void onDestroy() {
        // Players are stopped and released, the progress refresh is stopped, and network and
        // EventBus listeners are removed, before super.onDestroy.
        stopUpdateTimer();
        stop();
        destroyLivePlayer();
        netWatchdog.stopWatch();
        stop2();
        destroy2();
        EventBus.getDefault().unregister(this);//反注册EventBus
        super.onDestroy();
    }

    /**
     * Static, and holding the activity through a WeakReference, so it has no hidden outer
     * reference. Frames that arrive after the activity has been collected are ignored.
     */
    private static class MyFrameInfoListener implements MediaPlayer.MediaPlayerFrameInfoListener {
        private WeakReference<LiveActivity> activityReference;

        public MyFrameInfoListener(LiveActivity activity) {
            this.activityReference = new WeakReference<LiveActivity>(activity);
        }

        @Override
        public void onFrameInfoListener() {
            LiveActivity activity = activityReference.get();
            if (activity != null) {
                activity.onFrameShow();
            }
        }

    }

    /**
     * Mirrors the visibility of ll_seekbar; a tap on the surface shows the bar only when this is
     * false.
     */
    private boolean isSeekBarShow = true;
    /**
     * True from onStop until start or start2 runs; onResume restarts playback only while it is
     * true.
     */
    private boolean isInVisible;
    /**
     * Currently selected catalog item, or null when the course has no items. The play,
     * full-screen, network and purchase handlers all read it.
     */
    private CatalogModel catalogModel;

    /**
     * Called when a live item ends and has a recorded url. The flags switch to recorded mode, both
     * players stop, the on-demand surface is shown with type 2, and the url is prepared in
     * mPlayer2. With isPlayback set, play records are skipped and full screen passes only the url.
     */
    private void toStartPlayBack(String url) {
        isLive = false;
        isPlayback = true;
        stop();
        stop2();
        turnUIForLiveOrMod(2);
        replay2(url);
        ivPlayBtn.setImageResource(R.drawable.ic_play_start_circle_outline_white_24dp);
    }

    @Subscribe
    public void onEvent(CatalogModel model) {
        if (model == null) return;
        isPlayback = false;
        catalogModel = model;
        runOnUiThread(() -> {
            stop();
            stop2();
            turnUIForLiveOrMod(model.getCoursetype());
            // Access check: a course whose info reads "会员免费" plays, and an item with testlisten 1
            // plays with a toast. Otherwise a coursestatus of 1 only shows a toast pointing to
            // sign-up, and any other status plays.
            if ("会员免费".equals(getVideoDetailModel.getInfo().getCourseinfo())) {
                canLoadLiveOrMod();
            } else if (model.getTestlisten() == 1) {
                Toast.makeText(LiveActivity.this, "试听中", Toast.LENGTH_SHORT).show();
                canLoadLiveOrMod();
            } else {
                if (getVideoDetailModel.getInfo().getCoursestatus() == 1) {
                    Toast.makeText(this, "点击报名去购买", Toast.LENGTH_SHORT).show();
                } else {
                    canLoadLiveOrMod();
                }
            }
        });
        // These two steps run right away on the calling thread, before the posted block.
        ivLiveEnd.setVisibility(View.GONE);
        sortSignUpBtn();
    }

    /**
     * Coursetype 1 plays playeraddr as a live stream on mPlayer; any other type plays the same
     * address on mPlayer2.
     */
    private void canLoadLiveOrMod() {
        if (catalogModel.getCoursetype() == 1) {
            isLive = true;
            replay(catalogModel.getPlayeraddr());
        } else {
            isLive = false;
            replay2(catalogModel.getPlayeraddr());
            ivPlayBtn.setImageResource(R.drawable.ic_play_start_circle_outline_white_24dp);
        }
    }

    /**
     * The label is the server's courseinfo text, and onClick compares it with "立即报名" to decide
     * whether a click starts a purchase.
     */
    private void sortSignUpBtn() {
        tvSignUp.setText(getVideoDetailModel.getInfo().getCourseinfo());
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.tv_signup:
            case R.id.fl_signup:
                if (tvSignUp.getText().toString().equals("立即报名")) {
                    if (catalogModel != null) {
                        buyCourse(catalogModel.getCourseid());
                    } else {
                        Toast.makeText(this, "当前没有视频，不支持报名", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    //购买课程
    private void buyCourse(int courseid) {
        showLoadingDialog();
        RestClient.buyCourse(courseid, token).enqueue(new Callback<BuyCourseModel>() {
            @Override
            public void onResponse(Call<BuyCourseModel> call, Response<BuyCourseModel> response) {
                BuyCourseModel model = response.body();
                if (model != null && model.getCode() == 200) PayOrderActivity.start(LiveActivity.this, model, getVideoDetailModel.getInfo());
                else Toast.makeText(LiveActivity.this, "下单失败，请重新提交订单！", Toast.LENGTH_SHORT).show();
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call<BuyCourseModel> call, Throwable t) {
                dismissLoadingDialog();
            }
        });
    }
    /**
     * Payloads matched in onEvent(String); the hide thread posts the first, and the surface tap
     * passes the second directly.
     */
    private static final String VISIBILIBY_SEEKBAR_GONE = "visibilitySeekbar_gone";
    private static final String VISIBILIBY_SEEKBAR_VISIBLE = "visibilitySeekbar_visible";

    /**
     * Type 1 shows the live surface and hides the seek bar. Any other type shows the on-demand
     * surface but does not bring the bar back; a tap on the video does that.
     */
    private void turnUIForLiveOrMod(int coursetype) {
        if (coursetype == 1) {
            mSurfaceView.setVisibility(View.VISIBLE);
            mSurfaceView2.setVisibility(View.GONE);
            findViewById(R.id.ll_seekbar).setVisibility(View.GONE);
            isSeekBarShow = false;
        } else {
            mSurfaceView.setVisibility(View.GONE);
            mSurfaceView2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 创建一个线程消失进度条
     */
    private class SeekBarThread extends Thread {
        /**
         * Sleeps 5 s and then posts the hide event. If interrupted it prints the stack trace and
         * does not post.
         */
        @Override
        public void run() {
            try {
                Thread.sleep(5000);
                EventBus.getDefault().post(VISIBILIBY_SEEKBAR_GONE);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    @Subscribe
    public void onEvent(String visible) {
        runOnUiThread(() -> {
            if (VISIBILIBY_SEEKBAR_GONE.equals(visible)) {
                findViewById(R.id.ll_seekbar).setVisibility(View.GONE);
                isSeekBarShow = false;
            } else if (VISIBILIBY_SEEKBAR_VISIBLE.equals(visible)) {
                findViewById(R.id.ll_seekbar).setVisibility(View.VISIBLE);
                isSeekBarShow = true;
                SeekBarThread seekBarThread = new SeekBarThread();
                seekBarThread.start();
            } else if ("支付成功".equals(visible)) {
                Toast.makeText(LiveActivity.this, "支付成功",Toast.LENGTH_SHORT).show();
                getVideoDetail();
            }
        });
    }

    /**
     * One dialog is created lazily and reused, and show is skipped while it is already showing.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Safe to call before any dialog exists or after it is closed; it only closes a dialog that is
     * showing.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
