/*
 * Drives the app under Robolectric against a local VK API server started from vkstub. The tests
 * check feed loading, folding of seen posts, votes, favourites, image dialogs, comments, sharing,
 * saving and ad rows. Before each test, system properties point the API and image proxy URLs at
 * that server; VkAppConfig and ProxyConfig read these properties. startFeed waits for the adapter,
 * view and text read a child of a laid-out row, and waitFor polls while running the main looper so
 * posted callbacks complete.
 */
package com.dravolix.you_trust;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.*;
import android.net.*;
import android.os.*;
import android.view.View;
import android.widget.*;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.telrarex.common.util.TextUtil;
import com.telrarex.vkapp.CommentActivity;
import com.telrarex.vkapp.model.Post;
import com.telrarex.vkapp.posts.PostAdapter;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;
import java.util.concurrent.Callable;

import vkstub.VkApiServer;

/**
 * The jobs of the feed and of its rows, against the VK stand-in; the screen is tall enough to show the
 * whole sample wall.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FeedTest {
    /**
     * Static, so the server starts once and every later test in the JVM reuses it.
     */
    static String host;

    /**
     * The properties are set again each time, because deadAddressShowsToast overwrites vk.api.url.
     */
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

    /** Each test starts the app anew, so no image load of an earlier one is left waiting. */
    @After
    public void resetGlide() {
        Glide.tearDown();
    }

    @Test
    public void startOpensTheFeed() {
        // setup drives the activity through creation and resume, so the launch has already
        // happened here.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    /** The README's start command: prints the rows that the feed shows. */
    @Test
    public void feedShowsTheWall() throws Exception {
        MainActivity activity = startFeed();
        // getChildCount counts laid-out rows only, so the count of four relies on the tall screen
        // qualifier showing every row.
        assertEquals(4, ((ListView) activity.findViewById(R.id.feed)).getChildCount());
        for (int row = 0; row < 4; row++) {
            System.out.println(text(activity, row, R.id.post_date) + " | " + text(activity, row, R.id.post_text));
        }
        assertEquals("Good morning!", text(activity, 3, R.id.post_text));
    }

    @Test
    public void deadAddressShowsToast() throws Exception {
        // Nothing listens on port 9 locally, so the download throws and loadData ends with the
        // failure toast.
        System.setProperty("vk.api.url", "http://127.0.0.1:9/method/");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "The wall could not be loaded".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void seenPostsFoldUnderTheirButton() throws Exception {
        startFeed();
        // The second start sees the seen state left by the first, so row 0 carries a group of two
        // posts, the first with id 104.
        MainActivity activity = startFeed();
        assertEquals("Seen posts: 2", text(activity, 0, R.id.post_btn_seen_posts));
        view(activity, 0, R.id.post_btn_seen_posts).performClick();
        ListView group = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(2, group.getAdapter().getCount());
        assertEquals(104L, group.getAdapter().getItemId(0));
    }

    @Test
    public void aTrailingRunOfSeenPostsStays() throws Exception {
        MainActivity activity = startFeed();
        // With 102 and 101 seen and no unseen post after them, loadData keeps them as separate
        // trailing entries, so the restarted feed still has four.
        activity.markSeen(102);
        activity.markSeen(101);
        assertEquals(4, ((ListView) startFeed().findViewById(R.id.feed)).getAdapter().getCount());
    }

    @Test
    public void likeAndDislikeChangeTheCountAndLast() throws Exception {
        MainActivity activity = startFeed();
        // On one row, a like adds 1 to the shown count and the following dislike takes 2 away, so
        // 2 becomes 3 and then 1.
        view(activity, 3, R.id.post_btn_like).performClick();
        assertEquals("3", text(activity, 3, R.id.post_like_count));
        view(activity, 3, R.id.post_btn_dislike).performClick();
        assertEquals("1", text(activity, 3, R.id.post_like_count));
        // After the restart the same post is found at row 1, and its vote state is read back from
        // preferences.
        activity = startFeed();
        assertTrue(view(activity, 1, R.id.post_btn_dislike).isSelected());
        assertFalse(view(activity, 1, R.id.post_btn_like).isSelected());
    }

    @Test
    public void likeAndDislikeEffects() throws Exception {
        MainActivity activity = startFeed();
        // Traced through vote: a fresh like gives 1 and a repeat gives 0. A dislike of a liked
        // post gives -2 and a repeat gives 0. A like of a disliked post gives 2, and a fresh
        // dislike of another id gives -1.
        assertArrayEquals(new int[]{1, 0, -2, 0, 2, -1},
                new int[]{activity.like(1), activity.like(1), activity.dislike(1), activity.dislike(1), activity.like(1), activity.dislike(2)});
    }

    @Test
    public void favouriteTogglesAndLasts() throws Exception {
        // The favourite set on row 3 shows on row 1 after the restart, and clicking it again
        // toggles it off.
        view(startFeed(), 3, R.id.post_btn_favorite).performClick();
        View favorite = view(startFeed(), 1, R.id.post_btn_favorite);
        assertTrue(favorite.isSelected());
        favorite.performClick();
        assertFalse(favorite.isSelected());
    }

    @Test
    public void tappingThePhotoShowsItWhole() throws Exception {
        // The wait covers a dialog that opens asynchronously; the assertion expects the sample
        // photo's width of 64 pixels.
        view(startFeed(), 1, R.id.post_image).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ImageView image = (ImageView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void longTextIsCutUntilShowAll() throws Exception {
        MainActivity activity = startFeed();
        // 251 characters match TextUtil.truncate at 250: 250 characters are kept, plus one
        // ellipsis character.
        assertEquals(251, text(activity, 0, R.id.post_text).length());
        view(activity, 0, R.id.post_btn_show_all_text).performClick();
        assertTrue(text(activity, 0, R.id.post_text).endsWith("writing in."));
        assertEquals(View.GONE, view(activity, 0, R.id.post_btn_show_all_text).getVisibility());
    }

    @Test
    public void truncateCutsOnlyLongerText() {
        // Text of exactly the given length is not cut, since truncate compares with a strict >.
        assertEquals("abc", TextUtil.truncate("abc", 3));
        assertEquals("ab…", TextUtil.truncate("abc", 2));
    }

    @Test
    public void commentsGetThePostAndItsImageButNotADocs() throws Exception {
        MainActivity activity = startFeed();
        // The photo must be on screen before the tap, since the comment intent is then expected to
        // carry the image.
        waitFor(() -> showsPhoto(view(activity, 1, R.id.post_image)));
        view(activity, 1, R.id.post_btn_comment).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // post_id arrives as a boxed long through getSerializableExtra.
        assertEquals(103L, intent.getSerializableExtra("post_id"));
        assertEquals("com.dravolix.you_trust", intent.getStringExtra("app_id"));
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        assertEquals("Our new office, seen from the street.", ((TextView) comments.findViewById(R.id.comment_brief)).getText());
        assertNotNull(((ImageView) comments.findViewById(R.id.comment_image)).getDrawable());
        // Row 2 holds a doc, and its comment intent has no image extra.
        view(activity, 2, R.id.post_btn_comment).performClick();
        assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra("image"));
    }

    @Test
    public void shareSendsTextPhotoOrDoc() throws Exception {
        MainActivity activity = startFeed();
        view(activity, 3, R.id.post_btn_share).performClick();
        // A text-only share sends the post text, a blank line and the store link.
        assertEquals("Good morning!\n\n" + activity.getSettings().getShareLink(), shared(activity).getStringExtra(Intent.EXTRA_TEXT));
        view(activity, 1, R.id.post_btn_share).performClick();
        Uri photo = shared(activity).getParcelableExtra(Intent.EXTRA_STREAM);
        // Photo shares go through ImageShareTask, so the URI's authority is the app id plus
        // .fileprovider.
        assertEquals("com.dravolix.you_trust.fileprovider", photo.getAuthority());
        view(activity, 2, R.id.post_btn_share).performClick();
        Uri doc = shared(activity).getParcelableExtra(Intent.EXTRA_STREAM);
        // The doc is cached as images/doc.png, which becomes the URI path.
        assertEquals("/images/doc.png", doc.getPath());
    }

    @Test
    public void saveNeedsPermissionThenSavesPhotoOrDoc() throws Exception {
        MainActivity activity = startFeed();
        // Without the storage permission, the click only requests it, so no toast appears.
        view(activity, 1, R.id.post_btn_save).performClick();
        assertNull(ShadowToast.getLatestToast());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "YouTrust");
        for (int row = 1; row <= 2; row++) {
            // Resetting toasts makes the wait see only this row's result.
            ShadowToast.reset();
            view(activity, row, R.id.post_btn_save).performClick();
            waitFor(() -> "Image saved".equals(ShadowToast.getTextOfLatestToast()));
            // Row 1 saves as trust-103.jpg and row 2 as trust-102.jpg, with ImageSaver adding the
            // .jpg.
            assertTrue(new File(folder, "trust-10" + (4 - row) + ".jpg").isFile());
        }
    }

    @Test
    public void failedImageGivesOfflineNoticeThenPublicThenLocalProxy() throws Exception {
        MainActivity activity = startFeed();
        ListView feed = activity.findViewById(R.id.feed);
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // With the active network cleared, the device looks offline while the rows load images,
        // and the notice dialog is expected.
        shadowOf(manager).setActiveNetworkInfo(null);
        // Post 0 points at a missing image and post 1 at the served photo.
        feed.setAdapter(adapter(activity, "", host + "missing.png", host + "photo.png"));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.msg_ukraine_image_block), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        shadowOf(manager).setActiveNetworkInfo(online);
        // The public proxy fails here and leaves the placeholder; then the local proxy relays the photo.
        for (boolean relayed : new boolean[]{false, true}) {
            ((PostAdapter) feed.getAdapter()).notifyDataSetChanged();
            // Idling the main looper rebinds the rows before the image request is inspected.
            shadowOf(Looper.getMainLooper()).idle();
            ImageView photo = view(activity, 1, R.id.post_image);
            // The row's tag holds the image request; once it stops running, the load has ended one
            // way or the other.
            waitFor(() -> !((Request) photo.getTag()).isRunning());
            assertEquals(relayed, showsPhoto(photo));
        }
    }

    @Test
    public void adsEveryEighthRowOrSeventhAfterLongPostsNoneUnderDataSaver() throws Exception {
        MainActivity activity = startFeed();
        ListView feed = activity.findViewById(R.id.feed);
        // Nine posts without images, so rows 0 to 8 exist.
        String[] images = {"", "", "", "", "", "", "", "", ""};
        for (String text : new String[]{"short", "long ".repeat(30)}) {
            PostAdapter adapter = adapter(activity, text, images);
            for (int row = 0; row < 9; row++) {
                View ad = adapter.getView(row, null, feed).findViewById(R.id.post_adverb);
                // With short text, only row 8 shows an ad; with the 150-character text, only row 7
                // does.
                assertEquals(row == (text.equals("short") ? 8 : 7), ad.getVisibility() == View.VISIBLE);
            }
        }
        // Turning on Data Saver hides the ad that short posts showed on row 8.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);
        assertEquals(View.GONE, adapter(activity, "short", images).getView(8, null, feed).findViewById(R.id.post_adverb).getVisibility());
    }

    /** An adapter as the feed builds it, with a post for each image URL ("": none). */
    static PostAdapter adapter(MainActivity activity, String text, String... images) throws Exception {
        // The JSON carries only the fields Post's constructor requires, and every post has id and
        // date 0.
        List<Post> posts = new ArrayList<>();
        for (String image : images) {
            posts.add(new Post(new JSONObject("{id:0,date:0,likes:{count:0},comments:{count:0},attachments:[{doc:{url:'"
                    + image + "'}}]}").put("text", text)));
        }
        return new PostAdapter(activity, posts, activity.getSettings(), true);
    }

    /** Whether the view shows the photo (wider than high) and not the square placeholder. */
    static boolean showsPhoto(ImageView image) {
        Drawable shown = image.getDrawable();
        // A crossfade leaves a TransitionDrawable whose layer 1 is the image being faded in.
        if (shown instanceof TransitionDrawable) {
            shown = ((TransitionDrawable) shown).getDrawable(1);
        }
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        return bitmap.getWidth() > bitmap.getHeight();
    }

    static Intent shared(MainActivity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // ShareUtil wraps the share intent in a chooser, so the real intent is the chooser's
        // EXTRA_INTENT.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 polls 20 ms apart, about 10 seconds, idling the main looper each time so
        // that runOnUiThread and task callbacks run.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so a pass on the final poll still counts.
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }

    static MainActivity startFeed() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ListView feed = activity.findViewById(R.id.feed);
        // The adapter is set from a callback posted by a background thread, so the wait must run
        // the looper.
        waitFor(() -> feed.getAdapter() != null);
        // One more idle lets the list lay out its rows before view and text read them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static <T extends View> T view(MainActivity activity, int row, int id) {
        // getChildAt indexes laid-out rows, which match feed positions only while every row is on
        // screen.
        return ((ListView) activity.findViewById(R.id.feed)).getChildAt(row).findViewById(id);
    }

    static String text(MainActivity activity, int row, int id) {
        return ((TextView) view(activity, row, id)).getText().toString();
    }
}
