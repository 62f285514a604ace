/*
 * Parses one VK wall item into an id, a unix-second date, text, like and comment counts and one
 * image URL. It also holds a mutable group that FeedActivity.loadData fills with seen posts.
 */
package com.telrarex.vkapp.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of a VK wall, with the seen posts folded into it.
 */
public class Post {
    private long id;
    private long date;
    private String text;
    private String imgUrl = "";
    private int like;
    private int comment;
    private List<Post> group = new ArrayList<>();

    /**
     * The image is the first attachment's photo (its largest size) or doc.
     */
    public Post(JSONObject item) throws JSONException {
        // getLong and getInt throw JSONException when id, date, likes.count or comments.count is
        // missing, and loadData then treats the whole wall as unavailable. A missing text becomes
        // an empty string.
        id = item.getLong("id");
        date = item.getLong("date");
        text = item.optString("text");
        like = item.getJSONObject("likes").getInt("count");
        comment = item.getJSONObject("comments").getInt("count");

        // Only the first attachment is looked at. With no attachments, or a first one that is
        // neither photo nor doc, imgUrl stays empty.
        JSONArray attachments = item.optJSONArray("attachments");
        JSONObject first = attachments == null ? null : attachments.optJSONObject(0);
        if (first != null && first.has("photo")) {
            JSONArray sizes = first.getJSONObject("photo").getJSONArray("sizes");
            // Starting at -1 lets even a width of 0 win, and the strict > keeps the earlier of
            // equal widths. Example: widths 130, 604 and 75 pick the URL of the 604 entry.
            int width = -1;
            for (int i = 0; i < sizes.length(); i++) {
                if (sizes.getJSONObject(i).getInt("width") > width) {
                    width = sizes.getJSONObject(i).getInt("width");
                    imgUrl = sizes.getJSONObject(i).getString("url");
                }
            }
        } else if (first != null && first.has("doc")) {
            imgUrl = first.getJSONObject("doc").getString("url");
        }
    }

    public long getId() {
        return id;
    }

    public long getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getComment() {
        return comment;
    }

    /**
     * Returns the live list, not a copy; loadData adds seen posts to it directly.
     */
    public List<Post> getGroup() {
        return group;
    }
}
