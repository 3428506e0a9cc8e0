package org.library.common.bootstrap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;

/**
 * Asks the camera or the gallery for a photo. The camera writes into a file made here, whose URI
 * is kept until the next prepare().
 */
public class PhotoSource {
    private static Uri capturedPhotoUri;

    public static void prepare() {
        capturedPhotoUri = null;
    }

    public static void openCamera(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri uri = Uri.fromFile(ImageSaver.newImageFile(".jpg"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            capturedPhotoUri = uri;
        } catch (IOException e) {
            Log.e("PhotoSource", "Can't create the photo file", e);
        }
        activity.startActivityForResult(intent, 2001);
    }

    public static void openGallery(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2003);
    }

    public static Uri getCapturedPhotoUri(Context context) {
        return capturedPhotoUri;
    }
}
