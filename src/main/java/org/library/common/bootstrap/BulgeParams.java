package org.library.common.bootstrap;

import android.graphics.PointF;

/**
 * Radius and scale in 0..1; the centre normalized over the image (0..1, y down).
 */
public class BulgeParams {
    final float radius;
    final float scale;
    final PointF center;

    public BulgeParams(float radius, float scale, PointF center) {
        this.radius = radius;
        this.scale = scale;
        this.center = center;
    }
}
