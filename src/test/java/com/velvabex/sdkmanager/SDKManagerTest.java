/*
 * Exercises SDKManager's start-up and lifecycle wiring through the example GameActivity:
 * first-launch bookkeeping and the splash ad, the age gate that feeds ad settings, and how
 * Activity callbacks and app-level hide and resume reach registered listeners. Adapter classes
 * expose static flags and call logs that each test sets before launch and reads afterwards.
 * resetSdk clears those flags and logs, and a test that calls it midway gets a second, fresh SDK
 * start while the MMKV store keeps what the first start wrote.
 */
package com.velvabex.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.NumberPicker;

import com.tencent.mmkv.MMKV;
import com.velvabex.ad.momoyuadadapter.MomoyuAdAdapter;
import com.velvabex.example.GameActivity;
import com.velvabex.googleservice.GSSDK;
import com.velvabex.googleservice.GooglePolicyAdapter;
import com.velvabex.sdkmanager.ad.AdManager;
import com.velvabex.sdkmanager.ad.AdModels;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SDKManagerTest extends SdkTest {

    @Test
    public void firstLaunchSkipsTheSplashAndALaterStartShowsIt() throws Exception {
        // The adapter must be present for a splash to be possible at all, so its absence from the
        // calls on first launch is meaningful.
        MomoyuAdAdapter.present = true;
        GameActivity first = launch();
        click(latestDialog(), "同意");
        // The -1 default tells a missing key apart from a stored 0.
        long firstLaunch = SDKManager.getMMKV().getLong("FirstLaunch", -1);
        assertTrue(firstLaunch > 0 && firstLaunch <= System.currentTimeMillis());
        assertFalse(MomoyuAdAdapter.calls.contains("splash"));
        // The game's JS asking for the platform releases the queued JS, whose first entry resumes
        // the game after the splash step, whether the splash was shown or skipped.
        JavaScriptProxy.getPlatform();
        assertTrue(first.jsCodes.get(0).startsWith("AppProxy.afterSplashAd();"));

        // resetSdk clears the adapter flag as well, so it is set again; the stored FirstLaunch
        // survives and makes this start a later one.
        resetSdk();
        MomoyuAdAdapter.present = true;
        GameActivity later = launch();
        assertTrue(MomoyuAdAdapter.calls.contains("splash"));
        JavaScriptProxy.getPlatform();
        assertTrue(later.jsCodes.get(0).startsWith("AppProxy.afterSplashAd();"));
    }

    @Test
    public void anOlderInstallRecordsNoFirstLaunchTime() {
        // The test initialises MMKV before launch so that a USER_ID from an earlier install
        // already exists when the SDK checks.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        MMKV.defaultMMKV().putString("USER_ID", "from an older version");
        launch();
        // A stored 0 rather than the -1 default shows the key was written, but with no time.
        assertEquals(0, SDKManager.getMMKV().getLong("FirstLaunch", -1));
    }

    @Test
    public void ageGateStoresTheBracketAgeAndHandsItToAds() throws Exception {
        GSSDK.present = true;
        GooglePolicyAdapter.status = 1;
        MomoyuAdAdapter.present = true;
        AdManager.setConfig(new AdModels.AdConfig().setAppId("ads"));
        SDKManager.needAskAge(true);
        launch();

        Dialog dialog = latestDialog();
        NumberPicker picker = dialog.findViewById(R.id.age_picker);
        // Six age brackets are offered; index 4 maps to the stored age 14.
        assertEquals(6, picker.getDisplayedValues().length);
        picker.setValue(4);
        dialog.findViewById(R.id.btn_submit).performClick();
        idle();
        assertEquals(14, SDKManager.getMMKV().getInt("USER_AGE", -1));
        // Order matters: consent and age reach the ad adapter before it is initialised with the
        // config's app id.
        assertEquals(Arrays.asList("consent false", "age 14", "init ads"), MomoyuAdAdapter.calls);
        assertEquals(1, GooglePolicyAdapter.requests);

        // On a second start with the age already stored, the count of shown dialogs stays the
        // same, so the age dialog does not open again.
        resetSdk();
        GSSDK.present = true;
        SDKManager.needAskAge(true);
        int shown = ShadowDialog.getShownDialogs().size();
        launch();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Records each callback in order; onBackPressed returns true to claim the back press.
     */
    private static class Recorder implements SDKManager.ActivityListener {
        final List<String> seen = new ArrayList<>();

        @Override
        public void onResume(Activity gameActivity) {
            seen.add("resume");
        }

        @Override
        public void onPause(Activity gameActivity) {
            seen.add("pause");
        }

        @Override
        public boolean onBackPressed(Activity gameActivity) {
            seen.add("back");
            return true;
        }

        @Override
        public void onActivityResult(Activity gameActivity, int requestCode, int resultCode, Intent data) {
            seen.add("result " + requestCode);
        }
    }

    @Test
    public void lifecycleReachesEveryListenerAndBackStopsAtTheFirstThatTakesIt() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();
        Recorder one = new Recorder();
        Recorder two = new Recorder();
        SDKManager.registActivityListener(one);
        SDKManager.registActivityListener(two);

        // Pause, resume and the result for request code 7 reach both listeners, in that order.
        controller.pause().resume();
        Intent request = new Intent("pick");
        activity.startActivityForResult(request, 7);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("pause", "resume", "result 7"), one.seen);
        assertEquals(one.seen, two.seen);

        activity.onBackPressed();
        // The first listener that returns true takes the back press, so exactly one of the two
        // records it and the activity doesn't finish.
        assertEquals(1, Collections.frequency(one.seen, "back") + Collections.frequency(two.seen, "back"));
        assertFalse(activity.isFinishing());

        SDKManager.unregistActivityListener(one);
        SDKManager.unregistActivityListener(two);
        controller.pause();
        // Three callbacks each plus one back make seven; the pause after unregistering adds none.
        assertEquals(7, one.seen.size() + two.seen.size());
    }

    @Test
    public void appHideAndResumeFireOnlyWhenTheWholeAppLeavesOrReturns() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        int[] hides = {0};
        int[] resumes = {0};
        // The counters live in one-element arrays so the lambdas can change them.
        SDKManager.registerAppHideCallback(() -> hides[0]++);
        SDKManager.registerAppResumeCallback(() -> resumes[0]++);

        // Android's order for a switch: the old Activity pauses, the new one resumes, the old one
        // stops. A pause that does not reach a stop is no hide either.
        game.pause();
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        game.stop();
        other.pause().resume();
        assertEquals(0, hides[0] + resumes[0]);

        other.pause().stop();
        // A hide fires only once every started activity has stopped, and it fires once.
        assertEquals(1, hides[0]);
        // Restarting and resuming brings the app back, which fires one resume.
        other.restart().resume();
        assertEquals(1, resumes[0]);
    }
}
