/*
 * Base for splash ads that turn the end of the ad into one onClosed call to the caller. onClosed
 * and onError both post a krq_ad_splash event and then close the listener. A failed splash
 * therefore lets the app carry on just as a finished one does.
 */
package com.velvabex.sdkmanager.ad.base;

import android.app.Activity;
import android.os.Bundle;

import com.velvabex.sdkmanager.event.EventManager;

public abstract class BaseSplashAd extends BaseAd {
    public interface AdListener {
        void onClosed();
    }

    /**
     * Null after the first close or error, so later callbacks only post events.
     */
    protected AdListener mListener;

    public BaseSplashAd() {
    }

    protected void onClicked() {
        EventManager.sendEvent("krq_ad_splash_on_clicked", new Bundle());
    }

    protected void onClosed() {
        EventManager.sendEvent("krq_ad_splash_on_closed", new Bundle());
        if (mListener != null){
            // Cleared here and on error, so the caller moves past the splash only once.
            mListener.onClosed();
            mListener = null;
        }
    }

    protected void onError(int code, String msg) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("message", msg);
        EventManager.sendEvent("krq_ad_splash_on_error", bundle);
        // An error counts as a close for the caller.
        if (mListener != null){
            mListener.onClosed();
            mListener = null;
        }
    }

    protected void onLoaded() {
        EventManager.sendEvent("krq_ad_splash_on_loaded", new Bundle());
    }

    protected void onShown() {
        EventManager.sendEvent("krq_ad_splash_on_shown", new Bundle());
    }

    public abstract void show(Activity activity, AdListener listener);
}
