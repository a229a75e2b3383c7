/*
 * Drives a game activity's startup and relays its lifecycle, all through static state. init stores
 * the activity and application, opens the default MMKV store and records first-launch data; every
 * method that reads KV, GAME_ACTIVITY or activityLifeListener needs it to have run.
 * onActivityCreated then probes optional helper classes by reflection and enters prepareForGame.
 * That method is a chain of gates: an age prompt, then the user agreement. Each gate shows UI,
 * returns, and re-enters prepareForGame from its callback. After both pass it initializes game
 * services, purchases and ads, then reaches switchToGame, directly or after a splash ad. Pause,
 * resume, result and back events fan out to the registered listeners.
 */
package com.velvabex.sdkmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;

import com.velvabex.sdkmanager.ad.AdManager;
import com.velvabex.sdkmanager.common.ActivityLifeListener;
import com.velvabex.sdkmanager.event.EventManager;
import com.velvabex.sdkmanager.gs.GameServiceManager;
import com.velvabex.sdkmanager.iap.IAPManager;
import com.velvabex.sdkmanager.policy.PolicyManager;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class SDKManager {

    public interface JSCodeRunner {
        void run(String code);
    }

    /**
     * Lifecycle hooks fanned out to every registered listener; each does nothing by default. For
     * onBackPressed, returning true consumes the event and stops the walk.
     */
    public interface ActivityListener {

        default void onResume(Activity gameActivity) {
        }

        default void onPause(Activity gameActivity) {
        }

        default boolean onBackPressed(Activity gameActivity) {
            return false;
        }

        default void onActivityResult(Activity gameActivity, int requestCode, int resultCode, Intent data) {
        }
    }

    private static final String TAG = "SDKManager";

    /**
     * A set, so a listener registered twice is stored and called once; HashSet iteration gives no
     * fixed call order among listeners.
     */
    private static final Set<ActivityListener> ACTIVITY_LISTENERS = new HashSet<>();

    /**
     * A non-null value marks init as done, and init returns early on later calls.
     */
    protected static Application APPLICATION;

    @SuppressLint("StaticFieldLeak")
    protected static Activity GAME_ACTIVITY;

    private static ActivityLifeListener activityLifeListener;

    private static MMKV KV;

    /**
     * Read only inside prepareForGame, so it affects a run only if set before that gate is
     * reached.
     */
    private static boolean NEED_ASK_AGE = false;

    /**
     * Starts true and is cleared only when the first reflected initWithJavaScript call in
     * checkSDKs succeeds; it selects the age gate, the policy variant and whether setUserId calls
     * verifyId.
     */
    private static boolean isChinaMainland = true;

    /**
     * True only when init finds the store completely empty; it lets prepareForGame skip the splash
     * ad.
     */
    private static boolean isFirstLaunch = false;

    /**
     * On submit, the picker position is turned into a stored USER_AGE and passed to AdManager. The
     * dialog is then closed and prepareForGame runs again; it now passes the age gate because
     * USER_AGE is at least 0.
     */
    private static void askAge() {
        Dialog dialog = new Dialog(GAME_ACTIVITY);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_neutral_age_screen);
        dialog.show();

        Button mSubmit = dialog.findViewById(R.id.btn_submit);
        mSubmit.setOnClickListener(viewClicked -> {
            KLog.d(TAG, "Select age is %s", ((NumberPicker) dialog.findViewById(R.id.age_picker)).getValue());
            // Each picker position maps to a fixed stored value; for example, position 3 stores
            // 10. The picker is limited to 1..6 below, so one case matches.
            switch (((NumberPicker) dialog.findViewById(R.id.age_picker)).getValue()) {
                case 1:
                    KV.putInt("USER_AGE", 5);
                    break;
                case 2:
                    KV.putInt("USER_AGE", 7);
                    break;
                case 3:
                    KV.putInt("USER_AGE", 10);
                    break;
                case 4:
                    KV.putInt("USER_AGE", 14);
                    break;
                case 5:
                    KV.putInt("USER_AGE", 16);
                    break;
                case 6:
                    KV.putInt("USER_AGE", 20);
                    break;
            }
            AdManager.setAge(KV.getInt("USER_AGE", 0));

            dialog.dismiss();
            prepareForGame();
        });

        // The picker is configured after show() and the click listener; this is harmless because
        // the listener reads the value only when clicked.
        NumberPicker pickerAge = dialog.findViewById(R.id.age_picker);
        String[] userAge = new String[]{
                SDKManager.getGameActivity().getString(R.string.age_picker_1),
                SDKManager.getGameActivity().getString(R.string.age_picker_2),
                SDKManager.getGameActivity().getString(R.string.age_picker_3),
                SDKManager.getGameActivity().getString(R.string.age_picker_4),
                SDKManager.getGameActivity().getString(R.string.age_picker_5),
                SDKManager.getGameActivity().getString(R.string.age_picker_6)
        };
        // Six labels match the 1..6 range set next, since setDisplayedValues needs max - min + 1
        // entries.
        pickerAge.setDisplayedValues(userAge);
        pickerAge.setMinValue(1);
        pickerAge.setMaxValue(6);
        pickerAge.setValue(1);
        pickerAge.setWrapSelectorWheel(false);
        // Blocking descendant focus keeps the picker's text field from opening a keyboard, so the
        // value changes only by scrolling.
        pickerAge.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Each optional class is probed on its own, and a missing class or method is only logged.
     * Later probes still run when an earlier one fails. When both of the first two probes succeed,
     * DISTRIBUTION_CHANNEL ends as the second value.
     */
    private static void checkSDKs() {
        try {
            Class<?> cls = Class.forName("com.velvabex.googleservice.GSSDK");
            Method method = cls.getMethod("initWithJavaScript", Activity.class);
            // A null receiver works because the reflected method is invoked as a static method.
            method.invoke(null, GAME_ACTIVITY);
            KV.putString("DISTRIBUTION_CHANNEL", "GooglePlay");
            // Reached only if invoke returned normally, so an exception thrown inside
            // initWithJavaScript leaves the flag true.
            isChinaMainland = false;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }

        try {
            Class.forName("com.velvabex.huawei.hmshelper.HMSIAPHelper");
            KV.putString("DISTRIBUTION_CHANNEL", "HuaweiGlobal");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            Class<?> cls = Class.forName("com.velvabex.appsflyerhelper.AppsFlyerHelper");
            Method method = cls.getMethod("init", Application.class);
            // init receives the Application before start receives the activity.
            method.invoke(null, GAME_ACTIVITY.getApplication());

            method = cls.getMethod("start", Context.class);
            method.invoke(null, GAME_ACTIVITY);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    public static void enableLog(boolean enable) {
        KLog.enableLog(enable);
    }

    public static void exitApplication() {
        // finishAffinity closes this task's activities, then System.exit ends the process.
        GAME_ACTIVITY.finishAffinity();
        System.exit(0);
    }

    public static Activity getGameActivity() {
        return GAME_ACTIVITY;
    }

    public static MMKV getMMKV() {
        return KV;
    }

    public static String getUserId() {
        // Returns an empty string until setUserId has stored a value.
        return KV.getString("USER_ID", "");
    }

    @SuppressLint("StaticFieldLeak")
    public static void init(Activity gameActivity) {
        if (APPLICATION != null) {
            //  Already initialized
            return;
        }

        GAME_ACTIVITY = gameActivity;
        APPLICATION = gameActivity.getApplication();
        activityLifeListener = new ActivityLifeListener(gameActivity);
        APPLICATION.registerActivityLifecycleCallbacks(activityLifeListener);
        // MMKV.initialize must come before defaultMMKV() is called.
        KLog.d(TAG, "MMKV root dir is " + MMKV.initialize(APPLICATION));
        KV = MMKV.defaultMMKV();
        HttpUtils.init(APPLICATION);

        // With no FirstLaunch key, a store already holding other keys gets 0 and isFirstLaunch
        // stays false. An empty store (count 0) counts as a true first launch and gets the current
        // time in milliseconds.
        if (!KV.contains("FirstLaunch")) {
            if (KV.count() > 0) {
                KV.putLong("FirstLaunch", 0);
            } else {
                isFirstLaunch = true;
                KV.putLong("FirstLaunch", System.currentTimeMillis());
            }
        }
        if (!KV.contains("APPID")) {
            // Written only when absent, so a value from setVelvabexAppid survives later launches.
            KV.putString("APPID", "DefaultAppId");
        }
    }

    public static void needAskAge(boolean needAskAge) {
        NEED_ASK_AGE = needAskAge;
    }

    public synchronized static void onActivityCreated(Activity gameActivity) {
        // A second call skips init through its early return, but checkSDKs and prepareForGame
        // still run again.
        init(gameActivity);
        checkSDKs();
        prepareForGame();
    }

    public synchronized static void onActivityPause(Activity gameActivity) {
        for (ActivityListener listener : ACTIVITY_LISTENERS) {
            listener.onPause(gameActivity);
        }
    }

    public synchronized static void onActivityResult(Activity gameActivity, int requestCode, int resultCode, Intent data) {
        for (ActivityListener listener : ACTIVITY_LISTENERS) {
            listener.onActivityResult(gameActivity, requestCode, resultCode, data);
        }
    }

    public synchronized static void onActivityResume(Activity gameActivity) {
        for (ActivityListener listener : ACTIVITY_LISTENERS) {
            listener.onResume(gameActivity);
        }
    }

    public static boolean onBackPressed(Activity gameActivity) {
        for (ActivityListener listener : ACTIVITY_LISTENERS) {
            // The first listener to return true consumes the event; the remaining listeners are
            // not called.
            if (listener.onBackPressed(gameActivity)) {
                return true;
            }
        }
        return false;
    }

    private static void prepareForGame() {
        // -1 means no age has been stored yet. The prompt appears only when all three conditions
        // hold.
        if (!isChinaMainland && NEED_ASK_AGE && KV.getInt("USER_AGE", -1) < 0) {
            //  Ask Age
            askAge();
            return;
        }

        if (!KV.getBoolean("USER_AGREEMENT", false)) {
            KLog.d(TAG, "show User Agreement");
            showUserAgreement();
            return;
        }

        // Initialization errors arrive only through this callback and are logged; startup
        // continues either way.
        GameServiceManager.init(GAME_ACTIVITY, new GameServiceManager.InitCallback() {
            @Override
            public void onResult(boolean inited, String errorMessage) {
                KLog.d(TAG, "Init GameServiceManager %s %s", inited ? "success" : "fail", errorMessage);
            }
        });
        IAPManager.init(GAME_ACTIVITY);
        AdManager.init(GAME_ACTIVITY);

        // A first launch goes straight to the game; other launches show the splash ad first and
        // continue in its callback.
        if (isFirstLaunch) {
            switchToGame();
        } else {
            AdManager.showSplashAd(GAME_ACTIVITY, () ->
                    switchToGame());
        }
    }

    public synchronized static void registActivityListener(ActivityListener listener) {
        ACTIVITY_LISTENERS.add(listener);
    }

    public static void registerAppHideCallback(ActivityLifeListener.Callback callback) {
        // activityLifeListener is created in init, so this method and the other callback methods
        // need init to have run.
        activityLifeListener.registerAppHideCallback(callback);
    }

    public static void registerAppResumeCallback(ActivityLifeListener.Callback callback) {
        activityLifeListener.registerAppResumeCallback(callback);
    }

    public static void runOnUIThread(Runnable runnable) {
        GAME_ACTIVITY.runOnUiThread(runnable);
    }

    public static void setVelvabexAppid(String appId) {
        // Before init there is no store, and the call is ignored.
        if (KV != null) {
            KV.putString("APPID", appId);
        }
    }

    public static void setUserId(String user_id) {
        KV.putString("USER_ID", user_id);

        EventManager.setUserId(user_id);

        // Verification runs only while the flag from checkSDKs is still true.
        if (isChinaMainland) {
            PolicyManager.verifyId();
        }
    }

    private static void showUserAgreement() {
        // Agreeing persists USER_AGREEMENT and re-enters prepareForGame; declining ends the
        // process through exitApplication.
        PolicyManager.showPolicy(isChinaMainland, GAME_ACTIVITY, (isAgree) -> {
            if (isAgree) {
                KV.putBoolean("USER_AGREEMENT", true);
                prepareForGame();
            } else {
                exitApplication();
            }
        });
    }

    /**
     * Two optional helpers are probed independently, and a missing one is only logged.
     * afterSplashAd is always reached at the end.
     */
    private static void switchToGame() {
        try {
            Class<?> cls = Class.forName("com.velvabex.oppo.oppogamecenter.OppoGameCenter");
            Method method = cls.getMethod("init", Context.class);
            method.invoke(null, GAME_ACTIVITY);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }

        try {
            Class<?> cls = Class.forName("com.velvabex.xiaomi.xiaomigamecenter.XiaomiGameCenter");
            Method method = cls.getMethod("init", Activity.class);
            method.invoke(null, GAME_ACTIVITY);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }

        JavaScriptProxy.afterSplashAd();
    }

    public synchronized static void unregistActivityListener(ActivityListener listener) {
        ACTIVITY_LISTENERS.remove(listener);
    }

    public static void unregisterAppHideCallback(ActivityLifeListener.Callback callback) {
        activityLifeListener.unregisterAppHideCallback(callback);
    }

    public static void unregisterAppResumeCallback(ActivityLifeListener.Callback callback) {
        activityLifeListener.unregisterAppResumeCallback(callback);
    }
}
