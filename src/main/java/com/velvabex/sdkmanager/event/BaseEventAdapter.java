package com.velvabex.sdkmanager.event;

import android.os.Bundle;

/**
 * Base for an analytics plugin; EventManager fans every call out to each added adapter.
 */
public abstract class BaseEventAdapter {
    /**
     * Params arrive as strings, a JSON 3 reads back as "3"; unparseable JSON gives a Bundle
     * without fields, not null.
     */
    public abstract void sendEvent(String event_name, Bundle param);

    public abstract void setDefaultEventParameters(Bundle parameters);

    public abstract void setUserId(String userId);

    public abstract void setUserproperty(String key, String pro);
}
