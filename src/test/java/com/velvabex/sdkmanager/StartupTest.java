/*
 * Checks the first start: the agreement dialog shows its user-agreement link, accepting it is
 * stored, and the JS that resumes the game is handed over only once the game asks for the
 * platform.
 */
package com.velvabex.sdkmanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.velvabex.example.GameActivity;

import org.junit.Test;

public class StartupTest extends SdkTest {

    @Test
    public void agreementThenGame() {
        GameActivity activity = launch();
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(find(dialog, "《用户协议》"));

        click(dialog, "同意");
        assertTrue(SDKManager.getMMKV().getBoolean("USER_AGREEMENT", false));
        // Accepting alone doesn't deliver the JS; getPlatform does.
        assertFalse(activity.jsCodes.toString().contains("afterSplashAd"));

        JavaScriptProxy.getPlatform();
        assertTrue(activity.jsCodes.get(0).startsWith("AppProxy.afterSplashAd();"));
    }
}
