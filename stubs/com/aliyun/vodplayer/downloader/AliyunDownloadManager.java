// Stand-in for the Aliyun VOD player's AliyunDownloadManager (not served by any registry): keeps the download config and makes its directory; downloads nothing.
package com.aliyun.vodplayer.downloader;

import android.content.Context;

import java.io.File;

public class AliyunDownloadManager {

    private static AliyunDownloadManager instance;

    private volatile AliyunDownloadConfig config;

    private AliyunDownloadManager() {
    }

    public static synchronized AliyunDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AliyunDownloadManager();
        }
        return instance;
    }

    public void setDownloadConfig(AliyunDownloadConfig config) {
        this.config = config;
        if (config != null && config.getDownloadDir() != null) {
            new File(config.getDownloadDir()).mkdirs();
        }
    }

    public AliyunDownloadConfig getDownloadConfig() {
        return config;
    }
}
