// Stand-in for the DCloud 5+ runtime's DCloudApplication (not served by any registry): the base application class, nothing to set up here.
package io.dcloud.application;

import android.app.Application;

public class DCloudApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
