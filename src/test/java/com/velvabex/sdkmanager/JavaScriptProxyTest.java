/*
 * Drives the JS bridge from a launched GameActivity and checks both directions: the values
 * JavaScriptProxy returns to the game, and the JS strings it sends back, read from jsCodes with
 * lastJs. Plugins arrive in three ways. Static present flags let the SDK build the test's ad and
 * store modules. Event adapters are added to EventManager. Game-service classes are registered
 * before the activity starts. Dialogs are found with latestDialog and pressed by their label with
 * click.
 */
package com.velvabex.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.util.DisplayMetrics;

import com.tencent.mmkv.MMKV;
import com.velvabex.ad.momoyuadadapter.MomoyuAdAdapter;
import com.velvabex.example.GameActivity;
import com.velvabex.huawei.hmshelper.HMSIAPHelper;
import com.velvabex.sdkmanager.ad.AdManager;
import com.velvabex.sdkmanager.ad.AdModels;
import com.velvabex.sdkmanager.event.BaseEventAdapter;
import com.velvabex.sdkmanager.event.EventManager;
import com.velvabex.sdkmanager.gs.GameArchiveAdapter;
import com.velvabex.sdkmanager.gs.GameServiceAdapter;
import com.velvabex.sdkmanager.gs.GameServiceManager;
import com.velvabex.sdkmanager.iap.IAPManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class JavaScriptProxyTest extends SdkTest {

    @Test
    public void codeIsHeldUntilThePlatformIsAskedThenRunsAtOnce() {
        GameActivity activity = launch();
        // Consent is given first, so the only thing still holding the code is getPlatform.
        click(latestDialog(), "同意");
        JavaScriptProxy.runJSCode("one()");
        // Nothing has run yet, because code is held until the game first asks for the platform.
        assertTrue(activity.jsCodes.isEmpty());
        assertEquals("Android", JavaScriptProxy.getPlatform());
        JavaScriptProxy.runJSCode("two()");
        assertEquals("Android", JavaScriptProxy.getPlatform());
        // The splash-end call comes first, then the held code in call order, then code sent after
        // the release, which ran straight away.
        assertEquals(Arrays.asList("AppProxy.afterSplashAd();console.log('Splash is end.');", "one()", "two()"), activity.jsCodes);
    }

    @Test
    public void deviceInfoComesFromTheDeviceAndTheStore() throws Exception {
        GameActivity activity = ready();
        MMKV kv = SDKManager.getMMKV();
        // These values are stored after the activity is ready, so the JSON below must read them
        // when it is called.
        kv.putString("APP_NAME", "Game");
        kv.putString("DISTRIBUTION_CHANNEL", "store");
        kv.putString("CHANNEL_KEY", "ch");
        kv.putString("CHANNEL_VALUE", "c1");
        kv.putString("PACKAGE_NAME", "com.game");

        JSONObject info = new JSONObject(JavaScriptProxy.getSystemInfoSync());
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        assertEquals(dm.widthPixels, info.getInt("screenWidth"));
        // The safeArea height is expected to equal the display's heightPixels.
        assertEquals(dm.heightPixels, info.getJSONObject("safeArea").getInt("height"));
        // Joining the values lets one assert check brand, model and version together.
        assertEquals(Build.BRAND + Build.MODEL + Build.VERSION.SDK_INT, info.getString("brand") + info.getString("model") + info.getInt("version"));
        assertEquals("Game store", info.getString("appName") + " " + info.getString("distributionChannel"));

        // The query holds the channel key and value, a default appId and the distribution channel,
        // and scene is 0.
        assertEquals("{\"query\":{\"ch\":\"c1\",\"appId\":\"DefaultAppId\",\"distributionChannel\":\"store\"},\"scene\":0}",
                JavaScriptProxy.getLaunchOptionsSync());
        // Locale.CHINA has language zh and country CN, which are joined with a hyphen.
        Locale.setDefault(Locale.CHINA);
        assertEquals("zh-CN", JavaScriptProxy.getLanguage());
        assertEquals("com.game", JavaScriptProxy.getPackageName());
    }

    @Test
    public void clipboardAndVibration() {
        GameActivity activity = ready();
        // Gives an empty string, not null, when nothing has been copied.
        assertEquals("", JavaScriptProxy.getClipboardData());
        JavaScriptProxy.setClipboardData("copied");
        assertEquals("copied", JavaScriptProxy.getClipboardData());

        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        JavaScriptProxy.vibrate(200);
        assertEquals(200, vibrator.getMilliseconds());
        // vibrateShort uses 15 ms and vibrateLong uses 400 ms.
        JavaScriptProxy.vibrateShort();
        assertEquals(15, vibrator.getMilliseconds());
        JavaScriptProxy.vibrateLong();
        assertEquals(400, vibrator.getMilliseconds());
    }

    @Test
    public void toastLoadingModalAndExitDialogs() {
        GameActivity activity = ready();
        JavaScriptProxy.showToast("plain");
        Dialog toast = latestDialog();
        assertNotNull(find(toast, "plain"));
        // A JSON argument is read for its title field.
        JavaScriptProxy.showToast("{\"title\":\"from json\"}");
        assertNotNull(find(latestDialog(), "from json"));
        // After 1.5 seconds of main-looper time, both toasts are gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(toast.isShowing() || latestDialog().isShowing());

        JavaScriptProxy.showLoading("loading");
        Dialog loading = latestDialog();
        assertNotNull(find(loading, "loading"));
        JavaScriptProxy.hideLoading();
        assertFalse(loading.isShowing());

        JavaScriptProxy.showModal("title", "content", "OK", "Cancel", "m1");
        click(latestDialog(), "OK");
        // The callback carries a confirm flag and a cancel flag; OK gives true, false.
        assertEquals("AppProxy.PROXY.callCallback(\"m1\",true,false)", lastJs(activity));
        JavaScriptProxy.showModal("title", "content", "OK", "Cancel", "m2");
        click(latestDialog(), "Cancel");
        assertEquals("AppProxy.PROXY.callCallback(\"m2\",false,true)", lastJs(activity));
        // An empty cancel label leaves the Cancel button out.
        JavaScriptProxy.showModal("title", "content", "OK", "", "m3");
        assertNull(find(latestDialog(), "Cancel"));

        JavaScriptProxy.exitApplication();
        Dialog exit = latestDialog();
        assertNotNull(find(exit, "退出游戏"));
        // A non-null window token shows that the exit dialog's window is attached to the activity.
        assertNotNull(exit.getWindow().getAttributes().token);
        // Pressing the second label closes the dialog and keeps the game running.
        click(exit, "继续游戏");
        assertFalse(exit.isShowing());
    }

    @Test
    public void eventsReachEveryAddedAdapter() throws Exception {
        launch();
        startServer();
        List<String> got = new ArrayList<>();
        BaseEventAdapter analytics = new BaseEventAdapter() {
            @Override
            public void sendEvent(String name, Bundle param) {
                got.add(name + " " + param.getString("level") + " " + param.getString("gold"));
            }

            @Override
            public void setDefaultEventParameters(Bundle parameters) {
                got.add("defaults " + parameters.getString("v"));
            }

            @Override
            public void setUserId(String userId) {
                got.add("user " + userId);
            }

            @Override
            public void setUserproperty(String key, String value) {
                got.add(key + "=" + value);
            }
        };
        EventManager.addEventAdapter(analytics);
        // The same adapter is added twice, and every call below arrives twice, so repeated
        // adapters are not merged.
        EventManager.addEventAdapter(analytics);

        // getString returns "3" for level, so the JSON number is put into the bundle as a string.
        JavaScriptProxy.sendEvent("win", "{\"level\":3,\"gold\":\"10\"}");
        // JSON that cannot be parsed still sends the event, just with no parameters.
        JavaScriptProxy.sendEvent("lose", "{bad");
        JavaScriptProxy.setDefaultEventParameters("{\"v\":2}");
        // Bad defaults reach no adapter: only the two "defaults 2" entries appear.
        JavaScriptProxy.setDefaultEventParameters("{bad");
        JavaScriptProxy.setUserproperty("vip", "yes");
        JavaScriptProxy.setUserId("u7");
        assertEquals(Arrays.asList("win 3 10", "win 3 10", "lose null null", "lose null null",
                "defaults 2", "defaults 2", "vip=yes", "vip=yes", "user u7", "user u7"), got);
    }

    @Test
    public void storeCallsReachTheAdapterAndItsAnswersReachJs() {
        // Set before ready so the SDK can construct the store module.
        HMSIAPHelper.present = true;
        GameActivity activity = ready();
        // A store started again gets the listener that JS already has.
        IAPManager.init(activity);
        // This is the instance the SDK built, whose calls list the final assert reads.
        HMSIAPHelper store = (HMSIAPHelper) IAPManager.getIAPAdapter();

        JavaScriptProxy.requestProductInfo("[\"gem\"]", 0);
        // Missing fields come out as empty strings. The JSON is escaped again to fit inside single
        // quotes, so the quotes in the name carry two levels of escaping.
        assertEquals("AppProxy.onGotSkuDetail(true,'[{\\\"productId\\\":\\\"gem\\\",\\\"name\\\":\\\"Gem \\\\\\\"pack\\\\\\\"\\\",\\\"description\\\":\\\"\\\",\\\"currency\\\":\\\"\\\",\\\"price\\\":\\\"\\\"}]')",
                lastJs(activity));
        // Type 7 gets no request to the store, because calls ends up holding a single info entry;
        // type 0 mapped to Consumable.
        JavaScriptProxy.requestProductInfo("[\"gem\"]", 7);
        // Type 2 maps to Subscription.
        JavaScriptProxy.requestPayProduct("gem", 2);
        assertEquals("AppProxy.onPurchaseResult('',false)", lastJs(activity));
        // Type 9 is dropped the same way, since only one pay entry appears.
        JavaScriptProxy.requestPayProduct("gem", 9);
        JavaScriptProxy.checkUnfinishedTransaction();
        assertEquals("AppProxy.onPendingOrder('[]')", lastJs(activity));
        JavaScriptProxy.restoreNonConsumableTransaction();
        assertEquals("AppProxy.onRestoreNonConsumablePurchase('[]')", lastJs(activity));
        JavaScriptProxy.finishTransaction("o1");
        // The store's null record becomes an empty string.
        assertEquals("", JavaScriptProxy.getTransactionInfo("o1"));
        assertEquals(Arrays.asList("info [gem] Consumable", "pay gem Subscription", "finish o1"), store.calls);
    }

    @Test
    public void withoutAnAdModuleRewardSaysNoAdsInTheDevicesLanguage() throws Exception {
        GameActivity activity = ready();
        // The no-ads message follows the default locale at the time of each call.
        Locale.setDefault(Locale.US);
        JavaScriptProxy.showRewardVideoAd("{}", "r1");
        // With no ad module, the callback reports not shown and no reward, with error code 0 and
        // ecpm 0.
        assertEquals("AppProxy.PROXY.callCallback(\"r1\",{\"shown\":false,\"reward\":false,\"errorCode\":0,\"errorMsg\":\"\",\"ecpm\":0})",
                lastJs(activity));
        assertNotNull(find(latestDialog(), "No ads, please try again later."));
        Locale.setDefault(Locale.CHINA);
        JavaScriptProxy.showRewardVideoAd("{}", "r2");
        assertNotNull(find(latestDialog(), "暂无合适的广告，请稍后再试"));

        resetSdk();
        // A fresh launch after resetSdk again sends the splash-end call when the platform is first
        // asked for.
        GameActivity later = launch();
        JavaScriptProxy.getPlatform();
        assertEquals("AppProxy.afterSplashAd();console.log('Splash is end.');", lastJs(later));
    }

    @Test
    public void adCallsReachTheAdModule() {
        MomoyuAdAdapter.present = true;
        // Both are set before ready, so the module is built and initialised with appId ads, which
        // is the first entry in calls.
        AdManager.setConfig(new AdModels.AdConfig().setAppId("ads"));
        GameActivity activity = ready();
        JavaScriptProxy.showBanner(1, 2, 3, 4);
        // offsetX lands in the module's gravity argument and offsetY in yOffset, giving "banner
        // 5,6,7,8".
        JavaScriptProxy.showBanner("{\"offsetX\":5,\"offsetY\":6,\"width\":7,\"height\":8}");
        JavaScriptProxy.showNativeAd(1, 2, 3, 4);
        JavaScriptProxy.showNativeAd("{\"offsetX\":5,\"offsetY\":6,\"width\":7,\"height\":8}");
        // Bad JSON shows nothing: no third native entry appears.
        JavaScriptProxy.showNativeAd("{bad");
        JavaScriptProxy.hideBanner();
        JavaScriptProxy.hideNativeAd();
        JavaScriptProxy.showInterstitialAd();
        JavaScriptProxy.showFullScreenVideoAd();
        // The 15 from the fullscreen result is passed into the game's callback.
        assertEquals("GA.invokeFullScreenVideoAdPlayCallback(15)", lastJs(activity));
        JavaScriptProxy.showRewardVideoAd("{}", "r");
        assertEquals("AppProxy.PROXY.callCallback(\"r\",{\"shown\":true,\"reward\":true,\"errorCode\":0,\"errorMsg\":\"\",\"ecpm\":120})",
                lastJs(activity));
        assertEquals(Arrays.asList("init ads", "banner 1,2,3,4", "banner 5,6,7,8", "native 1,2,3,4", "native 5,6,7,8",
                "hideBanner", "hideNative", "interstitial", "fullscreen", "reward"), MomoyuAdAdapter.calls);
    }

    /** A game's cloud-save module. */
    public static class Archive extends GameArchiveAdapter {
        /**
         * Static, so the test can read it without the instance the manager creates; the test
         * clears it before registering.
         */
        static final List<String> calls = new ArrayList<>();

        @Override
        public void init(android.app.Activity activity, GameServiceManager.InitCallback callback) {
            calls.add("init");
        }

        @Override
        public void readArchive() {
            calls.add("read");
        }

        @Override
        public void saveArchive(byte[] data) {
            // The bytes are decoded with the platform default charset, and the ASCII text in the
            // test comes back unchanged.
            calls.add("save " + new String(data));
        }
    }

    /** A game's sign-in service, which starts at once. */
    public static class Service extends GameServiceAdapter {
        @Override
        public void init(android.app.Activity activity, GameServiceManager.InitCallback callback) {
            // Answers at once, so the manager logs success with this message while the activity
            // gets ready.
            callback.onResult(true, "signed in");
        }
    }

    @Test
    public void gameServiceAndCloudArchiveReachTheRegisteredModules() {
        Archive.calls.clear();
        // Both are registered by class before ready, because the archive module has to have been
        // started before the save and read below.
        GameServiceManager.registGameServiceAdapter(Service.class);
        GameServiceManager.registGameArchiveAdapter(Archive.class);
        ready();
        assertTrue(ShadowLog.getLogsForTag("_[K]_SDKManager").toString().contains("Init GameServiceManager success signed in"));
        JavaScriptProxy.saveArchive("progress");
        JavaScriptProxy.readArchive();
        // init comes first, so the archive was started before any save or read.
        assertEquals(Arrays.asList("init", "save progress", "read"), Archive.calls);
    }
}
