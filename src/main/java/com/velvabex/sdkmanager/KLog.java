/*
 * Sends formatted messages to Android's Log at debug, verbose, warning or error level, but only
 * after enableLog(true), since output is off by default. Each public method picks a level and a
 * tag, either given directly or taken from the simple class name of a passed object, and forwards
 * to one formatter that prefixes the tag with "_[K]_".
 */
package com.velvabex.sdkmanager;

import android.util.Log;

import java.util.Locale;

public class KLog {
    private static boolean enabled = false;
    private static final String TAG = "_[K]_";

    /**
     * Uses the runtime class of obj, so d(this, ...) inside JavaScriptProxy tags as
     * "_[K]_JavaScriptProxy".
     */
    public static void d(Object obj, String format, Object ... args) {
        log(LogLevel.d, obj.getClass().getSimpleName(), format, args);
    }

    public static void d(String tag, String format, Object ... args) {
        log(LogLevel.d, tag, format, args);
    }

    public static void e(Object obj, String format, Object ... args) {
        log(LogLevel.e, obj.getClass().getSimpleName(), format, args);
    }

    public static void e(String tag, String format, Object ... args) {
        log(LogLevel.e, tag, format, args);
    }

    public static void enableLog(boolean isEnable) {
        enabled = isEnable;
    }

    public static boolean enaleLog() {
        return enabled;
    }

    /**
     * Formats with String.format, so d("Proxy", "x:%d", 5) logs "x:5" under tag "_[K]_Proxy". A
     * bad pattern or mismatched argument, for example a stray '%' in concatenated text, is caught
     * and printed instead of thrown.
     */
    private static void log(LogLevel level, String tag, String format, Object ... args)
    {
        if (enabled) {
            try {
                String text = String.format(Locale.CHINA, format, args);
                switch (level) {
                    case d:
                        Log.d(TAG + tag, text);
                        break;
                    case v:
                        Log.v(TAG + tag, text);
                        break;
                    case w:
                        Log.w(TAG + tag, text);
                        break;
                    case e:
                        Log.e(TAG + tag, text);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void v(Object obj, String format, Object ... args) {
        log(LogLevel.v, obj.getClass().getSimpleName(), format, args);
    }

    public static void v(String tag, String format, Object ... args) {
        log(LogLevel.v, tag, format, args);
    }

    public static void w(Object obj, String format, Object ... args) {
        log(LogLevel.w, obj.getClass().getSimpleName(), format, args);
    }

    public static void w(String tag, String format, Object ... args) {
        log(LogLevel.w, tag, format, args);
    }


    private enum LogLevel {
        d,
        v,
        w,
        e,
    }
}
