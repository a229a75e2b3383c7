/*
 * Root of every ad format, holding the unit ID and an eCPM that starts at 0.
 */
package com.velvabex.sdkmanager.ad.base;

public abstract class BaseAd {
    protected String mAdId;
    protected int mEcpm = 0;

    public abstract void init(String adId);

    public void sendEvent(String adJson) {
    }
}
