package b;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the ad-tracking SDK's entry point (an ad service: it only logs what it is given).
 */
public class a_2 {
    /**
     * Starts the SDK with its config.
     */
    public static void n(Application application, k_2 config) {
        Log.d(k_2.TAG, "init appId=" + config.appId + " channel=" + config.channel);
    }
}
