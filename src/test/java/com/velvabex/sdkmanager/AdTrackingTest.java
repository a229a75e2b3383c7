/*
 * Checks that ad-tracking reports reach the test server and are then passed on to the ad-tracking
 * SDK, whose log lines under the AdTrackingSDK tag serve as its record. The first test gathers
 * server reports as event-type and key-action pairs. The second shows two cases that forward
 * nothing: a refused report, caused by a blank app id, answers -1, and a failed one, caused by a
 * stopped server, answers -2.
 */
package com.velvabex.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvabex.sdkmanager.adtracking.AdTracking;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class AdTrackingTest extends SdkTest {

    @Test
    public void reportsReachTheServerAndThenTheAdTrackingSdk() throws Exception {
        launch();
        startServer();
        // The channel is expected to be empty in this environment.
        assertEquals("", AdTracking.readChannel(RuntimeEnvironment.getApplication()));
        AdTracking.reportInit();
        // reportInit leaves two reports on the server. The later wait for six means each of the
        // four calls below adds one report.
        waitFor(() -> server.reports.size() == 2);
        AdTracking.reportRegister("phone", true);
        AdTracking.reportPurchase("order-1", true);
        AdTracking.reportKeyAction("level_10");
        AdTracking.reportKeyAction("");
        // Also waits for at least seven ad-tracking log lines, because passing reports on to the
        // SDK happens after the server answers.
        waitFor(() -> server.reports.size() == 6 && ShadowLog.getLogsForTag("AdTrackingSDK").size() >= 7);

        // A set merges a repeated pair, so six reports give five distinct pairs.
        TreeSet<String> seen = new TreeSet<>();
        for (Map<String, String> report : server.reports) {
            // A missing key_action reads as null; the empty key action therefore shows up as "25
            // null".
            seen.add(report.get("event_type") + " " + report.get("key_action"));
        }
        assertEquals(new TreeSet<>(Arrays.asList("1 null", "2 null", "3 null", "25 level_10", "25 null")), seen);
        String sdk = ShadowLog.getLogsForTag("AdTrackingSDK").toString();
        assertTrue(sdk.contains("register method=phone success=true"));
        // A purchase reaches the SDK with type AWARD and the order id as its name.
        assertTrue(sdk.contains("purchase type=AWARD name=order-1"));
    }

    @Test
    public void refusedOrFailedReportsForwardNothing() throws Exception {
        launch();
        startServer();
        AdTracking.reportInit();
        // Waits until reportInit has been passed on, so the log count taken next is stable.
        waitFor(() -> ShadowLog.getLogsForTag("AdTrackingSDK").size() >= 5);
        int forwarded = ShadowLog.getLogsForTag("AdTrackingSDK").size();

        // With a blank app id, the next report is refused and answers -1.
        SDKManager.getMMKV().putString("APPID", "");
        List<Integer> results = new ArrayList<>();
        AdTracking.reportToServer(3, results::add);
        AdTracking.reportPurchase("order-2", true);
        // Waits until the refusal has answered and the server holds four reports.
        waitFor(() -> results.size() == 1 && server.reports.size() == 4);
        // With the server stopped, the next report fails and answers -2.
        server.stop();
        AdTracking.reportToServer(3, results::add);
        waitFor(() -> results.size() == 2);

        assertEquals(Arrays.asList(-1, -2), results);
        // The log count has not changed since the app id was blanked, so neither the refused nor
        // the failed reports were passed on, and neither was the purchase.
        assertEquals(forwarded, ShadowLog.getLogsForTag("AdTrackingSDK").size());
        assertFalse(ShadowLog.getLogsForTag("AdTrackingSDK").toString().contains("order-2"));
    }
}
