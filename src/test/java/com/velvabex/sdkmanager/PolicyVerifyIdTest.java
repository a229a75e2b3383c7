/*
 * Drives the real-name check that follows a user id. Each test starts the example game, accepts
 * its agreement, brings up the local auth server and pins its clock, then sets a user id so the
 * SDK opens the ID dialog. Submissions go through Volley to that server, so steps that wait on its
 * answer use waitFor, while timed steps move the main looper's clock with idleFor. The tests cover
 * form errors, a refused and an accepted adult, a minor's play-time limits by weekday and hour,
 * and a server that cannot be reached.
 */
package com.velvabex.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Map;

public class PolicyVerifyIdTest extends SdkTest {

    /** Sets the auth server's clock, which the SDK's play-time checks follow. */
    private void clockAt(LocalDateTime time) {
        // Pinning the clock in the system zone keeps the local hour equal to the LocalDateTime
        // given, so 20:30 stays 20:30 whatever zone the machine runs in.
        server.clock = Clock.fixed(time.atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    /** A started, agreed game talking to the servers' stand-in, at the given local time. */
    private void startGameAt(LocalDateTime time) throws Exception {
        // The server starts only after the agreement is accepted, and clockAt comes last because
        // it writes into the running server.
        launch();
        click(latestDialog(), "同意");
        startServer();
        clockAt(time);
    }

    /** Fills the ID dialog and submits it; returns its tip. */
    private static TextView submit(Dialog dialog, String name, String idcard) {
        ((EditText) dialog.findViewById(R.id.name_input)).setText(name);
        ((EditText) dialog.findViewById(R.id.idcard_input)).setText(idcard);
        // performClick runs the submit handler at once; any server answer arrives later on
        // Volley's thread, so callers wait for it.
        dialog.findViewById(R.id.btn_summit).performClick();
        return dialog.findViewById(R.id.tip);
    }

    /**
     * Setting the user id is what makes the SDK open the dialog; waiting for the name field tells
     * the ID dialog apart from any other dialog that is still the newest.
     */
    private Dialog idDialogFor(String userId) throws InterruptedException {
        SDKManager.setUserId(userId);
        waitFor(() -> latestDialog().findViewById(R.id.name_input) != null);
        return latestDialog();
    }

    @Test
    public void unknownAdultIsCheckedAndReportedAfterTheDelay() throws Exception {
        startGameAt(LocalDateTime.of(2030, 1, 2, 10, 0));
        // The OPEN_ID stored here comes back as the oaid field of the first report.
        SDKManager.getMMKV().putString("OPEN_ID", "open-1");
        Dialog dialog = idDialogFor("adult");

        // With both fields empty the tip names the missing name, so the name is checked before the
        // ID number.
        TextView tip = submit(dialog, "", "");
        assertEquals("提示：请输入真实姓名", tip.getText().toString());
        assertEquals(View.VISIBLE, tip.getVisibility());
        // A 14-digit number fails the format check locally, so no request is sent.
        assertEquals("提示：身份证格式错误", submit(dialog, "张三", "11010119900101").getText().toString());
        // Well-formed and differing from the accepted number only in its month digits; the server
        // refuses it, and the dialog stays open for another try.
        submit(dialog, "张三", "110101199013011234");
        waitFor(() -> tip.getText().toString().contains("认证失败"));
        assertTrue(dialog.isShowing());

        submit(dialog, "张三", "110101199001011234");
        waitFor(() -> !dialog.isShowing());
        assertNotNull(find(latestDialog(), "认证成功！"));
        // Two seconds of looper time close the success notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(latestDialog().isShowing());
        // Seven more seconds, nine in all, and nothing has been reported; the tenth second sends
        // the reports, so the delay lies between nine and ten seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(server.reports.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> server.reports.size() == 2 && ShadowLog.getLogsForTag("AdTrackingSDK").size() >= 5);
        // The first report is the init event, type 1, carrying the stored open id, the user id and
        // the default app id; the second is type 2.
        Map<String, String> init = server.reports.get(0);
        assertEquals("1", init.get("event_type"));
        assertEquals("open-1", init.get("oaid"));
        assertEquals("adult", init.get("uid"));
        assertEquals("DefaultAppId", init.get("appid"));
        assertEquals("2", server.reports.get(1).get("event_type"));
        String sdk = ShadowLog.getLogsForTag("AdTrackingSDK").toString();
        assertTrue(sdk.contains("init appId=20240001 channel=官方"));
        assertTrue(sdk.contains("register method=Android success=true"));
    }

    @Test
    public void minorAgreesToLimitsThenOutsidePlayTimeIsAskedToLeaveOrVerifyAgain() throws Exception {
        // A weekday evening lies outside a minor's hours, so agreeing to the limits leads straight
        // to the blocking dialog.
        startGameAt(LocalDateTime.of(2030, 1, 2, 20, 30));
        submit(idDialogFor("minor"), "李四", "110101201801011234");
        waitFor(() -> find(latestDialog(), "防止沉迷限制提示") != null);
        Dialog limits = latestDialog();
        assertNotNull(find(limits, limits.getContext().getString(R.string.young_agreement)));

        click(limits, "我同意防沉迷限制进入游戏");
        waitFor(() -> find(latestDialog(), "重新认证") != null);
        Dialog blocked = latestDialog();
        // Back can't dismiss the blocking dialog; it only offers leaving the game or verifying
        // again.
        assertFalse(shadowOf(blocked).isCancelable());
        assertNotNull(find(blocked, "退出游戏"));

        click(blocked, "重新认证");
        waitFor(() -> latestDialog().findViewById(R.id.name_input) != null);
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void minorPlaysOnlyInTheWeekendHour() throws Exception {
        // Saturday at 20:30 falls in the allowed hour, so no dialog remains after agreeing; the
        // 300 ms sleep lets the play-time check answer from Volley's thread before idle runs.
        startGameAt(LocalDateTime.of(2030, 1, 5, 20, 30));
        submit(idDialogFor("minor"), "李四", "110101201801011234");
        waitFor(() -> find(latestDialog(), "防止沉迷限制提示") != null);
        click(latestDialog(), "我同意防沉迷限制进入游戏");
        Thread.sleep(300);
        idle();
        assertFalse(latestDialog().isShowing());

        // Sunday morning is outside that hour; setting the same user id again reruns the check
        // against the new clock.
        clockAt(LocalDateTime.of(2030, 1, 6, 10, 0));
        SDKManager.setUserId("minor");
        waitFor(() -> find(latestDialog(), "重新认证") != null);
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void unreachableServerOffersARetry() throws Exception {
        startGameAt(LocalDateTime.of(2030, 1, 2, 10, 0));
        // Stopping the server before the id is set makes the auth request fail to connect.
        server.stop();
        SDKManager.setUserId("anyone");
        waitFor(() -> find(latestDialog(), "连接用户认证服务器失败，请重试") != null);
        Dialog first = latestDialog();
        // Retry dismisses the failure dialog and sends again; with the server still down a new
        // failure dialog appears, which waitFor tells apart from the first by identity.
        click(first, "重试");
        assertFalse(first.isShowing());
        waitFor(() -> latestDialog() != first);
        assertNotNull(find(latestDialog(), "连接用户认证服务器失败，请重试"));
    }
}
