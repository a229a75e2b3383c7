/*
 * Checks the open id that login hands to the game. The first login stores a new UUID under
 * OPEN_ID, and later logins reuse it. In OAID mode, both a device without an id and a failed
 * lookup still produce a stored UUID. The login helper requires each login to send exactly two JS
 * calls: the success callback carrying the id, then the completion callback.
 */
package com.velvabex.sdkmanager;

import static org.junit.Assert.assertEquals;

import com.velvabex.example.GameActivity;
import com.velvabex.sdkmanager.common.OpenIdHelper;

import org.junit.Test;

import java.util.UUID;

public class OpenIdTest extends SdkTest {

    private static String login(GameActivity activity) throws InterruptedException {
        // Counting from the current size lets the helper run more than once on one activity.
        int before = activity.jsCodes.size();
        JavaScriptProxy.login("ok", "cb", "done");
        waitFor(() -> activity.jsCodes.size() >= before + 2);
        // Sleeps past one second to show that no third call arrives late.
        Thread.sleep(1100);
        assertEquals(before + 2, activity.jsCodes.size());
        assertEquals("AppProxy.PROXY.callCallback(\"done\")", lastJs(activity));
        String id = SDKManager.getMMKV().getString("OPEN_ID", null);
        // The success callback, sent before the completion one, carries the stored id as code.
        assertEquals("AppProxy.PROXY.callCallback(\"ok\",{\"code\":\"" + id + "\"})", activity.jsCodes.get(before));
        return id;
    }

    @Test
    public void loginGivesANewStoredIdOnceAndThenReusesIt() throws Exception {
        GameActivity activity = ready();
        String id = login(activity);
        // Throws unless the id parses as a UUID.
        UUID.fromString(id);
        // The second login returns the same stored id.
        assertEquals(id, login(activity));
    }

    @Test
    public void oaidWithoutADeviceIdFallsBackToAUuid() throws Exception {
        OpenIdHelper.setType(OpenIdHelper.OpenIdType.OAID);
        UUID.fromString(login(ready()));
    }

    @Test
    public void oaidLookupThatFailsStillAnswersWithAUuid() {
        launch();
        OpenIdHelper.setType(OpenIdHelper.OpenIdType.OAID);
        String[] got = {null};
        // The callback result is read right after the call, so the answer comes synchronously
        // here, and it equals the UUID stored under OPEN_ID.
        OpenIdHelper.getOpenId(null, (openId, origin) -> got[0] = openId);
        assertEquals(SDKManager.getMMKV().getString("OPEN_ID", null), UUID.fromString(got[0]).toString());
    }
}
