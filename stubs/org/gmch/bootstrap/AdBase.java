/*
 * Stand-in for the ad library's ad interface, which is not rebuilt here.
 */
package org.gmch.bootstrap;

import android.app.Activity;

public interface AdBase {
    void load(Activity activity);
}
