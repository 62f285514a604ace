/*
 * Loads a community wall from the VK API on a background thread and turns each item into a Post.
 * It folds runs of already seen posts into the next unseen one, then hands the list to a
 * PostAdapter on the main thread. Per-post flags for favourites, likes, dislikes and seen state
 * live in the private preferences file posts, under keys made of a prefix plus the post id.
 * vkConfig and session must be set before loadData runs, and initLayout must run before a load
 * finishes.
 */
package com.telrarex.vkapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.telrarex.common.settings.Session;
import com.telrarex.common.util.NetworkUtil;
import com.telrarex.vkapp.api.VkAppConfig;
import com.telrarex.vkapp.model.Post;
import com.telrarex.vkapp.posts.PostAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A VK community's wall as a feed; favourites, votes and seen posts last in SharedPreferences.
 */
public class FeedActivity extends Activity {
    protected VkAppConfig vkConfig;
    protected Session session;
    /**
     * Set by initLayout, and given its adapter by the UI-thread callback in loadData.
     */
    private ListView feed;

    public Session getSettings() {
        return session;
    }

    protected void initLayout() {
        feed = (ListView) findViewById(R.id.feed);
    }

    /**
     * Reads the wall off the main thread. Each run of seen posts is folded into the group of the next
     * unseen post; a run with no unseen post after it stays in the list.
     */
    protected void loadData() {
        final String url = vkConfig.getApiUrl() + "wall.get?domain=" + getString(R.string.vk_community) + "&count=100&v=5.131";
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Post> posts = new ArrayList<>();
                try {
                    String answer = new String(NetworkUtil.download(url), StandardCharsets.UTF_8);
                    JSONArray items = new JSONObject(answer).getJSONObject("response").getJSONArray("items");
                    List<Post> seen = new ArrayList<>();
                    // Worked example: items A seen, B seen, C unseen and D seen give the list [C,
                    // D], with A and B in C's group. D has no unseen post after it, so the addAll
                    // below keeps it.
                    for (int i = 0; i < items.length(); i++) {
                        Post post = new Post(items.getJSONObject(i));
                        if (isSeen(post.getId())) {
                            seen.add(post);
                        } else {
                            post.getGroup().addAll(seen);
                            // Clearing starts the next run, so each seen post lands in exactly one
                            // group.
                            seen.clear();
                            posts.add(post);
                        }
                    }
                    posts.addAll(seen);
                } catch (Exception e) {
                    posts = null;
                }
                // A final copy is needed for the inner Runnable, because posts is reassigned in
                // the catch.
                final List<Post> loaded = posts;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded == null) {
                            showToast(getString(R.string.msg_feed_unavailable));
                        } else {
                            feed.setAdapter(new PostAdapter(FeedActivity.this, loaded, session, true));
                        }
                    }
                });
            }
        }).start();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void showNotice(String text) {
        new AlertDialog.Builder(this).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }

    public void showImage(Bitmap image) {
        ImageView view = new ImageView(this);
        view.setImageBitmap(image);
        new AlertDialog.Builder(this).setView(view).show();
    }

    public void showPostGroup(List<Post> group) {
        PostAdapter adapter = new PostAdapter(this, group, session, true);
        adapter.setPrefetchEnabled(false);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        new AlertDialog.Builder(this).setView(list).show();
    }

    public boolean isFavorite(long id) {
        return prefs().getBoolean("favorite_" + id, false);
    }

    /**
     * Returns whether the post is a favourite now.
     */
    public boolean toggleFavorite(long id) {
        // apply writes in the background, but the in-memory preferences change at once, so an
        // immediate isFavorite call sees the new value.
        boolean favorite = !isFavorite(id);
        prefs().edit().putBoolean("favorite_" + id, favorite).apply();
        return favorite;
    }

    public boolean isLiked(long id) {
        return prefs().getBoolean("liked_" + id, false);
    }

    public boolean isDisliked(long id) {
        return prefs().getBoolean("disliked_" + id, false);
    }

    /**
     * Returns the change to the like count: 1, 2 when the post was disliked, 0 when already liked.
     */
    public int like(long id) {
        return vote(id, "liked_", "disliked_", 1);
    }

    /**
     * Returns the change to the like count: -1, -2 when the post was liked, 0 when already disliked.
     */
    public int dislike(long id) {
        return vote(id, "disliked_", "liked_", -1);
    }

    /**
     * Example with like: if neither key is set, the result is 1. If the dislike key is set, the
     * result is 2, because the dislike is undone too. If the like key is already set, the result
     * is 0 and nothing is written.
     */
    private int vote(long id, String key, String opposite, int step) {
        if (prefs().getBoolean(key + id, false)) {
            return 0;
        }
        int change = prefs().getBoolean(opposite + id, false) ? 2 * step : step;
        // Removing the opposite key keeps at most one of liked_ and disliked_ set for a post.
        prefs().edit().putBoolean(key + id, true).remove(opposite + id).apply();
        return change;
    }

    public void markSeen(long id) {
        prefs().edit().putBoolean("seen_" + id, true).apply();
    }

    private boolean isSeen(long id) {
        return prefs().getBoolean("seen_" + id, false);
    }

    private SharedPreferences prefs() {
        return getSharedPreferences("posts", MODE_PRIVATE);
    }
}
