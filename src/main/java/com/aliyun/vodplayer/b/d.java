/*
 * Tracks a video player's state, starting at Idle, and checks whether a requested action may run
 * in it. The package-private setter stores and logs each new state, while the boolean check
 * compares the action with a fixed set of allowed states, logs a warning when it refuses, and
 * leaves the state unchanged.
 */
package com.aliyun.vodplayer.b;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

public class d {
    private static final String TAG = "d";
    private IAliyunVodPlayer.PlayerState state = IAliyunVodPlayer.PlayerState.Idle;

    public IAliyunVodPlayer.PlayerState a()
    {
        return this.state;
    }

    void a(IAliyunVodPlayer.PlayerState state) {
        this.state = state;
        VcPlayerLog.d(TAG, "播放器状态" + this.state);
    }

    /**
     * For example, Pause passes only from Started, Stop and Release pass from any state, and
     * NoLimit passes from any state but Error; a null action matches no branch and is refused.
     */
    public boolean a(a action) {
        boolean ret = false;
        if (action == a.Prepare) {
            // Prepare is allowed again after Stopped, Completed, Replay or ChangeQuality, not only
            // from Idle.
            ret = this.state == IAliyunVodPlayer.PlayerState.Idle || this.state == IAliyunVodPlayer.PlayerState.Stopped || this.state == IAliyunVodPlayer.PlayerState.Replay || this.state == IAliyunVodPlayer.PlayerState.ChangeQuality || this.state == IAliyunVodPlayer.PlayerState.Completed;
        } else if (action == a.Start) {
            ret = this.state == IAliyunVodPlayer.PlayerState.Prepared || this.state == IAliyunVodPlayer.PlayerState.Paused || this.state == IAliyunVodPlayer.PlayerState.Started;
        } else if (action == a.Seek) {
            ret = this.state == IAliyunVodPlayer.PlayerState.Started || this.state == IAliyunVodPlayer.PlayerState.Paused || this.state == IAliyunVodPlayer.PlayerState.Prepared;
        } else if (action == a.ChangeQuality) {
            ret = this.state == IAliyunVodPlayer.PlayerState.Started || this.state == IAliyunVodPlayer.PlayerState.Paused || this.state == IAliyunVodPlayer.PlayerState.Stopped || this.state == IAliyunVodPlayer.PlayerState.Error;
        } else if (action == a.Pause) {
            ret = this.state == IAliyunVodPlayer.PlayerState.Started;
        } else if (action == a.Stop) {
            ret = true;
        } else if (action == a.Release) {
            ret = true;
        } else if (action == a.NoLimit) {
            ret = this.state != IAliyunVodPlayer.PlayerState.Error;
        }

        if (!ret) {
            VcPlayerLog.w(TAG, "播放器无法在" + this.state + "状态下进行" + action + "的操作");
        } else {
            VcPlayerLog.d(TAG, "播放器进行" + action);
        }

        return ret;
    }

    /**
     * Package-private, so only classes in this package can build the actions this check takes.
     */
    enum a {
        Prepare,
        Start,
        Pause,
        Release,
        Stop,
        Seek,
        ChangeQuality,
        NoLimit;
    }
}
