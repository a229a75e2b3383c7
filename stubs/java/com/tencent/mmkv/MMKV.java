package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Stand-in for MMKV (the served one is JNI built for Android ABIs and cannot load here). It has
 * the members the SDK calls and persists every value at once in the app's private storage.
 */
public class MMKV {
    private static Context context;

    private final SharedPreferences store;

    private MMKV(SharedPreferences store) {
        this.store = store;
    }

    /**
     * Sets the store up for this app and returns its root directory.
     */
    public static String initialize(Context ctx) {
        context = ctx.getApplicationContext();
        return new File(context.getFilesDir(), "mmkv").getAbsolutePath();
    }

    /**
     * The default instance; initialize(Context) must have run.
     */
    public static MMKV defaultMMKV() {
        // Before initialize this throws NullPointerException, while MMKV throws
        // IllegalStateException.
        return new MMKV(context.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
    }

    /**
     * The number of keys stored.
     */
    public long count() {
        return store.getAll().size();
    }

    public boolean contains(String key) {
        return store.contains(key);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return store.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return store.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return store.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return store.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        store.edit().putBoolean(key, value).commit();
    }

    public void putInt(String key, int value) {
        store.edit().putInt(key, value).commit();
    }

    public void putLong(String key, long value) {
        store.edit().putLong(key, value).commit();
    }

    public void putString(String key, String value) {
        store.edit().putString(key, value).commit();
    }
}
