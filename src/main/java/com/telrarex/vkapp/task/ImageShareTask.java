/*
 * Downloads an image URL into the app cache and exposes the file through a FileProvider. It then
 * hands the file to the share chooser with a message, or shows a toast if any step fails.
 */
package com.telrarex.vkapp.task;

import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;

import com.telrarex.common.util.NetworkUtil;
import com.telrarex.common.util.ShareUtil;
import com.telrarex.vkapp.FeedActivity;
import com.telrarex.vkapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageShareTask extends AsyncTask<String, Void, Uri> {
    private FeedActivity activity;
    private String message;
    private String appId;

    public ImageShareTask(FeedActivity activity, String message, String appId) {
        this.activity = activity;
        this.message = message;
        this.appId = appId;
    }

    @Override
    protected Uri doInBackground(String... urls) {
        File folder = new File(activity.getCacheDir(), "images");
        // The file is named after the URL's last path segment, so a URL ending in doc.png becomes
        // cache/images/doc.png, with the content URI path /images/doc.png. An earlier file with
        // the same name is overwritten.
        File file = new File(folder, Uri.parse(urls[0]).getLastPathSegment());
        // The folder must exist before the stream opens.
        folder.mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(NetworkUtil.download(urls[0]));
        } catch (IOException e) {
            return null;
        }
        // The authority is the app id plus .fileprovider, and it must match a provider the app
        // declares, or getUriForFile fails.
        return FileProvider.getUriForFile(activity, appId + ".fileprovider", file);
    }

    @Override
    protected void onPostExecute(Uri image) {
        if (image != null) {
            ShareUtil.shareImage(activity, image, message);
        } else {
            activity.showToast(activity.getString(R.string.msg_image_cannot_be_saved_in_tmp));
        }
    }
}
