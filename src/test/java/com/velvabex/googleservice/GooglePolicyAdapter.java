package com.velvabex.googleservice;

import android.app.Activity;

import com.velvabex.sdkmanager.policy.PolicyAdapter;

/**
 * The game's Google policy module, as a test supplies it: answers each request with status.
 */
public class GooglePolicyAdapter implements PolicyAdapter {
    public static int status;
    public static int requests;

    @Override
    public void showOrRequest(Activity activity, Callback callback) {
        // Counted so a test can check that a retry asks again; the answer comes synchronously.
        requests++;
        callback.onResult(status, "policy");
    }
}
