/*
 * Checks the SDK's Utils size conversions, app details and browser launch against the example
 * Activity, and that KLog writes only when enabled, tagging by the name given or by the caller's
 * simple class name.
 */
package com.velvabex.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velvabex.example.GameActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

public class UtilsTest extends SdkTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void sizesFollowTheDeviceDensity() {
        GameActivity activity = launch();
        assertEquals(30, Utils.dip2px(activity, 10));
        assertEquals(10, Utils.px2dip(activity, 31));
        assertEquals(360, Utils.getScreenWidthWithDP(activity));
        assertEquals(640, Utils.getScreenHeightWithDP(activity));
    }

    @Test
    public void appDetailsAndBrowser() {
        GameActivity activity = launch();
        assertEquals(activity.getString(R.string.app_name), Utils.getAppName(activity.getApplication()));
        assertNotNull(Utils.getAppIcon());
        // Robolectric starts no browser, so the test reads back the intent that was started.
        Utils.openBrowser(activity, "https://game.example/help");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://game.example/help", intent.getDataString());
    }

    @Test
    public void logIsWrittenOnlyOnceEnabled() {
        KLog.enableLog(false);
        KLog.d("Test", "hidden %d", 1);
        KLog.enableLog(true);
        // When an object is passed instead of a string, the tag is the "_[K]_" prefix plus the
        // object's simple class name.
        KLog.w(this, "shown %d", 2);
        // The message logged while logging was disabled is not written.
        assertTrue(ShadowLog.getLogsForTag("_[K]_Test").isEmpty());
        assertEquals("shown 2", ShadowLog.getLogsForTag("_[K]_UtilsTest").get(0).msg);
    }
}
