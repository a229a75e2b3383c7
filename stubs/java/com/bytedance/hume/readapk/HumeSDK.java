package com.bytedance.hume.readapk;

import android.app.Application;

/**
 * Stand-in for the ad-tracking SDK's channel reader (an ad service): no channel is written into
 * this app, so it reads none.
 */
public class HumeSDK {
    public static String getChannel(Application application) {
        return "";
    }
}
