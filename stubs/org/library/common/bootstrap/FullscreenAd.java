/*
 * Stand-in for the fullscreen ad service, which is not rebuilt here: there is no ad network, so
 * it logs the request and reports that no ad could be shown.
 */
package org.library.common.bootstrap;

import android.app.Activity;
import android.util.Log;

public class FullscreenAd {
    public interface Listener {
        void onClosed();

        void onFailed();
    }

    public static void show(Activity activity, Listener listener) {
        Log.i("FullscreenAd", "show for " + activity.getLocalClassName());
        listener.onFailed();
    }
}
