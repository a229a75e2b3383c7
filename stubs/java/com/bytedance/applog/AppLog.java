package com.bytedance.applog;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the ad-tracking SDK's entry point (an ad service: it only logs what it is given).
 */
public class AppLog {
    /**
     * Starts the SDK with its config.
     */
    public static void init(Application application, InitConfig config) {
        Log.d(InitConfig.TAG, "init appId=" + config.appId + " channel=" + config.channel);
    }
}
