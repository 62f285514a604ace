/*
 * Wraps the system ConnectivityManager that Session looks up, so NetworkPolicy can ask it whether
 * Data Saver restricts this app's background data.
 */
package com.telrarex.common.settings;

import android.net.ConnectivityManager;

public class PolicyConfig {
    private ConnectivityManager connectivityManager;

    public PolicyConfig(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    public ConnectivityManager getConnectivityManager() {
        return connectivityManager;
    }
}
