/*
 * Tests the ad base classes' shared callbacks without any ad network. Small subclasses only keep
 * the listener given to show, and the test calls the callbacks a network adapter would. An event
 * adapter registered with EventManager records each event name, plus the error code and message
 * when the event carries them. The tests can then check both what reaches the game's listener and
 * which events are sent, in order.
 */
package com.velvabex.sdkmanager.ad.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import com.velvabex.sdkmanager.SdkTest;
import com.velvabex.sdkmanager.event.BaseEventAdapter;
import com.velvabex.sdkmanager.event.EventManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdUnitsTest extends SdkTest {
    /**
     * Each test gets its own list, since JUnit makes a new instance per test and resetSdk clears
     * EventManager's adapters between tests.
     */
    private final List<String> events = new ArrayList<>();

    private void recordEvents() {
        EventManager.addEventAdapter(new BaseEventAdapter() {
            @Override
            public void sendEvent(String name, Bundle param) {
                // Only error events carry code and message, so other events are recorded by name
                // alone.
                events.add(name + (param.containsKey("code") ? " " + param.getInt("code") + " " + param.getString("message") : ""));
            }

            @Override
            public void setDefaultEventParameters(Bundle parameters) {
            }

            @Override
            public void setUserId(String userId) {
            }

            @Override
            public void setUserproperty(String key, String value) {
            }
        });
    }

    private static class RewardAd extends BaseRewardVideoAd {
        @Override
        public void init(String adId) {
        }

        @Override
        public boolean isReadyToShow() {
            return true;
        }

        @Override
        public void show(AdListener listener) {
            // The base class's callbacks reach the listener stored in mListener, so show must keep
            // it.
            mListener = listener;
        }
    }

    private static class SplashAd extends BaseSplashAd {
        @Override
        public void init(String adId) {
        }

        @Override
        public void show(Activity activity, AdListener listener) {
            mListener = listener;
        }
    }

    @Test
    public void rewardReportsOnceOnCloseAndZeroEcpmOnError() {
        recordEvents();
        List<String> results = new ArrayList<>();
        RewardAd watched = new RewardAd();
        // Each result is recorded as reward, played and ecpm.
        watched.show((reward, played, ecpm) -> results.add(reward + " " + played + " " + ecpm));
        watched.onLoaded();
        watched.onShownSuccess();
        watched.onGotReward();
        // ecpm is set just before the close and 50 is reported, so the result is built when the ad
        // closes, not when the reward arrives.
        watched.mEcpm = 50;
        watched.onClosed();
        // A second close sends the close event again but gives no second result.
        watched.onClosed();

        RewardAd failed = new RewardAd();
        failed.mEcpm = 30;
        failed.show((reward, played, ecpm) -> results.add(reward + " " + played + " " + ecpm));
        // The error gives one result with no reward, no play and ecpm 0 instead of the 30 set; the
        // close after it sends its event but no result.
        failed.onError(3, "no fill");
        failed.onClosed();

        assertEquals(Arrays.asList("true true 50", "false false 0"), results);
        assertEquals(Arrays.asList("krq_ad_reward_video_on_loaded", "krq_ad_reward_video_on_shown",
                "krq_ad_reward_video_got_reward", "krq_ad_reward_video_on_close", "krq_ad_reward_video_on_close",
                "krq_ad_reward_video_on_error 3 no fill", "krq_ad_reward_video_on_close"), events);
    }

    @Test
    public void splashEndsOnCloseAndOnError() {
        recordEvents();
        int[] ends = {0};
        SplashAd closed = new SplashAd();
        // This subclass never uses the activity, so null is enough.
        closed.show(null, () -> ends[0]++);
        closed.onShown();
        closed.onClosed();
        SplashAd failed = new SplashAd();
        failed.show(null, () -> ends[0]++);
        // An error ends the splash by itself; the later close sends its event without ending it
        // again, so two ads give two ends.
        failed.onError(5, "timeout");
        failed.onClosed();

        assertEquals(2, ends[0]);
        assertEquals(Arrays.asList("krq_ad_splash_on_shown", "krq_ad_splash_on_closed", "krq_ad_splash_on_error 5 timeout",
                "krq_ad_splash_on_closed"), events);
    }

    @Test
    public void otherUnitsSendTheirEvents() {
        recordEvents();
        BaseBannerAd banner = new BaseBannerAd() {
            @Override
            public void init(String adId) {
            }

            @Override
            public void hide() {
            }

            @Override
            public void show(Activity activity, int gravity, int yOffset, int width, int height) {
            }
        };
        // Each unit type sends events under its own prefix, and its error event carries code and
        // message like the others.
        banner.onClicked();
        banner.onError(1, "banner");
        BaseNativeAd nativeAd = new BaseNativeAd() {
            @Override
            public void init(String adId) {
            }

            @Override
            public void hide() {
            }

            @Override
            public void show(Activity activity, int gravity, int yOffset, int width, int height) {
            }
        };
        nativeAd.onClosed();
        BaseInterstitialAd interstitial = new BaseInterstitialAd() {
            @Override
            public void init(String adId) {
            }

            @Override
            public void show() {
            }
        };
        interstitial.onShown();
        BaseFullscreenVideoAd fullscreen = new BaseFullscreenVideoAd() {
            @Override
            public void init(String adId) {
            }

            @Override
            public boolean isReadyToShow() {
                return true;
            }

            @Override
            public void show() {
            }
        };
        fullscreen.onLoaded();
        assertEquals(Arrays.asList("krq_ad_banner_on_clicked", "krq_ad_banner_on_error 1 banner", "krq_ad_native_on_closed",
                "krq_ad_interstitial_on_shown", "krq_ad_fullscreen_video_on_loaded"), events);
    }
}
