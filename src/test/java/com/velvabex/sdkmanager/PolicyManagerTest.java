/*
 * Checks the consent dialog shown at launch: its text and two links, the agreement remembered
 * under USER_AGREEMENT, the contact-free text for com.game.mi, and that an empty URL skips the
 * dialog. With GSSDK present, the remote PolicyAdapter decides instead. A negative status shows a
 * retry dialog that asks again, while zero decides nothing and keeps the game's JS held.
 */
package com.velvabex.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.velvabex.example.GameActivity;
import com.velvabex.googleservice.GSSDK;
import com.velvabex.googleservice.GooglePolicyAdapter;
import com.velvabex.sdkmanager.policy.PolicyManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class PolicyManagerTest extends SdkTest {

    @Test
    public void agreementLinksOpenTheBrowserAndAgreeingIsRemembered() throws Exception {
        GameActivity activity = launch();
        Dialog dialog = latestDialog();
        TextView content = dialog.findViewById(R.id.content);
        // The text shown equals the user_agreement string resource.
        assertEquals(activity.getString(R.string.user_agreement), content.getText().toString());

        Spanned text = (Spanned) content.getText();
        // The links are ClickableSpans in text order: the first opens the agreement URL and the
        // second the privacy page.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        // A click starts an ACTION_VIEW intent carrying the URL.
        links[0].onClick(content);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://docs.example/EXTRAFILE/yhxy.html", intent.getDataString());
        links[1].onClick(content);
        assertEquals("https://docs.example/EXTRAFILE/privacy.html", shadowOf(activity).getNextStartedActivity().getDataString());

        // Agreeing closes the dialog and stores true under USER_AGREEMENT.
        click(dialog, "同意");
        assertFalse(dialog.isShowing());
        assertTrue(SDKManager.getMMKV().getBoolean("USER_AGREEMENT", false));

        resetSdk();
        // No dialog is added on the new launch, because the stored agreement is read.
        int shown = ShadowDialog.getShownDialogs().size();
        launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    public static class MiGameActivity extends GameActivity {
        @Override
        public String getPackageName() {
            // This package name selects the variant text without contact information.
            return "com.game.mi";
        }
    }

    @Test
    public void miPackagesGetTheTextWithoutContactInformation() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.game.mi";
        // Also registers com.game.mi with Robolectric's package manager, on top of overriding
        // getPackageName.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        MiGameActivity activity = Robolectric.buildActivity(MiGameActivity.class).setup().get();
        idle();
        TextView content = latestDialog().findViewById(R.id.content);
        // The dialog uses the variant string with no contact information.
        assertEquals(activity.getString(R.string.user_agreement_without_contact_infomation), content.getText().toString());
    }

    @Test
    public void emptyUrlsCountAsConsent() {
        // An empty agreement URL gives no dialog, and the agreement is stored as given.
        PolicyManager.setUserAgreementUrl("");
        try {
            launch();
            assertNull(latestDialog());
            assertTrue(SDKManager.getMMKV().getBoolean("USER_AGREEMENT", false));
        } finally {
            // Restored in finally, so later tests see the usual URL even when an assert fails.
            PolicyManager.setUserAgreementUrl("https://docs.example/EXTRAFILE/yhxy.html");
        }
    }

    @Test
    public void remoteErrorOffersARetryThatAsksAgain() {
        GSSDK.present = true;
        // A negative status counts as an error, so the error dialog with a retry button appears.
        GooglePolicyAdapter.status = -1;
        GameActivity activity = launch();
        Dialog dialog = latestDialog();
        assertNotNull(find(dialog, activity.getString(R.string.policy_error)));
        assertNotNull(find(dialog, activity.getString(R.string.tip_title)));
        // The dialog cannot be cancelled, so the only way out is to retry.
        assertFalse(shadowOf(dialog).isCancelable());

        // Set to 1 before retrying, so the second request gives consent.
        GooglePolicyAdapter.status = 1;
        click(dialog, activity.getString(R.string.tryagain));
        // Two requests: the first at launch and the second from the retry.
        assertEquals(2, GooglePolicyAdapter.requests);
        assertTrue(SDKManager.getMMKV().getBoolean("USER_AGREEMENT", false));
        JavaScriptProxy.getPlatform();
        // Consent releases the held JS, led by the splash-end call.
        assertTrue(activity.jsCodes.get(0).startsWith("AppProxy.afterSplashAd();"));
    }

    @Test
    public void remoteStatusZeroDecidesNothing() {
        GSSDK.present = true;
        // Status zero is no decision: one request, no dialog, no stored agreement, and no JS
        // released even after getPlatform.
        GooglePolicyAdapter.status = 0;
        GameActivity activity = launch();
        JavaScriptProxy.getPlatform();
        assertEquals(1, GooglePolicyAdapter.requests);
        assertNull(latestDialog());
        assertFalse(SDKManager.getMMKV().getBoolean("USER_AGREEMENT", false));
        assertTrue(activity.jsCodes.isEmpty());
    }
}
