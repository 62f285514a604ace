/*
 * Opens the system share chooser for plain text, or for an image URI with accompanying text.
 */
package com.telrarex.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ShareUtil {
    public static void shareText(Activity activity, String text) {
        share(activity, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
    }

    public static void shareImage(Activity activity, Uri image, String text) {
        // Read permission on the URI is granted to the chosen app, so it can open a content URI
        // such as one from a FileProvider.
        share(activity, new Intent(Intent.ACTION_SEND)
                .setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, image)
                .putExtra(Intent.EXTRA_TEXT, text)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    private static void share(Activity activity, Intent intent) {
        // A null title leaves the chooser's heading to the system.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
