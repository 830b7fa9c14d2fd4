// Stand-in for the Aliyun player view kit's NetWatchdog (not served by a registry): a small working
// replacement that watches connectivity broadcasts and reports Wi-Fi to mobile, mobile to Wi-Fi and disconnects.
package com.aliyun.vodplayerview.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWatchdog {
    private static final int NONE = -1;
    private final Context context;
    private NetChangeListener netChangeListener;
    private int lastType = NONE;
    private boolean watching;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = currentType();
            int last = lastType;
            lastType = type;
            if (netChangeListener == null || type == last) return;
            if (type == NONE) {
                netChangeListener.onNetDisconnected();
            } else if (type == ConnectivityManager.TYPE_MOBILE && last == ConnectivityManager.TYPE_WIFI) {
                netChangeListener.onWifiTo4G();
            } else if (type == ConnectivityManager.TYPE_WIFI && last == ConnectivityManager.TYPE_MOBILE) {
                netChangeListener.on4GToWifi();
            }
        }
    };

    public interface NetChangeListener {
        void onWifiTo4G();

        void on4GToWifi();

        void onNetDisconnected();
    }

    public NetWatchdog(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setNetChangeListener(NetChangeListener listener) {
        netChangeListener = listener;
    }

    public void startWatch() {
        lastType = currentType();
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        watching = true;
    }

    public void stopWatch() {
        if (watching) context.unregisterReceiver(receiver);
        watching = false;
    }

    private int currentType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : NONE;
    }
}
