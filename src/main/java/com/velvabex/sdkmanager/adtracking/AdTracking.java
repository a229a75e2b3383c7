/*
 * Forwards ad-tracking calls to a plugin adapter that initSDK loads by reflection, and sends its
 * own report requests to a remote endpoint. The adapter lives in one static field. The report
 * methods skip silently while it is null, so initSDK must run first for them to have any effect.
 * reportToServer builds a GET URL from stored ids, then turns the JSON reply into one int result
 * for its listener.
 */
package com.velvabex.sdkmanager.adtracking;

import android.annotation.SuppressLint;
import android.app.Application;

import com.velvabex.sdkmanager.HttpUtils;
import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.SDKManager;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

public class AdTracking {
    private static final String TAG = "AdTracking";

    /**
     * Null until initSDK succeeds, and shared by all the static methods below.
     */
    private static AdTrackingAdapter adapter = null;

    /**
     * Loads the ad-tracking plugin by name, so this module compiles without it; if that class is
     * missing, the adapter stays null, the error is only printed and the callback is not called.
     */
    public static void initSDK(Application application, InitCallback callback) {
        try {
            adapter = (AdTrackingAdapter) Class.forName("com.velvabex.sdk.bytedanceadtracking.ByteDanceAdTracking").getConstructor().newInstance();
            // Called only after the adapter is stored, so report calls made from onSuccess already
            // reach the plugin.
            callback.onSuccess();
        } catch (ClassNotFoundException | InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取渠道号
     */
    public static String readChannel(Application application) {
        // Reads adapter without a null check, so initSDK must have succeeded before this is
        // called.
        return adapter.readChannel(application);
    }

    /**
     * 上报游戏初始化完成
     */
    public static void reportInit() {
        // While adapter is null the report is dropped, not queued; the three report methods below
        // behave the same way.
        if (adapter != null) {
            adapter.reportInit();
        }
    }

    /**
     * 上报关键行为
     */
    public static void reportKeyAction(String key_action) {
        if (adapter != null) {
            adapter.reportKeyAction(key_action);
        }
    }

    public static void reportPurchase(String product_id, boolean record) {
        if (adapter != null) {
            adapter.reportPurchase(product_id, record);
        }
    }

    public static void reportRegister(String register_id, boolean record) {
        if (adapter != null) {
            adapter.reportRegister(register_id, record);
        }
    }

    public interface InitCallback {
        void onSuccess();
    }

    @SuppressLint("DefaultLocale")
    public static void  reportToServer(int event_type, String key_action, ReportListener listener) {
        StringBuilder builder = new StringBuilder();

        // The open id and user id come from the shared MMKV store and are empty strings if never
        // stored; e.g. event_type 3 with key_action "login" ends the URL with
        // event_type=3&key_action=login.
        builder.append(String.format("https://game.report.example/default/put/reportAndroid?oaid=%s&uid=%s&event_type=%d",
                SDKManager.getMMKV().getString("OPEN_ID", ""),
                SDKManager.getMMKV().getString("USER_ID", ""),
                event_type
        ));

        // A null or empty key_action adds no parameter, which is how the overload without
        // key_action leaves it out.
        if (key_action != null && !key_action.equals("")) {
            builder.append("&key_action=").append(key_action);
        }

        KLog.d(TAG, "上报链接:" + builder.toString());

        HttpUtils.httpGetWithAppid(
                builder.toString(),
                new HttpUtils.HttpListener() {
                    @Override
                    public void onFail(JSONObject object) {
                        try {
                            // A transport failure reaches the listener as -2, and any exception
                            // the listener throws here is swallowed.
                            listener.onSuccess(-2);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject object) {
                        KLog.d(TAG, "上报结果：" + object.toString());
                        try {
                            // Code 0 passes the server's integer data through, and any other code
                            // gives -1, so callers can tell a rejected reply (-1) from a failed
                            // request (-2).
                            if (object.getInt("code") == 0) {
                                listener.onSuccess(object.getInt("data"));
                            } else {
                                listener.onSuccess(-1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply without an integer code or data counts as a failure too.
                            listener.onSuccess(-1);
                        }
                    }
                }
        );
    }

    public static void reportToServer(int event_type, ReportListener listener) {
        reportToServer(event_type, "", listener);
    }

    /**
     * Receives the server's data, or -1 or -2 as set above.
     */
    public interface ReportListener {
        void onSuccess(int result);
    }
}
