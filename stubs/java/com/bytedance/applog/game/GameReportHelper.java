package com.bytedance.applog.game;

import android.util.Log;

import com.bytedance.applog.InitConfig;

/**
 * Stand-in for the ad-tracking SDK's event reporter (an ad service: it only logs what it is
 * given).
 */
public class GameReportHelper {
    /**
     * Reports a registration.
     */
    public static void onEventRegister(String method, boolean success) {
        Log.d(InitConfig.TAG, "register method=" + method + " success=" + success);
    }

    /**
     * Reports a purchase.
     */
    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                         String paymentChannel, String currency, boolean success, int amount) {
        Log.d(InitConfig.TAG, "purchase type=" + contentType + " name=" + contentName + " id=" + contentId
                + " number=" + contentNumber + " channel=" + paymentChannel + " currency=" + currency
                + " success=" + success + " amount=" + amount);
    }
}
