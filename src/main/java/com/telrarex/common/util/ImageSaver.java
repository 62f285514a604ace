/*
 * Writes a bitmap as a full-quality JPEG into a subfolder of the shared Pictures directory, and
 * reports success as a boolean instead of throwing.
 */
package com.telrarex.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {
    /**
     * Writes the bitmap as Pictures/subFolder/baseName.jpg (true on success).
     */
    public static boolean save(Context context, Bitmap bitmap, String baseName, String subFolder) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), subFolder);
        File file = new File(folder, baseName + ".jpg");
        // The mkdirs result is ignored: if the folder cannot be made, opening the stream throws
        // IOException, which is reported as false.
        folder.mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        } catch (IOException e) {
            return false;
        }
    }
}
