/*
 * Stand-in for the ad-free purchase check, which is not rebuilt here: nothing is bought, so the
 * app is never ad-free.
 */
package org.library.common.bootstrap;

import android.content.Context;

public class AdSettings {
    public static boolean isAdFree(Context context) {
        return false;
    }
}
