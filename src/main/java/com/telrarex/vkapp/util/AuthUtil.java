package com.telrarex.vkapp.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

public class AuthUtil {
    /**
     * Whether the app may write to storage; if not, asks for it and returns false.
     */
    public static boolean hasPermission(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }
}
