package org.library.common.bootstrap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {
    /**
     * Writes the bitmap as a PNG file with a new name in the public pictures folder and returns
     * its path, or null when it can't be written.
     */
    public static String save(Bitmap bitmap, Context context) {
        try {
            File file = newImageFile(".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getPath();
        } catch (IOException e) {
            Log.e("ImageSaver", "Can't save the image", e);
            return null;
        }
    }

    /**
     * Creates a new empty file in the public pictures folder.
     */
    static File newImageFile(String suffix) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return File.createTempFile("IMG_", suffix, dir);
    }
}
