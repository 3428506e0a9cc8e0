/*
 * The start screen, where a camera or gallery button asks PhotoSource for a photo. The result
 * comes back in onActivityResult, tagged as a capture or a pick, and opens BulgeEditorActivity
 * with the image URI as its intent data. An optional cross-promotion grid is built and registered
 * with HomeRefresher. The static refreshOnResume flag is set by the editor and used up here in
 * onResume, so the grid refreshes once after each editing visit.
 */
package com.torsanor.bodybuilding;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.crosspromote.model.App;
import com.android.crosspromote.view.grid.CrosspromoteGridView;

import org.library.common.bootstrap.BaseActivity;
import org.library.common.bootstrap.CrossPromoteListener;
import org.library.common.bootstrap.PhotoSource;
import org.gmch.bootstrap.RatingLifecycle;

public class PhotoPickerActivity extends BaseActivity implements View.OnClickListener, CrossPromoteListener {
    CrosspromoteGridView gridView;
    ImageButton cameraButton;
    ImageButton galleryButton;
    /**
     * Static, so the editor can set it without a reference to this activity.
     */
    public static boolean refreshOnResume = false;

    @Override
    public void onAppSelected(App app) {

    }

    @Override
    public void onCreated(Bundle savedInstanceState, RatingLifecycle ratingLifecycle) {
        setContentView(R.layout.photo_picker_acitivty);
        ratingLifecycle.loadExitAd();
        setupButtons();
        setupGrid();
    }


    private void setupGrid() {
        RelativeLayout layout = findViewById(R.id.crosspromote_layout);
        gridView = new CrosspromoteGridView(this);
        // The grid is created and registered with HomeRefresher even when the bool resource hides
        // it, so a refresh always has a grid to reach.
        gridView.setCrossPromoteListener(this);
        HomeRefresher.gridView = gridView;
        if (getResources().getBoolean(R.bool.crosspromotion_enabled_pick_pho)) {
            // The grid's own layout params get MATCH_PARENT height before it is added to
            // gridview_parent.
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
            linearLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            RelativeLayout relativeLayout = findViewById(R.id.gridview_parent);
            relativeLayout.addView(gridView);
        } else {
            // With cross-promotion off, the whole cross-promotion area is hidden.
            layout.setVisibility(View.GONE);
        }
    }

    private void setupButtons(){
        cameraButton = findViewById(R.id.camera_btn);
        galleryButton = findViewById(R.id.gallery_btn);
        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.camera_btn) {
                PhotoSource.prepare();
                PhotoSource.openCamera(this);
            } else if (id == R.id.gallery_btn) {
                PhotoSource.prepare();
                PhotoSource.openGallery(this);
            }
        }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // when take a photo
            case 2001:
                // A cancelled capture does nothing. Otherwise the photo's URI comes from
                // PhotoSource, and a null URI is thrown into the catch so it is only logged.
                if (resultCode == RESULT_CANCELED) {
                    return;
                } else {
                    try {
                        Uri fileUri = PhotoSource.getCapturedPhotoUri(this);
                        if (fileUri != null) {
                            Intent intent = new Intent(this, BulgeEditorActivity.class);
                            intent.setData(fileUri);
                            startActivity(intent);
                            // Passing 0 and 0 opens the editor with no transition animation.
                            overridePendingTransition(0, 0);
                        } else {
                            throw new Exception();
                        }
                    } catch (Exception ex) {
                        Log.v("PhotoPickerActivity", "Can't create file to take picture!");
                    }
                }
                break;

            // when pick a photo
            case 2003:
                // The returned pick intent itself is aimed at the editor, so its data URI becomes
                // the editor's getData; a result with no data is ignored.
                if (data != null && data.getData() != null) {
                    data.setClass(this, BulgeEditorActivity.class);
                    this.startActivity(data);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes once and clears the flag, so later resumes skip the refresh until the editor
        // sets it again.
        if (refreshOnResume) {
            HomeRefresher.refresh();
            refreshOnResume = false;
        }
    }
}
