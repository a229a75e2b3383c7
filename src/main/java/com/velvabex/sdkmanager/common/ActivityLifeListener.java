package com.velvabex.sdkmanager.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvabex.sdkmanager.KLog;

import java.util.HashSet;
import java.util.Set;

/**
 * Tracks which activities are resumed to turn per-activity events into app-level resume and hide
 * callbacks.
 */
public class ActivityLifeListener implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "ActivityLifeListener";

    private final Set<Callback> resumeCallbacks = new HashSet<>();
    private final Set<Callback> hideCallbacks = new HashSet<>();

    /**
     * Set of activities resumed and not yet stopped; the app counts as visible while it is
     * non-empty.
     */
    private final Set<Activity> frontActivities = new HashSet<>();

    /**
     * The constructor only logs the given activity as created; it does not add it to
     * frontActivities.
     */
    public ActivityLifeListener(Activity activity) {
        onActivityCreated(activity, null);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        KLog.d(TAG, "Activity %s created.", activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        KLog.d(TAG, "Activity %s started.", activity.getLocalClassName());
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        KLog.d(TAG, "Activity %s resumed.", activity.getLocalClassName());
        // Fires only on the change from no such activity to one, so switching between two
        // activities, or resuming one that was paused but not stopped, does not fire again.
        if (frontActivities.add(activity) && frontActivities.size() == 1) {
            for (Callback callback : resumeCallbacks) {
                try {
                    // Each callback is isolated so one exception does not stop the others.
                    callback.onCallback();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        KLog.d(TAG, "Activity %s paused.", activity.getLocalClassName());
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Removed on stop, not on pause: in a switch the new activity resumes before the old one
        // stops. Removing an activity that was never added does nothing, so an extra stop does
        // not make the count go negative.
        frontActivities.remove(activity);
        // Fires when the last such activity stops, e.g. when the app goes to the background.
        if (frontActivities.size() == 0) {
            for (Callback callback : hideCallbacks) {
                try {
                    callback.onCallback();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    public void registerAppHideCallback(Callback callback) {
        hideCallbacks.add(callback);
    }

    public void registerAppResumeCallback(Callback callback) {
        resumeCallbacks.add(callback);
    }

    public void unregisterAppHideCallback(Callback callback) {
        hideCallbacks.remove(callback);
    }

    public void unregisterAppResumeCallback(Callback callback) {
        resumeCallbacks.remove(callback);
    }

    public interface Callback {
        void onCallback();
    }
}
