package com.aliyun.vodplayer.b;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

/**
 * Holds the current player state and decides whether an action is allowed in it. A refused action
 * is logged as a warning, an allowed one as debug.
 */
public class d {
    private static final String a_4 = "d";
    private IAliyunVodPlayer.PlayerState b = IAliyunVodPlayer.PlayerState.Idle;

    public IAliyunVodPlayer.PlayerState a()
    {
        return this.b;
    }

    /**
     * Package-private, so only this package can change the state. Every change is logged.
     */
    void a(IAliyunVodPlayer.PlayerState state) {
        this.b = state;
        VcPlayerLog.d(a_4, "播放器状态" + this.b);
    }

    /**
     * Stop and Release are always allowed. NoLimit is allowed in any state but Error, and Pause
     * only from Started.
     */
    public boolean a(a action) {
        boolean ret = false;
        if (action == a.Prepare) {
            // Prepare works again after Stopped, Completed, Replay or ChangeQuality, but never
            // while Prepared, Started or Paused.
            ret = this.b == IAliyunVodPlayer.PlayerState.Idle || this.b == IAliyunVodPlayer.PlayerState.Stopped || this.b == IAliyunVodPlayer.PlayerState.Replay || this.b == IAliyunVodPlayer.PlayerState.ChangeQuality || this.b == IAliyunVodPlayer.PlayerState.Completed;
        } else if (action == a.Start) {
            ret = this.b == IAliyunVodPlayer.PlayerState.Prepared || this.b == IAliyunVodPlayer.PlayerState.Paused || this.b == IAliyunVodPlayer.PlayerState.Started;
        } else if (action == a.Seek) {
            ret = this.b == IAliyunVodPlayer.PlayerState.Started || this.b == IAliyunVodPlayer.PlayerState.Paused || this.b == IAliyunVodPlayer.PlayerState.Prepared;
        } else if (action == a.ChangeQuality) {
            // ChangeQuality may also be asked for from Stopped or Error, not only during playback.
            ret = this.b == IAliyunVodPlayer.PlayerState.Started || this.b == IAliyunVodPlayer.PlayerState.Paused || this.b == IAliyunVodPlayer.PlayerState.Stopped || this.b == IAliyunVodPlayer.PlayerState.Error;
        } else if (action == a.Pause) {
            ret = this.b == IAliyunVodPlayer.PlayerState.Started;
        } else if (action == a.Stop) {
            ret = true;
        } else if (action == a.Release) {
            ret = true;
        } else if (action == a.NoLimit) {
            ret = this.b != IAliyunVodPlayer.PlayerState.Error;
        }

        if (!ret) {
            VcPlayerLog.w(a_4, "播放器无法在" + this.b + "状态下进行" + action + "的操作");
        } else {
            VcPlayerLog.d(a_4, "播放器进行" + action);
        }

        return ret;
    }

    enum a {
        Prepare,
        Start,
        Pause,
        Release,
        Stop,
        Seek,
        ChangeQuality,
        NoLimit;

        private a() {
        }
    }
}
