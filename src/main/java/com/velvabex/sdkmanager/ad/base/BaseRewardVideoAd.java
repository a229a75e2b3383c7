/*
 * Tracks one showing of a reward video and turns its lifecycle into a single result for the
 * caller. Subclasses call onShownSuccess and onGotReward to set the played and reward flags.
 * Whichever of onClosed or onError runs first hands those flags to mListener and then clears it.
 * Every callback also posts a krq_ad_reward_video event.
 */
package com.velvabex.sdkmanager.ad.base;

import android.os.Bundle;

import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.event.EventManager;

import java.util.Locale;

public abstract class BaseRewardVideoAd extends BaseAd {
    public interface AdListener {
        void onResult(boolean reward, boolean played, int ecpm);
    }

    protected boolean mPlayed = false;
    protected boolean mReward = false;

    protected AdListener mListener;

    public abstract boolean isReadyToShow();

    protected void onClicked() {
        EventManager.sendEvent("krq_ad_reward_video_on_clicked", new Bundle());
    }

    protected void onClosed() {
        // The event name ends in on_close, unlike the on_closed of the other ad formats.
        EventManager.sendEvent("krq_ad_reward_video_on_close", new Bundle());
        if (mListener != null){
            // Example: shown, rewarded, then closed with mEcpm 120 gives onResult(true, true,
            // 120); closed before any reward gives onResult(false, true, 120).
            mListener.onResult(mReward, mPlayed, mEcpm);
            mListener = null;
        }
    }

    protected void onError(int code, String msg) {
        KLog.d("RewardVideoAd", String.format(Locale.CHINA, "Error code:%d msg:%s", code, msg));

        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("message", msg);
        EventManager.sendEvent("krq_ad_reward_video_on_error", bundle);

        if (mListener != null){
            // ecpm is sent as 0. Clearing the listener keeps a close after the error from
            // reporting a second result.
            mListener.onResult(mReward, mPlayed, 0);
            mListener = null;
        }
    }

    protected void onGotReward() {
        mReward = true;
        EventManager.sendEvent("krq_ad_reward_video_got_reward", new Bundle());
    }

    protected void onLoaded() {
        EventManager.sendEvent("krq_ad_reward_video_on_loaded", new Bundle());
    }

    protected void onShownSuccess() {
        mPlayed = true;
        EventManager.sendEvent("krq_ad_reward_video_on_shown", new Bundle());
    }

    public abstract void show(AdListener listener);
}
