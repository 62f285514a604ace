package com.telrarex.common.settings;

public class ProxyConfig {
    /**
     * The local image proxy's address, from the system property vkapp.proxy.url.
     */
    public static String getProxyUrl() {
        return System.getProperty("vkapp.proxy.url", "");
    }
}
