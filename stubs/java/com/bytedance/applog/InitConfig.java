package com.bytedance.applog;

import android.util.Log;

/**
 * Stand-in for the ad-tracking SDK's init config (an ad service: it only logs what it is given).
 */
public class InitConfig {
    public static final String TAG = "AdTrackingSDK";

    final String appId;
    final String channel;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    /**
     * Sets the upload region.
     */
    public void setUriConfig(int region) {
        Log.d(TAG, "config region " + region);
    }

    /**
     * Sets whether page views are tracked automatically.
     */
    public void setAutoTrackEnabled(boolean enable) {
        Log.d(TAG, "config auto track " + enable);
    }

    /**
     * Sets whether log output is on.
     */
    public void setLogEnable(boolean enable) {
        Log.d(TAG, "config log " + enable);
    }
}
