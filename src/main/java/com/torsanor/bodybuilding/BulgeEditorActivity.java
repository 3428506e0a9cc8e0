/*
 * Lets the user push a bulge into a photo and save or share the result. The image URI from the
 * intent is decoded, cropped to a centred square, scaled to 800x800 and handed to a GL renderer. A
 * touch sets the bulge centre in coordinates normalized to the view, and the seek bars' radius and
 * scale shape a live preview. Apply captures the rendered frame into a history of up to five
 * bitmaps that undo and redo step through with historyIndex. Save and share capture the current
 * render and write it out through ImageSaver.
 */
package com.torsanor.bodybuilding;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.LinkedList;

import org.library.common.bootstrap.AdSettings;
import org.library.common.bootstrap.BaseActivity;
import org.library.common.bootstrap.BulgeParams;
import org.library.common.bootstrap.BulgeRenderer;
import org.library.common.bootstrap.FullscreenAd;
import org.library.common.bootstrap.GalleryScanner;
import org.library.common.bootstrap.ImageSaver;
import org.gmch.bootstrap.RatingLifecycle;

public class BulgeEditorActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Set by the first touch and not cleared in this class, so from then on apply commits and seek
     * bar changes redraw the bulge.
     */
    private boolean isDragging = false;
    private Bitmap originalBitmap;
    private BulgeRenderer renderer;
    /**
     * Raw seek bar progress; toUnitRange divides it by 100 before it reaches the renderer.
     */
    private float radius;
    private float scale;
    /**
     * Fractions of the view's width and height, starting at the centre (0.5, 0.5).
     */
    private PointF touchCenter;
    private GLSurfaceView glView;
    private Button applyButton;
    private Button redoButton;
    private Button undoButton;
    private SeekBar radiusSeekBar;
    private SeekBar scaleSeekBar;
    private TextView scaleLabel;
    private TextView radiusLabel;
    private LinkedList<Bitmap> history = new LinkedList<>();
    /**
     * The number of history entries in effect: 0 shows the original bitmap, and n shows
     * history.get(n - 1).
     */
    private int historyIndex = 0;
    private ImageButton saveButton;
    private ImageButton shareButton;
    private ImageButton backButton;
    /**
     * Written by saveToGallery and read straight afterwards by shareImage.
     */
    String savedPath;
    Uri imageUri;

    @Override
    public void onCreated(Bundle savedInstanceState, RatingLifecycle ratingLifecycle) {
        setContentView(R.layout.activity_bulge_editor);
        ratingLifecycle.setPaused(true);
        ratingLifecycle.loadSecondAd();
        Intent i = getIntent();
        // If there is no data, or decoding fails, originalBitmap stays null and the renderer is
        // given null; a failed decode is toasted, and save and share stay disabled.
        if (i.getData() != null) {
            imageUri = i.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                bitmap = cropToSquare(bitmap);
                // Every image is forced to 800x800 without filtering, so the renderer and history
                // always work at that size.
                this.originalBitmap = Bitmap.createScaledBitmap(bitmap, 800, 800, false);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "can't open this image", Toast.LENGTH_SHORT).show();
            }
        }
        // The renderer must exist before bindViews, because setting the seek bar progress there
        // calls onProgressChanged, which can call applyBulge.
        initGLView();
        bindViews();
        // Makes the picker refresh its grid once when the user returns to it.
        PhotoPickerActivity.refreshOnResume = true;
    }

    private void bindViews() {
        scaleLabel = findViewById(R.id.scaleLabel);
        radiusLabel = findViewById(R.id.radiusLabel);
        scaleLabel.setText(Integer.toString(30));
        radiusLabel.setText(Integer.toString(20));
        radiusSeekBar = findViewById(R.id.radiusSeekBar);
        scaleSeekBar = findViewById(R.id.scaleSeekBar);
        // The listeners are attached before setProgress, so a change reaches onProgressChanged,
        // which stores 20 and 30 in radius and scale and rewrites the labels as "Radius: 20" and
        // "Scale: 30".
        radiusSeekBar.setOnSeekBarChangeListener(this);
        scaleSeekBar.setOnSeekBarChangeListener(this);
        radiusSeekBar.setProgress(20);
        scaleSeekBar.setProgress(30);
        applyButton = findViewById(R.id.applyButton);
        redoButton = findViewById(R.id.redoButton);
        undoButton = findViewById(R.id.undoButton);
        saveButton = findViewById(R.id.saveButton);
        shareButton = findViewById(R.id.shareButton);
        backButton = findViewById(R.id.backButton);
        applyButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // With no image there is nothing to write, so save and share can't be pressed.
        saveButton.setEnabled(originalBitmap != null);
        shareButton.setEnabled(originalBitmap != null);
    }

    private void initGLView() {
        glView = findViewById(R.id.gl_view);
        renderer = new BulgeRenderer(this);
        renderer.setBitmap(originalBitmap);
        renderer.setSurfaceView(glView);
        resetCenter();
        glView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed;
                float x = event.getX();
                float y = event.getY();
                touchCenter = BulgeEditorActivity.this.toNormalized(new PointF(x, y));

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        applyBulge(true);
                        consumed = true;
                        isDragging = true;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        applyBulge(true);
                        consumed = true;
                        isDragging = true;
                        break;
                    default:
                        consumed = false;
                }
                return consumed;
            }
        });
    }

    /**
     * Centres the bulge at zero strength, so nothing is shown until a touch.
     */
    private void resetCenter() {
        touchCenter = new PointF(0.5f, 0.5f);
        applyBulge(false);
    }

    /**
     * A touch uses the seek bar values mapped to 0..1, so radius 20 becomes 0.2; otherwise radius
     * and scale are both 0, which clears the preview while keeping the centre.
     */
    private void applyBulge(boolean touchDown) {
        BulgeParams params;
        if (touchDown) {
            params = new BulgeParams(toUnitRange(radius), toUnitRange(scale), touchCenter);
        } else {
            params = new BulgeParams(0f, 0f, touchCenter);
        }
        renderer.setBulge(params);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // At index 0, or any index outside the history, this shows the original bitmap without
        // moving the index. Otherwise it steps back one: from 3 to 2 shows history.get(1), and
        // from 1 to 0 shows the original.
        if (id == undoButton.getId()) {
            if (historyIndex <= 0 || historyIndex > history.size()) {
                renderer.setBitmap(originalBitmap);
            } else {
                historyIndex--;
                renderer.setBitmap(historyIndex == 0 ? originalBitmap : history.get(historyIndex - 1));
            }
            applyBulge(false);

        } else if (id == applyButton.getId()) {
            // Nothing is committed until a touch has placed the bulge.
            if (isDragging) {
                commitBulge();
                applyBulge(false);
            }
        } else if (id == redoButton.getId()) {
            // Shows the entry just past the current one and then advances; with size 3 and index 1
            // it shows history.get(1) and leaves the index at 2. It stops once the index reaches
            // the history size.
            if (historyIndex > 5 || historyIndex >= history.size()) {
                return;
            }
            renderer.setBitmap(history.get(historyIndex));
            historyIndex++;
            applyBulge(false);
        } else if (id == saveButton.getId()) {
            saveToGallery(true);
        } else if (id == shareButton.getId()) {
            shareImage();
        } else if (id == backButton.getId()) {
            onBackPressed();
        }
    }

    private void commitBulge() {
        Toast.makeText(this, "appling...", Toast.LENGTH_LONG).show();

        // At five entries the oldest bitmap is recycled and dropped before the new one is
        // appended, and historyIndex does not move. Below five, the index advances with each new
        // entry. For example, the third commit leaves size 3 and index 3. Entries after the one
        // shown are dropped first, so redo never returns to an image that this commit replaces.
        while (history.size() > historyIndex) {
            history.removeLast().recycle();
        }
        if (history.size() >= 5) {
            Bitmap first = history.getFirst();
            first.recycle();
            history.removeFirst();
            // captureBitmap takes the frame as rendered, with the preview bulge, so the committed
            // image includes it.
            history.addLast(renderer.captureBitmap());
        } else {
            history.addLast(renderer.captureBitmap());
            historyIndex++;
        }
        // The renderer is reset and rebased on the newest entry, so later bulges stack on the
        // committed image rather than the original.
        renderer.reset();
        renderer.setBitmap(history.getLast());

        Toast.makeText(this, "bulge applied!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes a centred square whose side is the shorter edge: a 1200x800 image is cut at x 200 into
     * 800x800, and an 800x1200 image is cut at y 200.
     */
    private Bitmap cropToSquare(Bitmap bitmap) {
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            return Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0, bitmap.getHeight(), bitmap.getHeight());
        }
        return Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2 - bitmap.getWidth() / 2, bitmap.getWidth(), bitmap.getWidth());
    }

    /**
     * Divides the touch point by the view size, so x 250 in a 1000-pixel-wide view gives 0.25.
     */
    private PointF toNormalized(PointF originalVal) {
        final float oldRangeStart = 0.0f;
        float viewWidth = glView.getWidth();
        float viewHeight = glView.getHeight();
        float xNormalized = (originalVal.x - oldRangeStart) / (viewWidth - oldRangeStart);
        float yNormalized = (originalVal.y - oldRangeStart) / (viewHeight - oldRangeStart);
        return new PointF(xNormalized, yNormalized);
    }

    private float toUnitRange(float x) {
        final float oldRangeStart = 0.0f;
        final float oldRangeEnd = 100.0f;
        // [0, 100] -> [0.0, 1.0]
        return (x - oldRangeStart) / (oldRangeEnd - oldRangeStart);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.equals(radiusSeekBar)) {
            radius = progress;
            radiusLabel.setText("Radius: " + progress);
        } else if (seekBar.equals(scaleSeekBar)) {
            scale = progress;
            scaleLabel.setText("Scale: " + progress);
        }
        if (isDragging) {
            applyBulge(true);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    private void saveToGallery(boolean openAdOnFinish) {
        // Saves whatever is rendered now, including any preview bulge that has not been applied,
        // then scans the file so the gallery lists it.
        savedPath = ImageSaver.save(renderer.captureBitmap(), this);
        new GalleryScanner(this).scan(savedPath);
        Toast.makeText(this, "saved to gallery!", Toast.LENGTH_SHORT).show();
        // The fullscreen ad appears only when asked for and the user is not ad-free; its close and
        // failure callbacks do nothing.
        if (openAdOnFinish && !AdSettings.isAdFree(this)) {
            FullscreenAd.show(this, new FullscreenAd.Listener() {
                @Override
                public void onClosed() {

                }

                @Override
                public void onFailed() {

                }
            });
        }
    }

    private void shareImage() {
        // Saves first, without the ad, because the share needs the savedPath it produces; the file
        // URI then goes out as EXTRA_STREAM through a chooser.
        saveToGallery(false);

        Uri uri = Uri.fromFile(new File(savedPath));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }


}
