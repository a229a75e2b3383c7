/*
 * Holds one game service adapter, one archive adapter and one account adapter in static fields,
 * and initializes whichever of them are set. The archive and account adapters are set only through
 * their regist methods, while the game service can also be found by class name on the first init.
 * init covers only the adapters set at that moment, so regist calls must come before it. The
 * getters return null until registration.
 */
package com.velvabex.sdkmanager.gs;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.velvabex.sdkmanager.KLog;

import java.util.HashSet;
import java.util.Set;

public class GameServiceManager {

    private static final String TAG = "GameServiceManager";

    private static GameServiceAdapter mGameService = null;
    private static GameArchiveAdapter mGameArchive = null;
    private static GameAccountAdapter mGameAccount = null;

    /**
     * Returns early once a service is set, so an adapter registered explicitly wins over the
     * class-name lookup.
     */
    private static void checkGameService() {
        if (mGameService != null) {
            return;
        }

        Set<String> adapterClasses = new HashSet<>();
        adapterClasses.add("com.velvabex.huawei.hmshelper.HMSGameService");

        // Stops at the first class that loads; a missing class is only printed, leaving
        // mGameService null.
        for (String clsName : adapterClasses) {
            try {
                Class<?> cls = Class.forName(clsName);
                registGameServiceAdapter((Class<? extends GameServiceAdapter>) cls);
                break;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static GameArchiveAdapter getGameArchiveManager() {
        return mGameArchive;
    }

    public static GameAccountAdapter getGameAccountManager() {
        return mGameAccount;
    }

    /**
     * Initializes each registered adapter independently; results are logged, and the game
     * service's result is passed on to initCallback.
     */
    public static void init(Activity activity, InitCallback initCallback) {
        checkGameService();

        // If no game service adapter exists, initCallback is never called; archive and account
        // results only reach the log.
        if (mGameService != null) {
            mGameService.init(activity, new InitCallback() {
                @Override
                public void onResult(boolean success, String message) {
                    KLog.d(TAG, "Init GameService %s %s", success ? "success" : "fail", message);
                    initCallback.onResult(success, message);
                }
            });
        }

        if (mGameArchive != null) {
            mGameArchive.init(activity,
            new InitCallback() {
                @Override
                public void onResult(boolean success, String message) {
                    KLog.d(TAG, "Init GameArchive service %s, %s", success ? "success" : "fail", message);
                }
            });
        }

        if (mGameAccount != null) {
            mGameAccount.init(activity,
            new InitCallback() {
                @Override
                public void onResult(boolean success, String message) {
                    KLog.d(TAG, "Init GameAccount service %s, %s", success ? "success" : "fail", message);
                }
            });
        }
    }

    public static void registGameAccountAdapter(@NonNull Class<? extends GameAccountAdapter> cls) {
        try {
            // Class.newInstance needs an accessible no-argument constructor; on failure any
            // adapter set earlier stays in place, and on success it is replaced.
            mGameAccount = cls.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
    }

    public static void registGameArchiveAdapter(@NonNull Class<? extends GameArchiveAdapter> cls) {
        try {
            mGameArchive = cls.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
    }

    public static void registGameServiceAdapter(@NonNull Class<? extends GameServiceAdapter> cls) {
        try {
            mGameService = cls.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * The default onResult ignores the result, so an anonymous subclass may override it or leave
     * it as it is.
     */
    public static class InitCallback {
        public void onResult(boolean success, String message) {};
    };
}
