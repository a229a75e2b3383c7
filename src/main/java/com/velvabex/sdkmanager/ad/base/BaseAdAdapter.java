/*
 * Contract each ad platform adapter fulfils for AdManager. Subclasses must implement init and the
 * age, consent and user-ID setters. Every show, hide and readiness method has a default that
 * subclasses may override.
 */
package com.velvabex.sdkmanager.ad.base;

import android.app.Activity;

import com.velvabex.sdkmanager.ad.AdModels;

public abstract class BaseAdAdapter {
    public void hideBannerAd() {
    }

    public void hideNativeAd() {
    }

    public abstract void init(Activity activity, AdModels.AdConfig config);

    /**
     * Both readiness checks answer true unless a subclass overrides them.
     */
    public boolean isFullscreenVideoAdReady() {
        return true;
    }

    public boolean isRewardVideoAdReady() {
        return true;
    }

    public abstract void setAge(int age);

    public abstract void setPrivacyPolicyConsent(boolean consent);

    public abstract void setUserId(String userId);

    public void showBannerAd(Activity activity, int gravity, int yOffset, int width, int height) {
    }

    public void showFullscreenVideoAd() {
    }

    public void showFullscreenVideoAd(BaseFullscreenVideoAd.AdListener listener) {
    }

    public void showInterstitialAd() {
    }

    public void showNativeAd(Activity activity, int gravity, int yOffset, int width, int height) {
    }

    public void showRewardVideoAd(BaseRewardVideoAd.AdListener listener) {
        // The default reports a failed, unplayed reward with ecpm 0, and the splash default below
        // closes at once, so callers get their callback even when an adapter lacks that format.
        listener.onResult(false, false, 0);
    }

    public void showSplashAd(Activity activity, BaseSplashAd.AdListener listener) {
        listener.onClosed();
    }
}
