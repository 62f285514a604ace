/*
 * Bundles the app id, an Android context, the app name and a file prefix, and derives per-app
 * values from them. The store link is built from the app id, and the save folder is simply the app
 * name. Each call to getPolicyConfig or getCommentSettings builds a new object from the context,
 * so nothing is cached in the session.
 */
package com.telrarex.common.settings;

import android.content.Context;
import android.net.ConnectivityManager;

import com.telrarex.vkapp.R;

public class Session {
    private String appId;
    private Context context;
    private String appName;
    private String filePrefix;

    public Session(String appId, Context context, String appName, String filePrefix) {
        this.appId = appId;
        this.context = context;
        this.appName = appName;
        this.filePrefix = filePrefix;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * The app's store page.
     */
    public String getShareLink() {
        return "https://play.google.com/store/apps/details?id=" + appId;
    }

    public String getSaveFolder() {
        return appName;
    }

    public String getFilePrefix() {
        return filePrefix;
    }

    public PolicyConfig getPolicyConfig() {
        return new PolicyConfig((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    public CommentSettings getCommentSettings() {
        return new CommentSettings(context.getResources().getBoolean(R.bool.comments_blocked));
    }
}
