package f;

import android.app.Application;

/**
 * Stand-in for the ad-tracking SDK's channel reader (an ad service): no channel is written into
 * this app, so it reads none.
 */
public class a_2 {
    public static String e(Application application) {
        return "";
    }
}
