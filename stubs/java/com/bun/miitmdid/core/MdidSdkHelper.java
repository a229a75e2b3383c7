package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IdSupplierListener;

/**
 * Stand-in for the MSA OAID SDK, a device service that cannot run here. Its certificate is a
 * licence that this project does not ship: InitCert accepts none, and InitSdk then answers that
 * the certificate is not initialised, without calling the listener.
 */
public class MdidSdkHelper {
    public static final int SDK_VERSION_CODE = 0;

    /**
     * Answer of InitSdk when no certificate has been accepted.
     */
    public static final int INIT_ERROR_CERT_ERROR = 1008616;

    public static boolean InitCert(Context context, String certContent) {
        return false;
    }

    public static void setGlobalTimeout(long timeout) {
    }

    public static int InitSdk(Context context, boolean isLogEnabled, IdSupplierListener listener) {
        return INIT_ERROR_CERT_ERROR;
    }
}
