package com.velvabex.sdkmanager;

import android.app.Activity;
import android.content.Intent;

public final class ActivityListenerDefaults {
    public static void onResume(SDKManager.ActivityListener listener, Activity gameActivity) {
    }

    public static void onPause(SDKManager.ActivityListener listener, Activity gameActivity) {
    }

    public static boolean onBackPressed(SDKManager.ActivityListener listener, Activity gameActivity) {
        return false;
    }

    public static void onActivityResult(SDKManager.ActivityListener listener, Activity gameActivity, int requestCode, int resultCode, Intent data) {
    }
}
