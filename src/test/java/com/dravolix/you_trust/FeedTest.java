package com.dravolix.you_trust;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FeedTest extends AppTest {
    @Test
    public void startOpensTheFeed() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    /** The README's start command: prints the rows that the feed shows. */
    @Test
    public void feedShowsTheWall() throws Exception {
        MainActivity activity = startFeed();
        ListView feed = activity.findViewById(R.id.feed);
        assertEquals(4, feed.getChildCount());
        for (int row = 0; row < 4; row++) {
            System.out.println(((TextView) view(activity, row, R.id.post_date)).getText() + " | "
                    + ((TextView) view(activity, row, R.id.post_text)).getText() + " | likes "
                    + ((TextView) view(activity, row, R.id.post_like_count)).getText() + " | image "
                    + (((View) view(activity, row, R.id.post_image)).getVisibility() == View.VISIBLE));
        }
        assertEquals("Good morning!", ((TextView) view(activity, 3, R.id.post_text)).getText().toString());
    }

    @Test
    public void deadAddressShowsToast() throws Exception {
        System.setProperty("vk.api.url", "http://127.0.0.1:9/method/");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The wall could not be loaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seenPostsFoldUnderTheirButton() throws Exception {
        startFeed();
        MainActivity activity = startFeed();
        TextView button = view(activity, 0, R.id.post_btn_seen_posts);
        assertEquals("Seen posts: 2", button.getText().toString());
        button.performClick();
        ListView group = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(104L, group.getAdapter().getItemId(0));
        assertEquals(2, group.getAdapter().getCount());
    }

    @Test
    public void aTrailingRunOfSeenPostsStays() throws Exception {
        MainActivity activity = startFeed();
        activity.markSeen(102);
        activity.markSeen(101);
        ListView feed = startFeed().findViewById(R.id.feed);
        assertEquals(4, feed.getAdapter().getCount());
    }

    @Test
    public void likeAndDislikeChangeTheCountAndLast() throws Exception {
        MainActivity activity = startFeed();
        view(activity, 3, R.id.post_btn_like).performClick();
        assertEquals("3", ((TextView) view(activity, 3, R.id.post_like_count)).getText().toString());
        view(activity, 3, R.id.post_btn_dislike).performClick();
        assertEquals("1", ((TextView) view(activity, 3, R.id.post_like_count)).getText().toString());
        activity = startFeed();
        assertTrue(view(activity, 1, R.id.post_btn_dislike).isSelected());
        assertFalse(view(activity, 1, R.id.post_btn_like).isSelected());
    }

    @Test
    public void likeAndDislikeEffects() throws Exception {
        MainActivity activity = startFeed();
        assertEquals(1, activity.like(1));
        assertEquals(0, activity.like(1));
        assertEquals(-2, activity.dislike(1));
        assertEquals(0, activity.dislike(1));
        assertEquals(2, activity.like(1));
        assertEquals(-1, activity.dislike(2));
    }

    @Test
    public void favouriteTogglesAndLasts() throws Exception {
        view(startFeed(), 3, R.id.post_btn_favorite).performClick();
        MainActivity activity = startFeed();
        View favorite = view(activity, 1, R.id.post_btn_favorite);
        assertTrue(favorite.isSelected());
        favorite.performClick();
        assertFalse(favorite.isSelected());
        assertFalse(activity.isFavorite(101));
    }

    @Test
    public void tappingThePhotoShowsItWhole() throws Exception {
        MainActivity activity = startFeed();
        ImageView image = view(activity, 1, R.id.post_image);
        image.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(64, ((android.graphics.drawable.BitmapDrawable) ((ImageView) shadowOf(dialog).getView()).getDrawable()).getBitmap().getWidth());
    }
}
