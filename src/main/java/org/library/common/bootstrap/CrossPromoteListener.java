/*
 * Callback told which promoted app was tapped in the grid.
 */
package org.library.common.bootstrap;

import com.android.crosspromote.model.App;

public interface CrossPromoteListener {
    void onAppSelected(App app);
}
