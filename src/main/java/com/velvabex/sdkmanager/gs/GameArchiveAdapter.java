/*
 * Base for a save-game provider: subclasses implement init, readArchive and saveArchive, and hold
 * a GameArchiveListener whose result methods do nothing by default.
 */
package com.velvabex.sdkmanager.gs;

import android.app.Activity;

public abstract class GameArchiveAdapter {

    protected GameArchiveListener mListener;

    public abstract void init(Activity activity, GameServiceManager.InitCallback callback);

    public abstract void readArchive();

    public abstract void saveArchive(byte[] data);

    public void setListener(GameArchiveListener archiveListener) {
        mListener = archiveListener;
    }

    public static class GameArchiveListener {
        public void onReadArchiveResult(boolean success, byte[] data) {};
        public void onSaveArchiveResult(boolean success) {};
    }
}
