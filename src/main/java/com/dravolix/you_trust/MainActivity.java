/*
 * Starts the feed screen by setting the inherited VK config and session, inflating the main
 * layout, running the inherited setup and data loading, then activating YandexMetrica with
 * activity auto-tracking.
 */
package com.dravolix.you_trust;

import android.os.Bundle;

import com.telrarex.common.settings.Session;
import com.telrarex.vkapp.FeedActivity;
import com.telrarex.vkapp.api.VkAppConfig;
import com.yandex.metrica.YandexMetrica;

public class MainActivity extends FeedActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Both fields are assigned before super.onCreate, so they are already set while the
        // superclass setup runs.
        vkConfig=new VkAppConfig("YOUR_VK_APP_ID");
        session = new Session("com.dravolix.you_trust", this, "YouTrust", "trust");
        setContentView(R.layout.main);
        super.onCreate(savedInstanceState);
        initLayout();
        loadData();
        YandexMetrica.activate(getApplicationContext(), "YOUR_METRICA_API_KEY");
        YandexMetrica.enableActivityAutoTracking(getApplication());
    }

}
