package com.telrarex.vkapp.util;

import android.net.ConnectivityManager;

import com.telrarex.common.settings.PolicyConfig;

public class NetworkPolicy {
    private PolicyConfig config;

    public NetworkPolicy(PolicyConfig config) {
        this.config = config;
    }

    /**
     * Whether the system's Data Saver restricts this app's background data.
     */
    public boolean isDataSaverOn() {
        return config.getConnectivityManager().getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }
}
