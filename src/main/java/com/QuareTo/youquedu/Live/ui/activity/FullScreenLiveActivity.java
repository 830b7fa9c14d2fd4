/*
 * Plays one lesson's stream on a SurfaceView through AliVcMediaPlayer. start packs the lesson and
 * play record id into the intent; onCreate unpacks them, sets the window flags, wires the surface,
 * error, completion and network callbacks, then starts playback at once. Stream completion
 * triggers playered, and a switch from Wi-Fi to 4G pauses and asks before re-preparing. onDestroy
 * stops the watchdog, then stops and destroys the player.
 */
package com.QuareTo.youquedu.Live.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.QuareTo.youquedu.Live.model.CatalogModel;
import com.QuareTo.youquedu.Live.model.PlayeredModel;
import com.QuareTo.youquedu.Live.net.RestClient;
import com.QuareTo.youquedu.R;
import com.QuareTo.youquedu.util.SharePreferenceUtil;
import com.alivc.player.AliVcMediaPlayer;
import com.aliyun.vodplayerview.utils.NetWatchdog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Full-screen live play of one lesson's playeraddr. The play record was opened by the course
 * screen, so only playered is reported here, with the playerid it handed over.
 */
public class FullScreenLiveActivity extends AppCompatActivity {
    private AliVcMediaPlayer mPlayer;
    private NetWatchdog netWatchdog;
    /**
     * Lesson from the intent: playeraddr feeds the player, coursemid goes to playered.
     */
    private CatalogModel catalogModel;
    /**
     * 0 when the intent lacks the extra; sent to the server unchanged.
     */
    private int playerid;

    /**
     * Use this to open the screen: onCreate reads the model from the "bundle" extra and throws
     * NullPointerException without it.
     */
    public static void start(Activity activity, CatalogModel catalogModel, int playerid) {
        Intent intent = new Intent(activity, FullScreenLiveActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("model", catalogModel);
        intent.putExtra("bundle", mBundle);
        intent.putExtra("playerid", playerid);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run before setContentView; Android rejects feature requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen_live);
        catalogModel = (CatalogModel) getIntent().getBundleExtra("bundle").getSerializable("model");
        playerid = getIntent().getIntExtra("playerid", 0);
        SurfaceView surfaceView = findViewById(R.id.surfaceView);
        // The player gets its drawing Surface only when surfaceCreated fires, which comes after
        // prepareAndPlay below.
        mPlayer = new AliVcMediaPlayer(this, surfaceView);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Runs again whenever the surface is recreated, such as after the screen returns
                // from the background.
                mPlayer.setVideoSurface(holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                mPlayer.setSurfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        // Errors only show a toast of the localized prefix plus the player's message; nothing
        // restarts playback.
        mPlayer.setErrorListener((what, msg) -> Toast.makeText(getApplicationContext(), getString(R.string.toast_fail_msg) + msg, Toast.LENGTH_SHORT).show());
        // Each completion sends one playered report.
        mPlayer.setCompletedListener(this::playered);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        netWatchdog = new NetWatchdog(this);
        netWatchdog.setNetChangeListener(new NetWatchdog.NetChangeListener() {
            @Override
            public void onWifiTo4G() {
                // Playback waits paused; the positive button re-prepares the lesson address, the
                // negative one leaves it paused.
                if (mPlayer.isPlaying()) mPlayer.pause();
                new AlertDialog.Builder(FullScreenLiveActivity.this).setTitle(R.string.net_change_to_4g)
                        .setMessage(R.string.net_change_to_continue)
                        .setPositiveButton(R.string.sure_text, (dialog, which) -> mPlayer.prepareAndPlay(catalogModel.getPlayeraddr()))
                        .setNegativeButton(R.string.no, null).create().show();
            }

            @Override
            public void on4GToWifi() {
            }

            @Override
            public void onNetDisconnected() {
                Toast.makeText(getApplicationContext(), R.string.net_disconnect, Toast.LENGTH_SHORT).show();
            }
        });
        netWatchdog.startWatch();
        // No Wi-Fi check is made before this first play.
        mPlayer.prepareAndPlay(catalogModel.getPlayeraddr());
    }

    @Override
    protected void onDestroy() {
        // The watchdog stops first so its listener cannot reach the player after destroy; stop
        // precedes destroy.
        netWatchdog.stopWatch();
        mPlayer.stop();
        mPlayer.destroy();
        super.onDestroy();
    }

    /**
     * Reports the ended live under the playerid from the course screen. A non-200 code shows the
     * server's message.
     */
    private void playered() {
        // RestClientTest shows a playerid reported against a different coursemid answered with
        // code 404.
        RestClient.playered(catalogModel.getCoursemid(), playerid, SharePreferenceUtil.getString(this, "token"))
                .enqueue(new Callback<PlayeredModel>() {
                    @Override
                    public void onResponse(Call<PlayeredModel> call, Response<PlayeredModel> response) {
                        PlayeredModel model = response.body();
                        // A null body, as Retrofit gives for a non-2xx reply, shows nothing, and
                        // so does code 200.
                        if (model != null && model.getCode() != 200)
                            Toast.makeText(FullScreenLiveActivity.this, model.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Call<PlayeredModel> call, Throwable t) {
                    }
                });
    }
}
