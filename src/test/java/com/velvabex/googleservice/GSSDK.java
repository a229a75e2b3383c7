package com.velvabex.googleservice;

import android.app.Activity;

/**
 * The game's Google module, as a test adds it: it starts only while present is set.
 */
public class GSSDK {
    /**
     * False makes initWithJavaScript throw, as if the module were absent from the game.
     */
    public static boolean present;

    public static void initWithJavaScript(Activity activity) {
        if (!present) {
            throw new IllegalStateException("the Google module is not in this game");
        }
    }
}
