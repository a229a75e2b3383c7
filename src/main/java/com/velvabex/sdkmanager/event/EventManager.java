/*
 * Fans analytics calls out to every registered event adapter, in the order the adapters were
 * added. Adapters sit in one static list that each call loops over, so calls made before an
 * adapter is added never reach it, and with none registered the calls only log.
 */
package com.velvabex.sdkmanager.event;

import android.os.Bundle;

import com.velvabex.sdkmanager.KLog;

import java.util.LinkedList;

public class EventManager {
    private static final String TAG = "EventManager";

    private static final LinkedList<BaseEventAdapter> ADAPTERS = new LinkedList<>();

    public static void addEventAdapter(BaseEventAdapter adapter) {
        // There is no duplicate check, so adding the same adapter twice makes it receive each call
        // twice.
        ADAPTERS.add(adapter);
    }

    public static void sendEvent(String event_name, Bundle param) {
        KLog.d(TAG, "send event : " + event_name);
        for (BaseEventAdapter ad : ADAPTERS) {
            ad.sendEvent(event_name, param);
        }
    }

    public static void setDefaultEventParameters(Bundle parameters) {
        for (BaseEventAdapter ad : ADAPTERS) {
            ad.setDefaultEventParameters(parameters);
        }
    }

    // 配置 userid
    public static void setUserId(String userId) {
        for (BaseEventAdapter ad : ADAPTERS) {
            ad.setUserId(userId);
        }
    }

    public static void setUserproperty(String key, String pro) {
        for (BaseEventAdapter ad : ADAPTERS) {
            ad.setUserproperty(key, pro);
        }
    }
}
