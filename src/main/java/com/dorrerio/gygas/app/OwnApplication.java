package com.dorrerio.gygas.app;

import android.app.Application;

import com.dorrerio.regloginlib.LoginPrefs;
import com.dorrerio.regloginlib.api.AccountApiManager;

/**
 * The app's Application. It hands its context to LoginPrefs and AccountApiManager before any
 * screen runs, and getInstance() gives it to AppPrefs, ApiClient and AppStateManager.
 */
public class OwnApplication extends Application {

    private static OwnApplication instance;

    public static OwnApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LoginPrefs.setContext(this);
        AccountApiManager.getInstance().setContext(this);
    }
}
