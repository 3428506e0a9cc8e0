/*
 * Lets other code reload the home grid through a static handle, and does nothing while the handle
 * is unset.
 */
package com.torsanor.bodybuilding;

import com.android.crosspromote.view.grid.CrosspromoteGridView;

/**
 * Reloads the home screen's cross-promotion grid.
 */
public class HomeRefresher {
    static CrosspromoteGridView gridView;

    public static void refresh() {
        if (gridView != null) {
            gridView.loadApps();
        }
    }
}
