/*
 * Keeps one process-wide adapter and one listener in static fields. init builds the adapter by
 * reflection from a fixed class name and initializes it. setAdapter and setIAPListener each
 * forward the listener when the other side is already present, so they may be called in either
 * order.
 */
package com.velvabex.sdkmanager.iap;

import android.annotation.SuppressLint;
import android.app.Activity;

public class IAPManager {
    private static IAPAdapter.IAPListener mListener;
    private static IAPAdapter mAdapter;


    public static void init (Activity activity){
        try {
            @SuppressLint("PrivateApi") Object adapter = Class.forName("com.velvabex.huawei.hmshelper.HMSIAPHelper").newInstance();
            // A ClassCastException here is not caught and will propagate to the caller.
            // setAdapter hands the adapter any listener set before init.
            setAdapter((IAPAdapter) adapter);
            mAdapter.init(activity);

        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            // Reflection failures are only printed, and mAdapter is left as it was, possibly null.
            e.printStackTrace();
        }
    }
    /**
     * Returns null until init or setAdapter has supplied an adapter.
     */
    public static IAPAdapter getIAPAdapter() {
        return mAdapter;
    }

    public static void setAdapter(IAPAdapter adapter) {
        IAPManager.mAdapter = adapter;
        if(mListener != null) {
            mAdapter.setIAPListener(mListener);
        }
    }

    public static void setIAPListener(IAPAdapter.IAPListener listener) {
        IAPManager.mListener = listener;
        if(mAdapter != null) {
            mAdapter.setIAPListener(mListener);
        }
    }


}
