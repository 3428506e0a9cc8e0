/*
 * A plain View that meets the AdBase contract without showing anything: getAdUnitId returns null,
 * getType returns 0, and the setters and load ignore their arguments, so no listener is ever
 * called.
 */
package com.android.crosspromote.view.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.gmch.bootstrap.AdBase;
import org.library.common.bootstrap.AdEventListener;

public class CrosspromoteBanner extends View implements AdBase {
    public CrosspromoteBanner(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return null;
    }

    public void setType(int type) {

    }

    public int getType() {
        return 0;
    }

    public void setTesting(boolean testAd) {

    }

    public void setAdUnitId(String adUnitId) {

    }

    public void setAdListener(AdEventListener adListener) {

    }

    @Override
    public void load(Activity activity) {

    }
}
