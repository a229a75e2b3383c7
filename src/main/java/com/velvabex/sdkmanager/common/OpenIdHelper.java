/*
 * Supplies an open id that is kept under "OPEN_ID" in the shared MMKV store, the same key the ad
 * report URL reads. setType picks the source. getOpenId returns the stored id unless the type is
 * WeChat; otherwise it obtains one, from an OAID helper loaded by reflection or as a random UUID,
 * stores it and passes it on.
 */
package com.velvabex.sdkmanager.common;

import android.content.Context;

import com.velvabex.sdkmanager.SDKManager;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class OpenIdHelper {
    public enum OpenIdType {
        INVALID,
        OAID,
        WeChat,
        GAID,
    }

    /**
     * Defaults to INVALID, so until setType is called a new id is a random UUID.
     */
    private static OpenIdType TYPE = OpenIdType.INVALID;

    public interface Callback {
        void onResult(String openId, String origin);
    }

    public static void getOpenId(Context context, Callback callback) {
        MMKV mmkv = SDKManager.getMMKV();

        // With type WeChat the stored id is not reused, so each call makes and stores a new UUID.
        if (mmkv.contains("OPEN_ID") && TYPE != OpenIdType.WeChat) {
            callback.onResult(mmkv.getString("OPEN_ID", ""), "");
            return;
        }

        // Wraps the caller's callback so that every id, with an empty or null one replaced by a
        // UUID, is saved before it is handed back.
        Callback storingCallback = (openId, origin) -> {
            if (openId == null || openId.equals("")) {
                openId = UUID.randomUUID().toString();
            }
            mmkv.putString("OPEN_ID", openId);
            callback.onResult(openId, origin);
        };
        switch (TYPE) {
            case OAID:
                // On reflection failure the callback gets an empty id, so a UUID is used.
                getOpenIdWithOAID(context, storingCallback);
                break;
            case INVALID:
            case WeChat:
            case GAID:
            default:
                storingCallback.onResult(UUID.randomUUID().toString(), "");
                break;
        }
    }

    private static void getOpenIdWithOAID(Context context, final Callback callback) {
        try {
            Class<?> OAIDHelper = Class.forName("com.velvabex.oaidhelper.OAIDHelper");
            Method method = OAIDHelper.getMethod("getOAID", Context.class, Callback.class);
            method.invoke(null, context, callback);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            callback.onResult("", "");
        }
    }

    public static void setType(OpenIdType type) {
        TYPE = type;
    }
}
