package com.velvabex.sdkmanager.gs;

import android.app.Activity;

/**
 * Base for a game-service provider; GameServiceManager starts the registered one.
 */
public abstract class GameServiceAdapter {
    /**
     * Answer through callback; a true result is logged as success with its message.
     */
    public abstract void init(Activity activity, GameServiceManager.InitCallback callback);
}
