/*
 * Acts as a game's ad module under test. Each method appends a short text entry to the shared
 * calls list, and tests compare that list with the order they expect. The fullscreen, reward and
 * splash methods answer their listener before returning, so whatever the caller does with the
 * result runs synchronously, inside the same call.
 */
package com.velvabex.ad.momoyuadadapter;

import android.app.Activity;

import com.velvabex.sdkmanager.ad.AdModels;
import com.velvabex.sdkmanager.ad.base.BaseAdAdapter;
import com.velvabex.sdkmanager.ad.base.BaseFullscreenVideoAd;
import com.velvabex.sdkmanager.ad.base.BaseRewardVideoAd;
import com.velvabex.sdkmanager.ad.base.BaseSplashAd;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A game's ad module, as a test adds it: found only while present is set; records each call.
 */
public class MomoyuAdAdapter extends BaseAdAdapter {
    /**
     * Static and shared by every instance, so its value carries over to later instances and tests
     * until something changes it.
     */
    public static boolean present;
    /**
     * Copy-on-write, so reading the list while another thread appends to it does not throw.
     */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public MomoyuAdAdapter() {
        // Throwing here makes instantiation fail, which is how a test makes the module absent.
        if (!present) {
            throw new IllegalStateException("the ad module is not in this game");
        }
    }

    @Override
    public void init(Activity activity, AdModels.AdConfig config) {
        calls.add("init " + config.appId);
    }

    @Override
    public void setAge(int age) {
        calls.add("age " + age);
    }

    @Override
    public void setPrivacyPolicyConsent(boolean consent) {
        calls.add("consent " + consent);
    }

    /**
     * Records nothing, so a user id never shows up in calls.
     */
    @Override
    public void setUserId(String userId) {
    }

    @Override
    public void hideBannerAd() {
        calls.add("hideBanner");
    }

    @Override
    public void hideNativeAd() {
        calls.add("hideNative");
    }

    @Override
    public void showBannerAd(Activity activity, int gravity, int yOffset, int width, int height) {
        // Gravity 1, yOffset 2, width 3 and height 4 give the entry "banner 1,2,3,4".
        calls.add("banner " + gravity + "," + yOffset + "," + width + "," + height);
    }

    @Override
    public void showNativeAd(Activity activity, int gravity, int yOffset, int width, int height) {
        calls.add("native " + gravity + "," + yOffset + "," + width + "," + height);
    }

    @Override
    public void showInterstitialAd() {
        calls.add("interstitial");
    }

    @Override
    public void showFullscreenVideoAd(BaseFullscreenVideoAd.AdListener listener) {
        calls.add("fullscreen");
        // Answers at once with true and 15; the test expects the 15 in the JS sent back to the
        // game.
        listener.onResult(true, 15);
    }

    @Override
    public void showRewardVideoAd(BaseRewardVideoAd.AdListener listener) {
        calls.add("reward");
        // Answers shown and rewarded with 120, which the test sees as ecpm 120 in the callback
        // JSON.
        listener.onResult(true, true, 120);
    }

    @Override
    public void showSplashAd(Activity activity, BaseSplashAd.AdListener listener) {
        calls.add("splash");
        // Reports the splash closed right away, without showing anything.
        listener.onClosed();
    }
}
