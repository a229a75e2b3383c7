/*
 * Base for native ads placed by activity, gravity, offset and size: subclasses implement show and
 * hide and call the protected callbacks, each posting a krq_ad_native event through EventManager.
 */
package com.velvabex.sdkmanager.ad.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.velvabex.sdkmanager.event.EventManager;

public abstract class BaseNativeAd extends BaseAd {
    /**
     * Holds the native ad's view for subclasses; the base class does not use it.
     */
    protected FrameLayout mAdContainer;

    public BaseNativeAd() {
    }

    public abstract void hide();

    protected void onClicked() {
        EventManager.sendEvent("krq_ad_native_on_clicked", new Bundle());
    }

    protected void onClosed() {
        EventManager.sendEvent("krq_ad_native_on_closed", new Bundle());
    }

    /**
     * Only the error event carries data, the code and message passed in.
     */
    protected void onError(int code, String msg) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("message", msg);
        EventManager.sendEvent("krq_ad_native_on_error", bundle);
    }

    protected void onLoaded() {
        EventManager.sendEvent("krq_ad_native_on_loaded", new Bundle());
    }

    protected void onShown() {
        EventManager.sendEvent("krq_ad_native_on_shown", new Bundle());
    }

    public abstract void show(Activity activity, int gravity, int yOffset, int width, int height);
}
