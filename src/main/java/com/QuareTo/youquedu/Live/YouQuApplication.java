/*
 * Application-wide startup that, after the base class runs, turns on player logging, initialises
 * AliVcMediaPlayer with the application context and installs one download configuration on the
 * AliyunDownloadManager singleton.
 */
package com.QuareTo.youquedu.Live;

import android.os.Environment;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.downloader.AliyunDownloadConfig;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.squareup.leakcanary.LeakCanary;

import io.dcloud.application.DCloudApplication;

public class YouQuApplication extends DCloudApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        VcPlayerLog.enableLog();
        AliVcMediaPlayer.init(getApplicationContext(), "");
        AliyunDownloadConfig configer = new AliyunDownloadConfig();
        // Both paths sit under a youqu folder on external storage; the download directory keeps
        // its trailing slash, while the image path names a single file.
        configer.setSecretImagePath(Environment.getExternalStorageDirectory().getAbsolutePath()+"/youqu/encryptedApp.dat");
        configer.setDownloadDir(Environment.getExternalStorageDirectory().getAbsolutePath()+"/youqu/test_save/");
        configer.setMaxNums(2);
        AliyunDownloadManager.getInstance(this).setDownloadConfig(configer);

    }

    private void initLeakcanary() {
        LeakCanary.install(this);

    }
}
