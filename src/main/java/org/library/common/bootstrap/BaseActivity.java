package org.library.common.bootstrap;

import android.app.Activity;
import android.os.Bundle;

import org.gmch.bootstrap.RatingLifecycle;

/**
 * Creates the RatingLifecycle for this activity and hands it to onCreated, where each screen
 * sets itself up.
 */
public abstract class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreated(savedInstanceState, new RatingLifecycle(this));
    }

    public abstract void onCreated(Bundle savedInstanceState, RatingLifecycle ratingLifecycle);
}
