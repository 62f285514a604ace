package com.telrarex.vkapp.api;

public class VkAppConfig {
    public VkAppConfig(String appId) {
    }

    /**
     * The VK API's address, from the system property vk.api.url; by default VK's own.
     */
    public String getApiUrl() {
        return System.getProperty("vk.api.url", "https://api.vk.com/method/");
    }
}
