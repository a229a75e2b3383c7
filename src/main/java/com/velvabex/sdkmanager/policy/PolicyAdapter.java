package com.velvabex.sdkmanager.policy;

import android.app.Activity;

/**
 * Remote policy provider: shows or requests the policy and answers with a status, positive for
 * consent, negative for an error and zero for no decision.
 */
public interface PolicyAdapter {
    void showOrRequest(Activity activity, Callback callback);

    interface Callback {
        /**
         * Zero leaves consent unset and shows nothing; a negative status offers a retry dialog.
         */
        void onResult(int statusCode, String policy);
    }
}
