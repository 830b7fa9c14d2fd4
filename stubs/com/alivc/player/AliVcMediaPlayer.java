// Stand-in for the Aliyun player SDK's AliVcMediaPlayer (a device player; the SDK is not served by a
// registry): it hands playback to android.media.MediaPlayer and calls the SDK's listeners as a player would.
package com.alivc.player;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;

public class AliVcMediaPlayer implements MediaPlayer {
    private final android.media.MediaPlayer player = new android.media.MediaPlayer();
    private final Map<String, String> debugInfo = new HashMap<>();
    private MediaPlayerPreparedListener preparedListener;
    private MediaPlayerFrameInfoListener frameInfoListener;
    private MediaPlayerErrorListener errorListener;
    private MediaPlayerCompletedListener completedListener;
    private MediaPlayerSeekCompleteListener seekCompleteListener;
    private MediaPlayerStoppedListener stoppedListener;
    private MediaPlayerBufferingUpdateListener bufferingUpdateListener;
    private boolean prepared;
    private boolean playWhenPrepared;
    private int pendingSeek = -1;
    private int bufferPercent;

    /**
     * The platform player needs no business id or license set-up.
     */
    public static void init(Context context, String businessId) {
        VcPlayerLog.d("AliVcMediaPlayer", "init " + businessId);
    }

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
        debugInfo.put("create_player", String.valueOf(System.currentTimeMillis()));
        player.setOnPreparedListener(mp -> {
            prepared = true;
            debugInfo.put("find-stream", String.valueOf(System.currentTimeMillis()));
            if (pendingSeek >= 0) {
                player.seekTo(pendingSeek);
                pendingSeek = -1;
            }
            if (playWhenPrepared) play();
            if (preparedListener != null) preparedListener.onPrepared();
        });
        player.setOnCompletionListener(mp -> {
            if (completedListener != null) completedListener.onCompleted();
        });
        player.setOnSeekCompleteListener(mp -> {
            if (seekCompleteListener != null) seekCompleteListener.onSeekCompleted();
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            bufferPercent = percent;
            if (bufferingUpdateListener != null) bufferingUpdateListener.onBufferingUpdateListener(percent);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            if (errorListener != null) errorListener.onError(what, "error " + what + "/" + extra);
            return true;
        });
    }

    public void setPreparedListener(MediaPlayerPreparedListener listener) {
        preparedListener = listener;
    }

    public void setFrameInfoListener(MediaPlayerFrameInfoListener listener) {
        frameInfoListener = listener;
    }

    public void setErrorListener(MediaPlayerErrorListener listener) {
        errorListener = listener;
    }

    public void setCompletedListener(MediaPlayerCompletedListener listener) {
        completedListener = listener;
    }

    public void setSeekCompleteListener(MediaPlayerSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public void setStoppedListener(MediaPlayerStoppedListener listener) {
        stoppedListener = listener;
    }

    public void setBufferingUpdateListener(MediaPlayerBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    /**
     * The platform player hands out no PCM data, so this listener is never called.
     */
    public void setPcmDataListener(MediaPlayerPcmDataListener listener) {
    }

    public void enableNativeLog() {
        VcPlayerLog.enableLog();
    }

    public Map<String, String> getAllDebugInfo() {
        return new HashMap<>(debugInfo);
    }

    public void setVideoSurface(Surface surface) {
        player.setSurface(surface);
    }

    /**
     * The platform player follows surface size changes by itself.
     */
    public void setSurfaceChanged() {
    }

    public void releaseVideoSurface() {
        player.setSurface(null);
    }

    /**
     * Opens the url and starts as soon as it is prepared.
     */
    public void prepareAndPlay(String url) {
        open(url, true);
    }

    /**
     * Opens the url; playback starts with play(), usually from the prepared listener.
     */
    public void prepareToPlay(String url) {
        open(url, false);
    }

    private void open(String url, boolean autoPlay) {
        prepared = false;
        playWhenPrepared = autoPlay;
        debugInfo.put("open-url", String.valueOf(System.currentTimeMillis()));
        player.reset();
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            if (errorListener != null) errorListener.onError(-1, String.valueOf(e.getMessage()));
        }
    }

    public void play() {
        if (!prepared) {
            // A play before the stream is ready starts it once prepared.
            playWhenPrepared = true;
            return;
        }
        player.start();
        debugInfo.put("open-stream", String.valueOf(System.currentTimeMillis()));
        if (frameInfoListener != null) frameInfoListener.onFrameInfoListener();
    }

    public void pause() {
        if (isPlaying()) player.pause();
    }

    public void stop() {
        playWhenPrepared = false;
        if (prepared) {
            player.stop();
            prepared = false;
        }
        if (stoppedListener != null) stoppedListener.onStopped();
    }

    public void destroy() {
        prepared = false;
        player.release();
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    /**
     * A seek before the stream is ready is applied once it is prepared.
     */
    public void seekTo(int msec) {
        if (prepared) player.seekTo(msec);
        else pendingSeek = msec;
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getBufferPosition() {
        return getDuration() * bufferPercent / 100;
    }

    public void setMuteMode(boolean mute) {
        player.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
    }

    /**
     * The platform player plays at normal speed only, which is what the app asks for.
     */
    public void setPlaySpeed(float speed) {
    }
}
