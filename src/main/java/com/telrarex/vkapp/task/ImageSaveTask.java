/*
 * Downloads an image URL off the main thread, decodes it and saves it through ImageSaver under the
 * given name and folder. It then shows a saved or unavailable toast on the main thread.
 */
package com.telrarex.vkapp.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.telrarex.common.util.ImageSaver;
import com.telrarex.common.util.NetworkUtil;
import com.telrarex.vkapp.FeedActivity;
import com.telrarex.vkapp.R;

import java.io.IOException;

public class ImageSaveTask extends AsyncTask<String, Void, Boolean> {
    private FeedActivity activity;
    private String baseName;
    private String subFolder;

    public ImageSaveTask(FeedActivity activity, String baseName, String subFolder) {
        this.activity = activity;
        this.baseName = baseName;
        this.subFolder = subFolder;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        try {
            // Only the first URL passed to execute is used.
            byte[] data = NetworkUtil.download(urls[0]);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // decodeByteArray gives null for bytes that are not an image, and that case reports
            // failure without writing a file.
            return bitmap != null && ImageSaver.save(activity, bitmap, baseName, subFolder);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        activity.showToast(activity.getString(saved ? R.string.msg_image_saved : R.string.msg_image_unavailable));
    }
}
