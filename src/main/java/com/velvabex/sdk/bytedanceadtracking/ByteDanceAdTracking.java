/*
 * Sends init, register, purchase and key-action events through AdTracking.reportToServer and
 * copies the first three to the ByteDance AppLog SDK, only when the server reply code is 0.
 * reportInit is the entry point: it sets inited, which gates every other report. Its reply
 * callback initialises AppLog if an app id was set through setAppId, then always sends a register
 * report. engineInited is set only after AppLog.init and gates the register and purchase copies
 * sent through GameReportHelper.
 */
package com.velvabex.sdk.bytedanceadtracking;

import android.app.Application;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.SDKManager;
import com.velvabex.sdkmanager.adtracking.AdTracking;
import com.velvabex.sdkmanager.adtracking.AdTrackingAdapter;

public class ByteDanceAdTracking extends AdTrackingAdapter {
    private static final String TAG = "ByteDanceAdTracking";
    /**
     * Set by the first reportInit and never cleared, so later reportInit calls do nothing;
     * register, purchase and key-action reports are dropped until it is true.
     */
    private boolean inited = false;
    /**
     * Set once the engine SDK is initialised; register and purchase go on to it only then.
     */
    private boolean engineInited = false;
    /**
     * Static, so it is shared by all instances; while it is empty AppLog is never initialised and
     * nothing is copied to it, so setAppId must run before reportInit's server reply arrives.
     */
    private static String OceanEngineAppId = "";

    private void reportInitToOceanEngine() {
        if (!inited) {
            return;
        }
        if (OceanEngineAppId.equals("")) {
            return;
        }
        // The channel comes from HumeSDK through readChannel; an empty result falls back to a
        // fixed default label.
        String channel = readChannel(SDKManager.getGameActivity().getApplication());
        if (channel.equals("")) {
            channel = "官方";
        }
        // 配置并初始化巨量引擎SDK
        InitConfig config = new InitConfig(OceanEngineAppId,channel);
        config.setUriConfig(0);
        config.setAutoTrackEnabled(true);
        config.setLogEnable(true);
        AppLog.init(SDKManager.getGameActivity().getApplication(), config);
        // Set only after AppLog.init, so register and purchase copies never reach an uninitialised
        // SDK.
        engineInited = true;
        KLog.d(TAG,"上报激活：巨量引擎SDK (appid:" + OceanEngineAppId + " channel:" + channel + ")");
    }

    private void reportRegisterToOceanEngine(String type, boolean success) {
        if (engineInited) {
            GameReportHelper.onEventRegister(type, success);
            KLog.d(TAG,"上报注册：巨量引擎SDK");
        }
    }

    private void reportPurchaseToOceanEngine(String orderId, boolean success) {
        if (engineInited) {
            KLog.d(TAG,"上报付费：巨量引擎SDK");
            // Every argument except orderId and success is a constant, so purchases differ only by
            // order id and result.
            GameReportHelper.onEventPurchase("AWARD", orderId, "1", 1, "Video", "Video", success, 1);
        }
    }

    public static void setAppId(String appId) {
        OceanEngineAppId = appId;
    }

    @Override
    public String readChannel(Application application) {
        return HumeSDK.getChannel(application);
    }

    @Override
    public void reportInit() {
        if (!inited) {
            inited = true;
            // Inside the reply, AppLog is initialised before the register report is sent, so a
            // later code-0 register reply finds engineInited already set.
            AdTracking.reportToServer(1, code -> {
                KLog.d(TAG,"上报激活：" + code);
                if (code == 0) {
                    // 上报字节跳动
                    reportInitToOceanEngine();
                }
                // Runs whatever the init code was, so every reportInit leads to a register report
                // of type "Android".
                reportRegister("Android", true);
            });
        }
    }

    @Override
    public void reportRegister(String type, boolean success) {
        if (inited) {
            // type and success are captured by the lambda and forwarded to AppLog only when the
            // reply code is 0 and engineInited is true.
            AdTracking.reportToServer(2, code -> {
                KLog.d(TAG,"上报注册：" + code);
                if (code == 0) {
                    // 上报字节跳动
                    reportRegisterToOceanEngine(type, success);
                }
            });
        }
    }

    @Override
    public void reportPurchase(String orderId, boolean isSuccess) {
        if (inited) {
            AdTracking.reportToServer(3, code -> {
                KLog.d(TAG,"上报付费：" + code);
                if (code == 0) {
                    // 上报字节跳动
                    reportPurchaseToOceanEngine(orderId, isSuccess);
                }
            });
        }
    }

    @Override
    public void reportKeyAction(String keyAction) {
        if (inited) {
            // A null key action is sent as an empty string; this report is never copied to AppLog.
            AdTracking.reportToServer(25, keyAction == null ? "" : keyAction, code -> {
                KLog.d(TAG,"上报关键行为：" + code);
            });
        }
    }
}
