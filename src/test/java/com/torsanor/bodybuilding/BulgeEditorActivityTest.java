/*
 * Drives BulgeEditorActivity under Robolectric from an image file to the PNG its save button
 * writes, and compares pixel arrays to check cropping, bulging, the apply/undo/redo history,
 * saving, sharing and the back button. Each test opens the editor with open(), which writes the
 * image to a cache file and passes its file URI as the intent data. save() clicks the save button
 * and decodes editor.savedPath, so every check reads what was really written. DecodingMediaShadow
 * replaces MediaStore.Images.Media.getBitmap so that the editor receives the real pixels.
 */
package com.torsanor.bodybuilding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BulgeEditorActivityTest.DecodingMediaShadow.class)
public class BulgeEditorActivityTest {
    /**
     * Saved images are SIDE x SIDE squares, so pixel (x, y) sits at index y * SIDE + x.
     */
    private static final int SIDE = 800;

    @Test
    public void opensTheCentredSquareOfTheImage() throws IOException {
        // A 1200 x 800 image with columns 0 to 199 red, 200 to 999 green and 1000 to 1199 blue.
        // The centred 800-pixel square spans columns 200 to 999, so all of it is green, and both
        // corners of the saved image must be green.
        int[] pixels = new int[1200 * SIDE];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % 1200;
            pixels[i] = x < 200 ? Color.RED : x < 1000 ? Color.GREEN : Color.BLUE;
        }
        BulgeEditorActivity editor = open(Bitmap.createBitmap(pixels, 1200, SIDE, Bitmap.Config.ARGB_8888));
        int[] original = save(editor);
        assertEquals(Color.GREEN, original[0]);
        assertEquals(Color.GREEN, original[SIDE * SIDE - 1]);

        // With no data URI, the editor stays open but save and share are disabled.
        BulgeEditorActivity empty = Robolectric.buildActivity(BulgeEditorActivity.class, new Intent()).setup().get();
        assertFalse(empty.isFinishing());
        assertFalse(empty.findViewById(R.id.saveButton).isEnabled());
        assertFalse(empty.findViewById(R.id.shareButton).isEnabled());
    }

    @Test
    public void touchBulgesNearThePointAndSlidersRedrawIt() throws IOException {
        BulgeEditorActivity editor = open(gradient());
        // The labels must show the sliders' starting values before any change.
        assertEquals("Radius: 20", ((TextView) editor.findViewById(R.id.radiusLabel)).getText().toString());
        assertEquals("Scale: 30", ((TextView) editor.findViewById(R.id.scaleLabel)).getText().toString());
        int[] original = save(editor);

        touchCentre(editor);
        int[] bulged = save(editor);
        // Index 400 * SIDE + 440 is pixel (440, 400), 40 px right of the touched centre, and it
        // must change; pixel (10, 10) near the corner lies outside the bulge and must not.
        assertNotEquals(original[400 * SIDE + 440], bulged[400 * SIDE + 440]);
        assertEquals(original[10 * SIDE + 10], bulged[10 * SIDE + 10]);

        ((SeekBar) editor.findViewById(R.id.radiusSeekBar)).setProgress(0);
        // A zero radius turns the bulge off, so the saved image matches the original again.
        assertArrayEquals(original, save(editor));
    }

    @Test
    public void applyStacksAndUndoRedoWalkTheHistory() throws IOException {
        BulgeEditorActivity editor = open(gradient());
        int[] original = save(editor);
        touchCentre(editor);
        int[] bulged = save(editor);

        // Apply turns the live bulge into a history entry. Saving right after gives the same
        // pixels as the bulged preview, so the bulge is not applied a second time on top of the
        // new entry.
        editor.findViewById(R.id.applyButton).performClick();
        assertEquals("bulge applied!", ShadowToast.getTextOfLatestToast());
        int[] applied = save(editor);
        assertArrayEquals(bulged, applied);

        // Undo returns to the unbulged image, and redo returns to the applied one.
        editor.findViewById(R.id.undoButton).performClick();
        assertArrayEquals(original, save(editor));
        editor.findViewById(R.id.redoButton).performClick();
        assertArrayEquals(applied, save(editor));

        // Applying after an undo replaces the entries after it, so redo returns to the new image.
        editor.findViewById(R.id.undoButton).performClick();
        ((SeekBar) editor.findViewById(R.id.radiusSeekBar)).setProgress(40);
        touchCentre(editor);
        editor.findViewById(R.id.applyButton).performClick();
        int[] replaced = save(editor);
        editor.findViewById(R.id.undoButton).performClick();
        editor.findViewById(R.id.redoButton).performClick();
        assertArrayEquals(replaced, save(editor));
    }

    @Test
    public void saveWritesScansAndAsksForTheAd() throws IOException {
        BulgeEditorActivity editor = open(gradient());
        int[] saved = save(editor);
        // With no touch, saving writes the gradient unchanged; PNG is lossless, so the arrays
        // match exactly.
        assertArrayEquals(pixels(gradient()), saved);
        // The saved file's path must have been passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(editor.savedPath));
        assertEquals("saved to gallery!", ShadowToast.getTextOfLatestToast());
        // The save button's fullscreen-ad request shows up as exactly one log entry under that
        // tag.
        assertEquals(1, ShadowLog.getLogsForTag("FullscreenAd").size());
    }

    @Test
    public void shareSavesWithoutTheAdAndOffersTheFile() throws IOException {
        BulgeEditorActivity editor = open(gradient());
        editor.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The shared stream must be the file URI of the path that sharing saved to.
        assertEquals(Uri.fromFile(new File(editor.savedPath)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(editor.savedPath).isFile());
        // No ad log entry: sharing saves without the ad request that the save button makes.
        assertTrue(ShadowLog.getLogsForTag("FullscreenAd").isEmpty());
    }

    @Test
    public void backFinishesTheEditor() throws IOException {
        BulgeEditorActivity editor = open(gradient());
        editor.findViewById(R.id.backButton).performClick();
        assertTrue(editor.isFinishing());
    }

    /**
     * Red rises with x and green with y, from 0 to 254 (x = 799 gives 799 * 255 / 800 = 254),
     * while blue stays at 128. Pixels far apart therefore differ, and a bulge that moves pixels
     * changes the saved array.
     */
    private static Bitmap gradient() {
        int[] pixels = new int[SIDE * SIDE];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Color.rgb(i % SIDE * 255 / SIDE, i / SIDE * 255 / SIDE, 128);
        }
        return Bitmap.createBitmap(pixels, SIDE, SIDE, Bitmap.Config.ARGB_8888);
    }

    private static BulgeEditorActivity open(Bitmap image) throws IOException {
        // PNG keeps the pixels exact, so later comparisons against the source array can hold.
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BulgeEditorActivity.class).setData(Uri.fromFile(file));
        // setup() runs create, start and resume, so the views are laid out before any click or
        // touch.
        return Robolectric.buildActivity(BulgeEditorActivity.class, intent).setup().get();
    }

    private static void touchCentre(BulgeEditorActivity editor) {
        View view = editor.findViewById(R.id.gl_view);
        // Only an ACTION_DOWN at the view's centre is sent, and the later assertions show that
        // this alone places the bulge.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /** Clicks save and reads back the pixels of the file it wrote. */
    private static int[] save(BulgeEditorActivity editor) {
        editor.findViewById(R.id.saveButton).performClick();
        return pixels(BitmapFactory.decodeFile(editor.savedPath));
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    /** The host's image loader: Robolectric's own answers a blank bitmap, this one decodes the stream. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMediaShadow {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The URI is opened through the resolver, so the file URIs built by open() decode into
            // the real image.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }
}
