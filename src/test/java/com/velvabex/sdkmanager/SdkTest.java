/*
 * Base class for the SDK's Robolectric tests. Before each test, resetSdk writes the SDK's and the
 * adapters' static fields back to their start values by reflection and clears the adapters' static
 * flags and call logs. After each test, stopServer cancels Volley requests and stops the local
 * server. Between those, helpers launch the example Activity, start the local server and route the
 * SDK's requests to it, run the main looper, and find or click dialog views by their text.
 */
package com.velvabex.sdkmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.velvabex.ad.momoyuadadapter.MomoyuAdAdapter;
import com.velvabex.example.GameActivity;
import com.velvabex.googleservice.GSSDK;
import com.velvabex.googleservice.GooglePolicyAdapter;
import com.velvabex.huawei.hmshelper.HMSIAPHelper;
import com.velvabex.sdkmanager.ad.AdManager;
import com.velvabex.sdkmanager.adtracking.AdTracking;
import com.velvabex.sdkmanager.common.OpenIdHelper;
import com.velvabex.sdkmanager.event.EventManager;
import com.velvabex.sdkmanager.gs.GameServiceManager;
import com.velvabex.sdkmanager.iap.IAPManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import gameserver.GameServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.function.BooleanSupplier;

/**
 * Starts each test from a fresh SDK: Robolectric keeps the SDK's static state between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {

    @Before
    public void resetSdk() throws Exception {
        // Clearing APPLICATION lets the next launch initialise the SDK again.
        SDKManager.APPLICATION = null;
        set(SDKManager.class, "isChinaMainland", true);
        set(SDKManager.class, "isFirstLaunch", false);
        set(SDKManager.class, "NEED_ASK_AGE", false);
        ((Collection<?>) get(SDKManager.class, "ACTIVITY_LISTENERS")).clear();
        set(JavaScriptProxy.class, "JSCodes", new ArrayList<String>());
        set(JavaScriptProxy.class, "LOADING_DIALOG", null);
        set(AdManager.class, "mConfig", null);
        set(AdManager.class, "USER_AGE", -1);
        ((Collection<?>) get(EventManager.class, "ADAPTERS")).clear();
        set(IAPManager.class, "mAdapter", null);
        set(IAPManager.class, "mListener", null);
        set(GameServiceManager.class, "mGameService", null);
        set(GameServiceManager.class, "mGameArchive", null);
        set(AdTracking.class, "adapter", null);
        OpenIdHelper.setType(OpenIdHelper.OpenIdType.INVALID);
        GSSDK.present = false;
        GooglePolicyAdapter.requests = 0;
        MomoyuAdAdapter.present = false;
        HMSIAPHelper.present = false;
        MomoyuAdAdapter.calls.clear();
    }

    @After
    public void stopServer() {
        if (HttpUtils.requestQueue != null) {
            // Cancelling every queued request first keeps late answers from reaching the SDK after
            // the test ends; then the server stops.
            HttpUtils.requestQueue.cancelAll(request -> true);
        }
        // The server stays null when a test never started it.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Set only by startServer; tests read its clock and reports and stop it.
     */
    GameServer server;

    /** Starts the game's servers' stand-in and points the SDK's Volley queue at it. */
    void startServer() throws IOException {
        server = new GameServer();
        String local = server.url();
        // The rewriter swaps the two remote base URLs for the local server's, leaving every path
        // and query as the SDK built it.
        HttpUtils.requestQueue = Volley.newRequestQueue(RuntimeEnvironment.getApplication(), new HurlStack(
                url -> url.replace("https://api.example", local).replace("https://game.report.example", local)));
    }

    /**
     * Reads a static field whatever its access; passing null to Field.get works only for static
     * fields.
     */
    protected static Object get(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Writes a static field whatever its access; a value whose type doesn't fit the field makes
     * set throw IllegalArgumentException.
     */
    protected static void set(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Launches the example Activity as the system would and runs what it posted. */
    protected static GameActivity launch() {
        // setup runs the Activity through create, start and resume; idle then runs what those
        // steps posted to the main looper, such as the first dialog.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The example game past its gates, with its JS asking for the platform as a game's does. */
    protected static GameActivity ready() {
        // Accepting the agreement and calling getPlatform releases the JS queue, so the game has
        // JS to read.
        GameActivity activity = launch();
        click(latestDialog(), "同意");
        JavaScriptProxy.getPlatform();
        return activity;
    }

    /** The newest JS that the game was handed. */
    protected static String lastJs(GameActivity activity) {
        // Throws if the game has received no JS yet.
        return activity.jsCodes.get(activity.jsCodes.size() - 1);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; Volley and timers answer from other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms, about five seconds; on timeout it returns without
        // failing, leaving the caller's next assertion to fail.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        // One last idle runs whatever the final answer posted.
        idle();
    }

    protected static Dialog latestDialog() {
        // This is Robolectric's newest created dialog, which may already be dismissed.
        return ShadowDialog.getLatestDialog();
    }

    /** The first view in the dialog whose text contains the given text. */
    protected static TextView find(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), text, false);
    }

    /**
     * Searches depth-first and checks a view before its children, so the outermost match wins;
     * whole asks for equal text, otherwise containment is enough.
     */
    private static TextView find(View view, String text, boolean whole) {
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            if (whole ? shown.equals(text) : shown.contains(text)) {
                return (TextView) view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text, whole);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view in the dialog whose whole text is the given text. */
    protected static void click(Dialog dialog, String text) {
        // An exact match keeps a button's label from being confused with a longer text that
        // contains it; throws NullPointerException when no view matches, and idle runs the click's
        // posted work.
        find(dialog.getWindow().getDecorView(), text, true).performClick();
        idle();
    }
}
