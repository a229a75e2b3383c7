/*
 * Base for interstitial ads: subclasses implement show and call the protected callbacks, each of
 * which posts a krq_ad_interstitial event through EventManager with an empty bundle.
 */
package com.velvabex.sdkmanager.ad.base;

import android.os.Bundle;

import com.velvabex.sdkmanager.event.EventManager;

public abstract class BaseInterstitialAd extends BaseAd {
    public BaseInterstitialAd() {
    }

    protected void onClicked() {
        EventManager.sendEvent("krq_ad_interstitial_on_clicked", new Bundle());
    }

    protected void onClosed() {
        EventManager.sendEvent("krq_ad_interstitial_on_closed", new Bundle());
    }

    /**
     * The error event alone carries a bundle, holding the code and message passed in.
     */
    protected void onError(int code, String msg) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("message", msg);
        EventManager.sendEvent("krq_ad_interstitial_on_error", bundle);
    }

    protected void onLoaded() {
        EventManager.sendEvent("krq_ad_interstitial_on_loaded", new Bundle());
    }

    protected void onShown() {
        EventManager.sendEvent("krq_ad_interstitial_on_shown", new Bundle());
    }

    public abstract void show();
}
