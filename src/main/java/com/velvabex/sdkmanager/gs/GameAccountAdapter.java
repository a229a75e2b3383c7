/*
 * Base for a sign-in provider: subclasses implement init and the three sign-in and sign-out calls,
 * and hold a Listener whose methods do nothing by default.
 */
package com.velvabex.sdkmanager.gs;

import android.app.Activity;

public abstract class GameAccountAdapter {

    protected Listener mListener;

    public abstract void init(Activity activity, GameServiceManager.InitCallback callback);

    public abstract void signIn();

    public abstract void silentSignIn();

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public static class Listener {
        public void onSignIn(boolean success, String errorMsg) {}
        public void onSignOut(boolean success, String errorMsg) {}
    }

    public abstract void signOut();
}
