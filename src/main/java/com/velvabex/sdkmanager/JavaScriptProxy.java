/*
 * Bridges a script-driven game layer and native Android services: every public static method is a
 * call target for the script side, and results go back as script source strings run through a
 * runner set with setJSCodeRunner. runJSCode queues that source until the first getPlatform() call
 * flushes it, after which code runs directly. Ad, purchase, event, archive and login calls hand
 * off to their managers, and their listeners answer by building calls on AppProxy,
 * AppProxy.PROXY.callCallback or GA. The activity in SDKManager.GAME_ACTIVITY and the shared MMKV
 * store supply the dialogs, system services and stored app settings.
 */
package com.velvabex.sdkmanager;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvabex.sdkmanager.ad.AdManager;
import com.velvabex.sdkmanager.ad.base.BaseFullscreenVideoAd;
import com.velvabex.sdkmanager.ad.base.BaseRewardVideoAd;
import com.velvabex.sdkmanager.common.OpenIdHelper;
import com.velvabex.sdkmanager.event.EventManager;
import com.velvabex.sdkmanager.gs.GameServiceManager;
import com.velvabex.sdkmanager.iap.IAPAdapter;
import com.velvabex.sdkmanager.iap.IAPManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptProxy {
    /**
     * Executes script source sent back to the game; stays null until setJSCodeRunner is called,
     * and while null both runJSCode and the getPlatform flush drop code instead of running it.
     */
    private static SDKManager.JSCodeRunner JSCODE_RUNNER = null;

    /**
     * The single loading dialog shared by showLoading and hideLoading; null means none is built
     * yet or the last one was dismissed.
     */
    private static QMUITipDialog LOADING_DIALOG = null;

    /**
     * Pending script code kept in call order; set to null by getPlatform, and that null switches
     * runJSCode from queuing to direct execution.
     */
    private static List<String> JSCodes = new ArrayList<>();

    /**
     * Registers the purchase listener only when an IAP adapter exists, then tells the script side
     * that the splash ad has ended; the script call is queued like any other if getPlatform has
     * not yet run.
     */
    protected static void afterSplashAd() {
        if (IAPManager.getIAPAdapter() != null) {
            IAPManager.setIAPListener(new IAPAdapter.IAPListener() {
                @Override
                public void onGotProductInfo(List<IAPAdapter.ProductInfo> products, boolean success) {
                    // The product list goes across as Gson JSON escaped into a single-quoted
                    // script string, so the script side receives text, not an object, and must
                    // parse it.
                    runJSCode(String.format(Locale.CHINA, "AppProxy.onGotSkuDetail(%s,'%s')", success ? "true" : "false", escapeJSString(new Gson().toJson(products))));
                }

                @Override
                public void onPendingTransaction(List<String> orderIds) {
                    runJSCode(String.format(Locale.CHINA, "AppProxy.onPendingOrder('%s')", escapeJSString(new Gson().toJson(orderIds))));
                }

                @Override
                public void onRestoreNonConsumableTransaction(List<String> orderIds, boolean restoreComplete) {
                    runJSCode(String.format(Locale.CHINA, "AppProxy.onRestoreNonConsumablePurchase('%s')", escapeJSString(new Gson().toJson(orderIds))));
                }

                @Override
                public void onTransactionFinished(String productId, String transactionId, boolean success) {
                    runJSCode(String.format(Locale.CHINA, "AppProxy.onPurchaseResult('%s',%s)", escapeJSString(transactionId), success ? "true" : "false"));
                }
            });
        }

        runJSCode("AppProxy.afterSplashAd();console.log('Splash is end.');");
    }

    private static String escapeJSString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029' || c == '<' || c == '>') {
                        sb.append(String.format(Locale.US, "\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Builds a call AppProxy.PROXY.callCallback("key", ...) where each argument is preceded by a
     * comma; for callbackKey "cb" and args {true, false} the result is
     * AppProxy.PROXY.callCallback("cb",true,false). A null or empty args array yields a call with
     * the key alone.
     */
    private static void callJSCallback(String callbackKey, Object[] args) {
        StringBuilder jsArgs = new StringBuilder();
        if (args != null) {
            for (Object arg : args) {
                jsArgs.append(",");
                if (arg instanceof String) {
                    jsArgs.append("\"");
                    jsArgs.append(escapeJSString((String) arg));
                    jsArgs.append("\"");
                } else if (arg instanceof Number) {
                    jsArgs.append(arg);
                } else if (arg instanceof Boolean) {
                    jsArgs.append(((Boolean) arg).booleanValue() ? "true" : "false");
                } else {
                    // Anything else is inserted through toString() without quotes, so a JSONObject
                    // arrives as an object literal rather than a string.
                    jsArgs.append(arg.toString());
                }
            }
        }
        runJSCode("AppProxy.PROXY.callCallback(\"" + escapeJSString(callbackKey) + "\"" + jsArgs + ")");
    }

    public static void checkUnfinishedTransaction() {
        IAPManager.getIAPAdapter().checkUnfinishedTransaction();
    }

    public static void closeOppoNativeAd(String adId) {
        KLog.d("Proxy", "close oppo native ad " + adId);
    }

    public static void exitApplication() {
        // Shows a two-button confirm dialog; the first closes it, only the second ends the app.
        new QMUIDialog.MessageDialogBuilder(SDKManager.GAME_ACTIVITY)
                .setTitle("提示")
                .setMessage("退出游戏？")
                .addAction(0, "继续游戏", 0, (dialog, index) -> dialog.dismiss())
                .addAction(0, "退出游戏", QMUIDialogAction.ACTION_PROP_NEGATIVE, (dialog, index) -> {
                    // Closing every activity of the task first, then ending the process with
                    // status 0.
                    SDKManager.GAME_ACTIVITY.finishAffinity();
                    System.exit(0);
                })
                .create()
                .show();
    }

    public static void finishTransaction(String orderId) {
        IAPManager.getIAPAdapter().finishTransaction(orderId);
    }

    /**
     * Returns the text of the first clip item, or an empty string when the clipboard is empty or
     * that item holds no text.
     */
    public static String getClipboardData() {
        ClipboardManager clipboard = (ClipboardManager) SDKManager.GAME_ACTIVITY.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0) {
            CharSequence text = clip.getItemAt(0).getText();
            if (text != null) {
                return text.toString();
            }
        }
        return "";
    }

    /**
     * Produces "language-country", for example "zh-CN"; a locale without a country gives a
     * trailing dash such as "en-".
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return String.format(Locale.CHINA, "%s-%s", locale.getLanguage(), locale.getCountry());
    }

    /**
     * Builds the launch options from stored settings, for example
     * {"query":{"channel":"","appId":"","distributionChannel":""},"scene":0} when nothing is
     * stored. A JSONException is printed and whatever was built so far is returned.
     */
    public static String getLaunchOptionsSync() {

        JSONObject launchOption = new JSONObject();
        try {

            JSONObject query = new JSONObject();
            MMKV mmkv = SDKManager.getMMKV();

            // The query key itself is configurable: the stored CHANNEL_KEY names the field that
            // carries CHANNEL_VALUE, defaulting to "channel".
            String channelKey = mmkv.getString("CHANNEL_KEY", "channel");
            Objects.requireNonNull(channelKey);
            query.put(channelKey, mmkv.getString("CHANNEL_VALUE", ""));
            query.put("appId", mmkv.getString("APPID", ""));
            query.put("distributionChannel", mmkv.getString("DISTRIBUTION_CHANNEL", ""));


            launchOption.put("query", query);
            launchOption.put("scene", 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        KLog.d("Proxy", "LaunchOption:" + launchOption.toString());
        return launchOption.toString();
    }

    public static String getPackageName() {
        return SDKManager.getMMKV().getString("PACKAGE_NAME", "");
    }

    /**
     * Besides reporting the platform, the first call flushes queued JS code and switches runJSCode
     * to direct execution; later calls only report the platform.
     */
    public static synchronized String getPlatform() {
        // Holding the class lock, shared with runJSCode, keeps new code from slipping into the
        // queue while it drains, so queued code runs in the order it was added.
        if (JSCodes != null) {
            for (String code : JSCodes) {
                if (JSCODE_RUNNER != null) {
                    JSCODE_RUNNER.run(code);
                }
            }
            JSCodes.clear();
            JSCodes = null;
        }
        return "Android";
    }

    /**
     * Reports the display size in raw pixels with pixelRatio fixed at 1 and statusBarHeight 0;
     * screen and window sizes are the same values. Errors are printed and the partly filled object
     * is returned.
     */
    public static String getSystemInfoSync() {
        JSONObject systemInfo = new JSONObject();
        try {
            MMKV mmkv = SDKManager.getMMKV();
            Activity activity = SDKManager.GAME_ACTIVITY;
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            systemInfo.put("SDKVersion", "1.0.0");
            systemInfo.put("brand", Build.BRAND);
            systemInfo.put("model", Build.MODEL);
            systemInfo.put("pixelRatio", 1);
            systemInfo.put("platform", "Android");
            systemInfo.put("screenHeight", height);
            systemInfo.put("screenWidth", width);
            systemInfo.put("statusBarHeight", 0);
            systemInfo.put("system", "Android");
            int apiVersion = Build.VERSION.SDK_INT;
            systemInfo.put("version", apiVersion);
            systemInfo.put("windowHeight", height);
            systemInfo.put("windowWidth", width);

            systemInfo.put("appName", mmkv.getString("APP_NAME", ""));

            // Starts as the full screen with zero insets, which is what older devices and windows
            // without a cutout report.
            JSONObject safeArea = new JSONObject();

            safeArea.put("left", 0);
            safeArea.put("right", 0);
            safeArea.put("top", 0);
            safeArea.put("bottom", 0);
            safeArea.put("width", width);
            safeArea.put("height", height);

            // Display cutouts are only reported from API 28 on
            if (apiVersion >= Build.VERSION_CODES.P) {
                // Root insets are null while the decor view is not attached, in which case the
                // full-screen defaults stay.
                WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
                if (windowInsets != null) {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();

                    if (displayCutout != null) {

                        safeArea.put("left", displayCutout.getSafeInsetLeft());
                        safeArea.put("right", displayCutout.getSafeInsetRight());
                        safeArea.put("top", displayCutout.getSafeInsetTop());
                        safeArea.put("bottom", displayCutout.getSafeInsetBottom());
                        // Usable size subtracts opposite insets; for example a 1080 x 2340 screen
                        // with a top inset of 80 and others 0 reports width 1080 and height 2260.
                        safeArea.put("width", width - displayCutout.getSafeInsetRight() - displayCutout.getSafeInsetLeft());
                        safeArea.put("height", height - displayCutout.getSafeInsetBottom() - displayCutout.getSafeInsetTop());
                    }
                }
            }

            systemInfo.put("safeArea", safeArea);

            systemInfo.put("distributionChannel", mmkv.getString("DISTRIBUTION_CHANNEL", ""));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        KLog.d("Proxy", "SystemInfo:" + systemInfo.toString());
        return systemInfo.toString();
    }

    /**
     * Returns the adapter's transaction record as Gson JSON, or an empty string when it has none
     * for that id.
     */
    public static String getTransactionInfo(String transactionId) {
        IAPAdapter.TransactionInfo info = IAPManager.getIAPAdapter().getTransactionInfo(transactionId);
        if (info != null) {
            return new Gson().toJson(info);
        } else {
            return "";
        }
    }

    public static void hideBanner() {
        AdManager.hideBannerAd();
    }

    public static void hideLoading() {
        if (LOADING_DIALOG != null) {
            LOADING_DIALOG.dismiss();
            // Clearing the field makes the next showLoading build a fresh dialog with its new
            // title.
            LOADING_DIALOG = null;
        }
    }

    public static void hideNativeAd() {
        KLog.d("Proxy", "try to hide native ad");
        AdManager.hideNativeAd();
    }

    public static boolean isRewardVideoAdReady() {
        return AdManager.isRewardVideoAdReady();
    }

    /**
     * Calls a static no-argument method looked up by reflection, so this works only when that
     * class is packaged; otherwise the exception is printed and nothing happens.
     */
    public static void jumpLeisureSubject() {
        KLog.d("Proxy", "jumpLeisureSubject");
        try {

            Class clazz = Class.forName("com.velvabex.oppo.oppogamecenter.OppoGameCenter");
            Method m = clazz.getMethod("jumpLeisureSubject");
            m.invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static void loadOppoNative(String adId) {
        KLog.d("Proxy", "load oppo native ad " + adId);
    }

    /**
     * Polls OpenIdHelper with a timer whose first run is immediate and repeats every 1000 ms; the
     * success callback gets {"code": openId} and the complete callback gets no arguments.
     */
    public static void login(String successKey, String callback, String completeKey) {

        Timer timer = new Timer();
        AtomicBoolean delivered = new AtomicBoolean(false);

        // Retries every second until an open id is delivered
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                OpenIdHelper.getOpenId(SDKManager.GAME_ACTIVITY, (openId, reportSuccess) -> {
                    // Only the first open id is passed on; a request still pending from an
                    // earlier retry is dropped when it answers.
                    if (delivered.getAndSet(true)) {
                        return;
                    }
                    JSONObject result = new JSONObject();
                    try {
                        result.put("code", openId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Success is reported before complete, matching the order the script side
                    // receives them.
                    callJSCallback(successKey, new Object[]{result});
                    callJSCallback(completeKey, new Object[]{});
                    // The first delivered open id cancels the timer. Until then a new request
                    // starts every 1000 ms.
                    timer.cancel();
                });

            }
        }, 0, 1000);

    }

    public static void readArchive() {
        GameServiceManager.getGameArchiveManager().readArchive();
    }

    public static void reportOppoNativeAdClick(String adId) {
        KLog.d("Proxy", "report oppo native ad click" + adId);
    }

    public static void reportOppoNativeAdShow(String adId) {
        KLog.d("Proxy", "report oppo native ad show " + adId);
    }

    /**
     * Maps the script's type code to a product type: 0 consumable, 1 non-consumable, 2
     * subscription; any other code sends no request.
     */
    public static void requestPayProduct(String productId, int productType) {
        switch (productType) {
            case 0:
                IAPManager.getIAPAdapter().requestPayProduct(productId, IAPAdapter.ProductType.Consumable);
                break;
            case 1:
                IAPManager.getIAPAdapter().requestPayProduct(productId, IAPAdapter.ProductType.NonConsumable);
                break;
            case 2:
                IAPManager.getIAPAdapter().requestPayProduct(productId, IAPAdapter.ProductType.Subscription);
                break;
            default:
                break;
        }

    }

    /**
     * Expects productIdsArrayJson to be a JSON array of strings such as ["gem_10","gem_50"],
     * parsed by Gson into a List<String>; type codes match requestPayProduct.
     */
    public static void requestProductInfo(String productIdsArrayJson, int productType) {
        switch (productType) {
            case 0:
                IAPManager.getIAPAdapter().requestProductInfo(new Gson().fromJson(productIdsArrayJson, new TypeToken<List<String>>() {
                }.getType()), IAPAdapter.ProductType.Consumable);
                break;
            case 1:
                IAPManager.getIAPAdapter().requestProductInfo(new Gson().fromJson(productIdsArrayJson, new TypeToken<List<String>>() {
                }.getType()), IAPAdapter.ProductType.NonConsumable);
                break;
            case 2:
                IAPManager.getIAPAdapter().requestProductInfo(new Gson().fromJson(productIdsArrayJson, new TypeToken<List<String>>() {
                }.getType()), IAPAdapter.ProductType.Subscription);
                break;
            default:
                break;
        }
    }

    public static void restoreNonConsumableTransaction() {
        IAPManager.getIAPAdapter().restoreNonConsumableTransaction();
    }

    /**
     * Shares the class lock with getPlatform, so a call either joins the queue before the flush or
     * runs directly after it.
     */
    public static synchronized void runJSCode(String code) {
        // Code is queued until getPlatform() flushes the queue
        if (JSCodes == null) {
            if (JSCODE_RUNNER != null) {
                JSCODE_RUNNER.run(code);
            }
        } else {
            JSCodes.add(code);
        }
    }

    public static void saveArchive(String content) {
        // getBytes() uses the platform default charset, which on Android is UTF-8.
        GameServiceManager.getGameArchiveManager().saveArchive(content.getBytes());
    }

    /**
     * Copies each top-level JSON field into the Bundle as a string, so {"level":3} is stored as
     * "3". On a parse error the event is still sent, with only the fields copied before the
     * failure.
     */
    public static void sendEvent(String eventId, String jsonParams) {
        Bundle params = new Bundle();
        try {
            JSONObject json = new JSONObject(jsonParams);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.putString(key, json.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EventManager.sendEvent(eventId, params);
    }

    public static void setClipboardData(String content) {
        ClipboardManager cm = (ClipboardManager) SDKManager.GAME_ACTIVITY.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("simple text", content);
        cm.setPrimaryClip(clipData);
    }

    /**
     * Unlike sendEvent, nothing is passed to EventManager when the JSON fails to parse.
     */
    public static void setDefaultEventParameters(String defaultEventParameters) {
        try {
            JSONObject json = new JSONObject(defaultEventParameters);
            Bundle params = new Bundle();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.putString(key, json.getString(key));
            }
            EventManager.setDefaultEventParameters(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void setJSCodeRunner(SDKManager.JSCodeRunner runner) {
        JSCODE_RUNNER = runner;
    }

    public static void setUserId(String userId) {
        KLog.d("Proxy", "setUserId:" + userId);
        SDKManager.setUserId(userId);
    }

    public static void setUserproperty(String key, String val) {
        EventManager.setUserproperty(key, val);
    }

    public static void showBanner(int x, int y, int width, int height) {
        KLog.d("Proxy", "show banner ad x:%d y:%d width:%d height:%d", x, y, width, height);
        AdManager.showBannerAd(SDKManager.GAME_ACTIVITY, x, y, width, height);
    }

    /**
     * Expects a JSON object with integer offsetX, offsetY, width and height; a parse error or
     * missing key is swallowed and no banner is shown.
     */
    public static void showBanner(String showBanner) {
        KLog.d("Proxy", "show banner ad : " + showBanner);
        try {
            JSONObject bannerAdOptions = new JSONObject(showBanner);
            AdManager.showBannerAd(SDKManager.GAME_ACTIVITY, bannerAdOptions.getInt("offsetX"), bannerAdOptions.getInt("offsetY"), bannerAdOptions.getInt("width"), bannerAdOptions.getInt("height"));
        } catch (Exception e) {
        }
    }

    public static void showBannerAd(int x, int y, int width, int height) {
        KLog.d("Proxy", "show banner ad x:%d y:%d width:%d height:%d", x, y, width, height);
        AdManager.showBannerAd(SDKManager.GAME_ACTIVITY, x, y, width, height);
    }


    public static void showFullScreenVideoAd() {
        AdManager.showFullscreenVideoAd(new BaseFullscreenVideoAd.AdListener() {
            @Override
            public void onResult(boolean complete, int duration) {
                // Only the duration reaches the script side; the completion flag is not forwarded.
                runJSCode(String.format(Locale.CHINA, "GA.invokeFullScreenVideoAdPlayCallback(%d)", duration));
            }
        });
    }

    public static void showInterstitialAd() {
        AdManager.showInterstitialAd();
    }

    /**
     * Reuses an existing dialog, so the title only takes effect when the dialog is first built or
     * after hideLoading has cleared it.
     */
    public static void showLoading(String loadingTitle) {
        if (LOADING_DIALOG == null) {
            LOADING_DIALOG = new QMUITipDialog.Builder(SDKManager.GAME_ACTIVITY)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(loadingTitle)
                    .create();
        }

        LOADING_DIALOG.show();
    }

    /**
     * Shows a modal on the UI thread whose buttons answer the callback with (confirm, cancel): the
     * confirm button sends (true, false), the cancel button (false, true).
     */
    public static void showModal(String modalTitle, String modalContent, String confirmText, String cancelText, String callback) {

        KLog.d("Proxy", "showModal " + modalContent);

        SDKManager.GAME_ACTIVITY.runOnUiThread(() -> {
            QMUIDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(SDKManager.GAME_ACTIVITY).setTitle(modalTitle).setMessage(modalContent);

            // The modal cannot be dismissed by back or an outside touch, so one of the buttons is
            // the only way out and the callback always fires once it closes.
            builder.setCancelable(false);
            builder.setCanceledOnTouchOutside(false);

            // The cancel button is added only for non-empty cancelText, leaving a single confirm
            // button otherwise.
            if (cancelText != null && cancelText.length() > 0) {
                builder.addAction(0, cancelText, QMUIDialogAction.ACTION_PROP_NEGATIVE, (dialog, index) -> {
                    callJSCallback(callback, new Object[]{false, true});
                    dialog.dismiss();
                });
            }

            builder.addAction(0, confirmText, 0, (dialog, index) -> {
                callJSCallback(callback, new Object[]{true, false});
                dialog.dismiss();
            }).create().show();
        });
    }

    public static void showNativeAd(int x, int y, int width, int height) {
        KLog.d("Proxy", "show native ad x:%d y:%d width:%d height:%d", x, y, width, height);
        AdManager.showNativeAd(SDKManager.GAME_ACTIVITY, x, y, width, height);
    }

    /**
     * Takes the same JSON fields as showBanner(String), and likewise silently shows nothing when
     * they are missing or invalid.
     */
    public static void showNativeAd(String nativeAdOptions) {
        KLog.d("Proxy", "try to show native ad %s", nativeAdOptions);
        try {
            JSONObject bannerAdOptions = new JSONObject(nativeAdOptions);

            AdManager.showNativeAd(SDKManager.GAME_ACTIVITY, bannerAdOptions.getInt("offsetX"), bannerAdOptions.getInt("offsetY"), bannerAdOptions.getInt("width"), bannerAdOptions.getInt("height"));
        } catch (Exception e) {
        }
    }

    /**
     * The script callback receives {"shown", "reward", "errorCode", "errorMsg", "ecpm"}, with
     * errorCode always 0 and errorMsg empty.
     */
    public static void showRewardVideoAd(String showRewardVideoAdJson, String callbackId) {
        KLog.d("Proxy", "try to show reward video ad.");

        AdManager.showRewardVideoAd(new BaseRewardVideoAd.AdListener() {
            @Override
            public void onResult(boolean complete, boolean isShow, int eCPM) {

                JSONObject result = new JSONObject();
                try {
                    result.put("shown", isShow);
                    result.put("reward", complete);
                    result.put("errorCode", 0);
                    result.put("errorMsg", "");
                    result.put("ecpm", eCPM);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callJSCallback(callbackId, new Object[]{result});

                // When no ad was shown the player also gets a toast, in Chinese when the language
                // tag contains "zh" and in English otherwise.
                if (!isShow) {
                    if (getLanguage().contains("zh"))
                        showToast("暂无合适的广告，请稍后再试");
                    else
                        showToast("No ads, please try again later.");
                }

            }
        });
    }

    public static void showToast(String title) {

        // Accepts either plain text or a JSON object with a "title" field; if that JSON fails to
        // parse, the raw string is shown as is.
        if (title.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(title);
                title = json.getString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        final String text = title;
        SDKManager.GAME_ACTIVITY.runOnUiThread(() -> {

            QMUITipDialog tipDialog = new QMUITipDialog.Builder(SDKManager.GAME_ACTIVITY)
                    .setTipWord(text)
                    .create();
            tipDialog.show();

            // The tip dialog has no icon or buttons and is dismissed after 1500 ms on the main
            // looper.
            new Handler(Looper.getMainLooper()).postDelayed(() -> tipDialog.dismiss(), 1500);
        });
    }

    /**
     * time is a duration in milliseconds; vibrateLong and vibrateShort use fixed 400 ms and 15 ms.
     */
    public static void vibrate(int time) {
        Vibrator vibrate = (Vibrator) SDKManager.GAME_ACTIVITY.getSystemService(Context.VIBRATOR_SERVICE);
        vibrate.vibrate(time);
    }

    public static void vibrateLong() {
        Vibrator vibrate = (Vibrator) SDKManager.GAME_ACTIVITY.getSystemService(Context.VIBRATOR_SERVICE);
        vibrate.vibrate(400);
    }

    public static void vibrateShort() {
        Vibrator vibrate = (Vibrator) SDKManager.GAME_ACTIVITY.getSystemService(Context.VIBRATOR_SERVICE);
        vibrate.vibrate(15);
    }
}
