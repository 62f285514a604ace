package com.dravolix.you_trust;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import vkstub.VkApiServer;

/**
 * Points the app at the VK stand-in; the screen is tall enough to show the whole sample wall.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public abstract class AppTest {
    static String host;

    @Before
    public void startStandIn() throws Exception {
        if (host == null) {
            host = VkApiServer.start(0);
        }
        System.setProperty("vk.api.url", host + "method/");
        System.setProperty("vkapp.proxy.url", host + "proxy");
        // The public image proxy is reached only through a closed local port, so its loads fail here.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }

    static MainActivity startFeed() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ListView feed = activity.findViewById(R.id.feed);
        waitFor(() -> feed.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static <T extends View> T view(MainActivity activity, int row, int id) {
        return ((ListView) activity.findViewById(R.id.feed)).getChildAt(row).findViewById(id);
    }
}
