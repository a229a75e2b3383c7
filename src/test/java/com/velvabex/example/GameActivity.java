/*
 * Passes each lifecycle callback of the Activity to the SDK hook of the same name. onCreate first
 * turns on logging, points the JS runner at jsCodes, sets the ad-tracking app id and starts ad
 * tracking, and only then hands the Activity to the SDK. Tests launch it and read jsCodes to see
 * what the SDK asked the game to evaluate.
 */
package com.velvabex.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velvabex.sdk.bytedanceadtracking.ByteDanceAdTracking;
import com.velvabex.sdkmanager.JavaScriptProxy;
import com.velvabex.sdkmanager.SDKManager;
import com.velvabex.sdkmanager.adtracking.AdTracking;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A game's Activity doing the host's part of the SDK (the README's example).
 */
public class GameActivity extends Activity {
    /**
     * The JS that the SDK hands to the game; a real game evaluates it in its WebView.
     */
    public final List<String> jsCodes = new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKManager.enableLog(true);
        // Every JS string the SDK runs is appended to jsCodes instead of being evaluated.
        JavaScriptProxy.setJSCodeRunner(jsCodes::add);
        ByteDanceAdTracking.setAppId("20240001");
        // The empty callback ignores the outcome of the init.
        AdTracking.initSDK(getApplication(), () -> {
        });
        // The runner is already set by now, so any JS the SDK emits from here on lands in jsCodes.
        SDKManager.onActivityCreated(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKManager.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKManager.onActivityPause(this);
    }

    @Override
    public void onBackPressed() {
        // The SDK returns true when it has used the back press. Only when it returns false does
        // the default handling run, which finishes the Activity.
        if (!SDKManager.onBackPressed(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the SDK, whatever request code started it.
        SDKManager.onActivityResult(this, requestCode, resultCode, data);
    }
}
