/*
 * Stand-in for the rating and ad lifecycle service, which is not rebuilt here: it only logs what
 * the app asks of it.
 */
package org.gmch.bootstrap;

import android.app.Activity;
import android.util.Log;

public class RatingLifecycle {
    private static final String TAG = "RatingLifecycle";
    private final Activity activity;

    public RatingLifecycle(Activity activity) {
        this.activity = activity;
    }

    public void setPaused(boolean paused) {
        Log.i(TAG, "setPaused " + paused + " for " + activity.getLocalClassName());
    }

    public void loadSecondAd() {
        Log.i(TAG, "loadSecondAd for " + activity.getLocalClassName());
    }

    public void loadExitAd() {
        Log.i(TAG, "loadExitAd for " + activity.getLocalClassName());
    }
}
