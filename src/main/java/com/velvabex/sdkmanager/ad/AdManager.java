/*
 * Chooses one ad platform adapter at runtime and forwards ad requests to it through static
 * methods. Callers set the config, and optionally age, consent and the first-day revenue target,
 * before init. Init loads the first adapter class it can build, passes it age and consent, then
 * initializes it. Without an adapter, show and hide calls do nothing, except that reward and
 * splash requests answer their listener at once.
 */
package com.velvabex.sdkmanager.ad;

import android.app.Activity;

import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.SDKManager;
import com.velvabex.sdkmanager.ad.base.BaseAdAdapter;
import com.velvabex.sdkmanager.ad.base.BaseFullscreenVideoAd;
import com.velvabex.sdkmanager.ad.base.BaseRewardVideoAd;
import com.velvabex.sdkmanager.ad.base.BaseSplashAd;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;

public class AdManager {
    private static final String TAG = "AdManager";

    //存放选中初始化的广告平台。
    private static BaseAdAdapter AD_ADAPTER;

    // 广告配置
    private static AdModels.AdConfig mConfig;
    // 隐私策略许可: true: 同意, false: 不同意
    private static boolean PrivacyPolicyConsent;
    // 用户年龄
    private static int USER_AGE = -1;

    /**
     * 首日目标收益，仅在首次启动后 24 小时内生效
     */
    private static double TargetFirstDayRevenue;


    /**
     * 动态查找接入的平台
     */
    private static synchronized BaseAdAdapter checkAdPlatform() {
        // Stays null if none of the listed classes can be loaded and built with a public no-arg
        // constructor.
        BaseAdAdapter adapter = null;

        // A HashSet iterates in hash order, not insertion order, so if several adapters are
        // bundled, that order decides which one wins rather than the order of the adds below.
        Set<String> adapterSet = new HashSet<>();

        adapterSet.add("com.velvabex.openmediationad.OpenMediationAdAdapter");
        adapterSet.add("com.velvabex.gromoreadapter.GroMoreAdapter");
        adapterSet.add("com.velvabex.ironsourceadapter.IronSourceAdapter");
        adapterSet.add("com.velvabex.tencentadwithdataplugin.TencentAdWithDataPlugin");
        adapterSet.add("com.velvabex.ad.oppoadadapter.OppoAdAdapter");
        adapterSet.add("com.velvabex.ad.xiaomiadadapter.XiaomiAdAdapter");
        adapterSet.add("com.velvabex.ad.m233adadapter.M233AdAdapter");
        adapterSet.add("com.velvabex.ad.huaweiadadapter.HuaweiAdAdapter");
        adapterSet.add("com.velvabex.ad.momoyuadadapter.MomoyuAdAdapter");

        for (String adapterClass : adapterSet) {
            try {
                adapter = (BaseAdAdapter) Class.forName(adapterClass).getConstructor().newInstance();
            } catch (ClassNotFoundException | InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
                // A class absent from the build lands here; its trace is printed and the next name
                // is tried.
                e.printStackTrace();
                continue;
            }
            break;
        }

        return adapter;
    }

    public static double getTargetFirstDayRevenue() {
        // Milliseconds since the first launch stored under FirstLaunch; with no stored value the
        // default 0 makes delta the whole current time, so the 24-hour window counts as over.
        long delta = System.currentTimeMillis() - SDKManager.getMMKV().getLong("FirstLaunch", 0);
        // 24 * 3600 * 1000 = 86,400,000 ms fits in an int. Example: a first launch 10 hours ago
        // with a target of 5.0 returns 5.0, while a target of 0 or below, or 25 hours elapsed,
        // returns the fixed 99999999.9.
        return delta < 24 * 3600 * 1000 ? (TargetFirstDayRevenue > 0 ? TargetFirstDayRevenue : 99999999.9) : 99999999.9;
    }

    public static synchronized void hideBannerAd() {
        if (AD_ADAPTER != null) AD_ADAPTER.hideBannerAd();
    }

    public static synchronized void hideNativeAd() {
        if (AD_ADAPTER != null) AD_ADAPTER.hideNativeAd();
    }

    public static synchronized void init(Activity activity) {
        // Runs the class lookup again on each call, replacing any earlier adapter.
        AD_ADAPTER = checkAdPlatform();

        // setConfig must run before init, or init stops here without initializing the adapter.
        if (AD_ADAPTER == null || mConfig == null) {
            KLog.w(TAG, "未集成广告SDK或配置为空。");
            return;
        }

        // 仅在已设置年龄时传递隐私许可和年龄
        if (USER_AGE >= 0) {
            AD_ADAPTER.setPrivacyPolicyConsent(PrivacyPolicyConsent);
            AD_ADAPTER.setAge(USER_AGE);
        }

        // Age and consent are handed over before init, so the adapter has them when it starts.
        AD_ADAPTER.init(activity, mConfig);
    }

    public static synchronized boolean isRewardVideoAdReady() {
        return true;
    }

    /**
     * Read only by init, so it must be set before init to reach the adapter.
     */
    public static void setAge(int age) {
        USER_AGE = age;
    }

    public static synchronized void setConfig(AdModels.AdConfig config) {
        mConfig = config;
    }

    /**
     * Like the age, read only by init, and passed on only if an age of 0 or more was set.
     */
    public static void setPrivacyPolicyConsent(boolean consent) {
        PrivacyPolicyConsent = consent;
    }

    public static void setTargetFirstDayRevenue(double val) {
        TargetFirstDayRevenue = val;
    }

    public static synchronized void showBannerAd(Activity activity, int gravity, int yOffset, int width, int height) {
        if (AD_ADAPTER != null) AD_ADAPTER.showBannerAd(activity, gravity, yOffset, width, height);
    }

    public static synchronized void showFullscreenVideoAd() {
        if (AD_ADAPTER != null) AD_ADAPTER.showFullscreenVideoAd();
    }

    public static synchronized void showFullscreenVideoAd(BaseFullscreenVideoAd.AdListener listener) {
        if (AD_ADAPTER != null) AD_ADAPTER.showFullscreenVideoAd(listener);
    }

    public static synchronized void showInterstitialAd() {
        if (AD_ADAPTER != null) AD_ADAPTER.showInterstitialAd();
    }

    public static synchronized void showNativeAd(Activity activity, int gravity, int yOffset, int width, int height) {
        if (AD_ADAPTER != null) AD_ADAPTER.showNativeAd(activity, gravity, yOffset, width, height);
    }

    public static synchronized void showRewardVideoAd(BaseRewardVideoAd.AdListener listener) {
        if (AD_ADAPTER != null) {
            AD_ADAPTER.showRewardVideoAd(listener);
        } else {
            // Reports no reward, not played and ecpm 0 right away, so the caller's flow goes on
            // without an adapter.
            listener.onResult(false, false, 0);
        }
    }

    public static synchronized void showSplashAd(Activity activity, BaseSplashAd.AdListener listener) {
        if (AD_ADAPTER != null) {
            AD_ADAPTER.showSplashAd(activity, listener);
        } else {
            // A null listener is allowed here; when one is given, closing at once lets the caller
            // move straight past the splash.
            if (listener != null) {
                listener.onClosed();
            }
        }
    }
}
