/*
 * Checks whether the device has a connected active network, and fetches a URL's whole body with a
 * plain HTTP GET.
 */
package com.telrarex.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network (null) counts as offline.
        return network != null && network.isConnected();
    }

    /**
     * The body of a GET; any answer but 200 is an IOException.
     */
    public static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // getResponseCode sends the request. Any status other than 200, including a redirect or a
        // 204, ends in an IOException that carries the code and the URL.
        if (connection.getResponseCode() != 200) {
            throw new IOException("HTTP " + connection.getResponseCode() + ": " + url);
        }
        // The whole body is read into memory at once.
        return connection.getInputStream().readAllBytes();
    }
}
