// Stand-in for the Aliyun VOD player's IAliyunVodPlayer (not served by any registry): only the player state names.
package com.aliyun.vodplayer.media;

public interface IAliyunVodPlayer {

    enum PlayerState {
        Idle, Prepared, Started, Paused, Stopped, Completed, Replay, ChangeQuality, Error
    }
}
