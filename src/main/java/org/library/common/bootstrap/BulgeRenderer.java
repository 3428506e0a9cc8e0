package org.library.common.bootstrap;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Bulges the base image on the CPU and draws that result over the whole GLSurfaceView, so the
 * screen shows exactly what captureBitmap returns.
 */
public class BulgeRenderer implements GLSurfaceView.Renderer {
    private GLSurfaceView surfaceView;
    private Bitmap base;
    private BulgeParams bulge;
    private final int[] texture = new int[1];
    private int viewWidth;
    private int viewHeight;

    public BulgeRenderer(Context context) {
    }

    public void setSurfaceView(GLSurfaceView view) {
        surfaceView = view;
        view.setRenderer(this);
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void setBitmap(Bitmap bitmap) {
        base = bitmap;
    }

    public void setBulge(BulgeParams params) {
        bulge = params;
        surfaceView.requestRender();
    }

    public void reset() {
        bulge = null;
    }

    /**
     * A new bitmap: the base with the current bulge applied, or null when there is no base. A
     * pixel p closer than the radius r to the centre c takes the base's pixel at
     * c + (p - c) * f * f, with f = 1 - ((r - d) / r) * scale and d the distance, both in units
     * of the image's side.
     */
    public Bitmap captureBitmap() {
        Bitmap source = base;
        BulgeParams params = bulge;
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] result = pixels.clone();
        if (params != null && params.radius > 0 && params.scale > 0) {
            float r = params.radius;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    float dx = (float) x / width - params.center.x;
                    float dy = (float) y / height - params.center.y;
                    float d = (float) Math.sqrt(dx * dx + dy * dy);
                    if (d < r) {
                        float f = 1 - ((r - d) / r) * params.scale;
                        int sx = Math.round((params.center.x + dx * f * f) * width);
                        int sy = Math.round((params.center.y + dy * f * f) * height);
                        sx = Math.max(0, Math.min(width - 1, sx));
                        sy = Math.max(0, Math.min(height - 1, sy));
                        result[y * width + x] = pixels[sy * width + sx];
                    }
                }
            }
        }
        return Bitmap.createBitmap(result, width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glGenTextures(1, texture, 0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        Bitmap frame = captureBitmap();
        if (frame == null) {
            return;
        }
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, frame, 0);
        // The crop rectangle flips the rows: bitmaps run top down, GL bottom up.
        int[] crop = {0, frame.getHeight(), frame.getWidth(), -frame.getHeight()};
        ((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, crop, 0);
        ((GL11Ext) gl).glDrawTexiOES(0, 0, 0, viewWidth, viewHeight);
        frame.recycle();
    }
}
