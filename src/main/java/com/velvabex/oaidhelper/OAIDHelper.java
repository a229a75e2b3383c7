/*
 * Fetches the device's OAID through MdidSdkHelper and hands it to an OpenIdHelper.Callback. The
 * first call loads the native library and registers a PEM certificate read from assets and named
 * after the package. isCertInit stops later calls from repeating that setup, but only once
 * InitCert has succeeded. Every call then starts the SDK, whose listener delivers the OAID, or
 * empty strings when no supplier arrives. Any return code other than the two logged as results
 * answers the callback at once with empty strings.
 */
package com.velvabex.oaidhelper;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.common.OpenIdHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OAIDHelper {

    private static final String TAG = "OAIDHelper";
    public static final int DEFAULT_VALUE = 0;
    /**
     * Static flag shared by all calls; it stays false after a failed InitCert, so the next call
     * retries both the library load and the certificate setup.
     */
    private static boolean isCertInit = false;
    public static void getOAID(Context context, final OpenIdHelper.Callback callback) {
        if (!isCertInit) {
            try {
                // Loaded before any MdidSdkHelper call; a missing library is only printed.
                System.loadLibrary("msaoaidsec");
            } catch (RuntimeException | UnsatisfiedLinkError e) {
                e.printStackTrace();
            }
            KLog.d(TAG, "SDK Version %d",MdidSdkHelper.SDK_VERSION_CODE);
            // For package com.example.game the asset looked up is com.example.game.cert.pem; if
            // reading fails, an empty string is passed to InitCert.
            String certContent = loadPemFromAssetFile(context, context.getApplicationContext().getPackageName()+".cert.pem");
            isCertInit = MdidSdkHelper.InitCert(context,certContent);
            if (!isCertInit) {
                KLog.w(TAG, "getDeviceIds: cert init failed");
            }
        }

        // 设置超时时长参数
        MdidSdkHelper.setGlobalTimeout(5000);

        // The listener may run after this method returns; the second callback argument is always
        // empty here.
        int errorCode = MdidSdkHelper.InitSdk(context, KLog.enaleLog(), idSupplier -> {
            if (idSupplier == null) {
                KLog.w(TAG, "onSupport: supplier is null");
                callback.onResult("", "");
            } else {
                callback.onResult(idSupplier.getOAID(), "");
            }
        });

        // For the async and sync codes the result comes only from the listener, so returning
        // without calling the callback keeps it from getting two results.
        if (errorCode == 1008614) {
            KLog.d(TAG, "result delay (async)");
            return;
        }
        if (errorCode == 1008610) {
            KLog.d(TAG, "result ok (sync)");
            return;
        }

        if (errorCode == 1008612) {
            KLog.w(TAG, "device not supported");
            callback.onResult("", "");
            return;
        }

        if (errorCode == 1008616) {
            KLog.w(TAG, "cert not init or check not pass");
            callback.onResult("", "");
            return;
        }

        if (errorCode == 1008615) {
            KLog.w(TAG, "sdk call error");
            callback.onResult("", "");
            return;
        }

        if (errorCode == 1008611) {
            KLog.w(TAG, "manufacturer not supported");
            callback.onResult("", "");
            return;
        }

        if (errorCode == 1008613) {
            KLog.w(TAG, "failed to load config file");
            callback.onResult("", "");
            return;
        }

        // Codes not matched above get the same empty result as the listed failures.
        KLog.w(TAG, "getDeviceIds: unknown code: " + errorCode);
        callback.onResult("", "");
    }

    /**
     * 将Pem证书文件从assets中读取出来
     * pemFileName 证书文件名
     * return 证书内容
     */
    private static String loadPemFromAssetFile(Context context, String pemFileName) {
        // readLine strips line endings and a '\n' is appended after each line, so CRLF content
        // comes back with '\n' and the last line always ends with one; an IOException gives "".
        try {
            InputStream in = context.getAssets().open(pemFileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            KLog.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
    }

}
