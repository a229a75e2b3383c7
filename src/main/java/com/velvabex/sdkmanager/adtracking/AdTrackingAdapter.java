package com.velvabex.sdkmanager.adtracking;

import android.app.Application;

/**
 * Base for an ad-tracking plugin; AdTracking forwards each report to the one it keeps.
 */
public abstract class AdTrackingAdapter {
    public abstract String readChannel(Application application);

    /**
     * Each report method runs only after the server accepted the report; refused or failed reports
     * never reach it.
     */
    public abstract void reportInit();

    public abstract void reportRegister(String register_id, boolean record);

    public abstract void reportPurchase(String product_id, boolean record);

    public abstract void reportKeyAction(String key_action);
}
