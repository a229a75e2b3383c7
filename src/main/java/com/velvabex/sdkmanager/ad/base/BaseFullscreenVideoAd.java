/*
 * Base for fullscreen video ads whose protected callbacks each post a krq_ad_fullscreen_video
 * event through EventManager; subclasses supply the readiness check and the showing.
 */
package com.velvabex.sdkmanager.ad.base;

import android.os.Bundle;

import com.velvabex.sdkmanager.event.EventManager;

public abstract class BaseFullscreenVideoAd extends BaseAd {
    public interface AdListener {
        void onResult(boolean played, int ecpm);
    }

    /**
     * The base callbacks only post events and never call this listener, so a subclass that accepts
     * one must report the result itself.
     */
    protected AdListener mListener;

    public BaseFullscreenVideoAd() {
    }

    public abstract boolean isReadyToShow();

    protected void onClicked() {
        EventManager.sendEvent("krq_ad_fullscreen_video_on_clicked", new Bundle());
    }

    protected void onClosed() {
        EventManager.sendEvent("krq_ad_fullscreen_video_on_closed", new Bundle());
    }

    protected void onError(int code, String msg) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("message", msg);
        EventManager.sendEvent("krq_ad_fullscreen_video_on_error", bundle);
    }

    protected void onLoaded() {
        EventManager.sendEvent("krq_ad_fullscreen_video_on_loaded", new Bundle());
    }

    protected void onShown() {
        EventManager.sendEvent("krq_ad_fullscreen_video_on_shown", new Bundle());
    }

    public abstract void show();

    /**
     * The default ignores the listener and shows nothing; subclasses override it to take a result
     * callback.
     */
    public void show(BaseFullscreenVideoAd.AdListener listener) {}
}
