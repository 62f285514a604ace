/*
 * Binds a list of Post objects to feed rows for a FeedActivity, reusing recycled row views through
 * a ViewHolder kept in each view's tag. getView fills in the date, counts, selection state, text,
 * image, ad slot and group button, then wires click handlers that hand comments, sharing, saving,
 * favorites and likes to the activity, background tasks or Glide. Image URLs pass through
 * resolveImageUrl, which starts rewriting them to an external or local proxy once imageListener
 * has recorded a failed load in the shared ukraineBlockShown and usingProxy flags. Ad placement
 * depends on counters that change on every getView call, so which rows show ads depends on the
 * order rows are bound.
 */
package com.telrarex.vkapp.posts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telrarex.common.settings.ProxyConfig;
import com.telrarex.common.settings.Session;
import com.telrarex.common.util.DateUtil;
import com.telrarex.common.util.ImageSaver;
import com.telrarex.common.util.NetworkUtil;
import com.telrarex.common.util.ShareUtil;
import com.telrarex.common.util.TextUtil;
import com.telrarex.vkapp.CommentActivity;
import com.telrarex.vkapp.FeedActivity;
import com.telrarex.vkapp.R;
import com.telrarex.vkapp.model.Post;
import com.telrarex.vkapp.task.ImageSaveTask;
import com.telrarex.vkapp.task.ImageShareTask;
import com.telrarex.vkapp.util.AuthUtil;
import com.telrarex.vkapp.util.NetworkPolicy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

public class PostAdapter extends BaseAdapter {
    private FeedActivity activity;
    private List<Post> posts;
    private Session settings;
    /**
     * Set by the constructor from this adapter's activity.
     */
    private LayoutInflater inflater = null;
    /**
     * Running score across getView calls: +1 for each post over 125 characters, -1 otherwise,
     * reset to 0 when an ad row is shown; it can go negative.
     */
    private int adCounter = 0;
    /**
     * Rows between ads. It starts at 8 and drops to 7 once adCounter exceeds 2; nothing in this
     * adapter raises it again.
     */
    private int adInterval = 8;
    private NetworkPolicy networkPolicy;
    /**
     * When true, binding a row marks the post two positions earlier as seen.
     */
    private boolean prefetchEnabled = true;

    /**
     * Set by the constructor; only when true does resolveImageUrl rewrite URLs to a proxy.
     */
    private boolean proxyImages;
    /**
     * Set when a load through the external proxy fails, which switches later rewrites to the local
     * proxy; cleared by resolveImageUrl when the device is offline.
     */
    private boolean usingProxy;
    /**
     * Set on any failed image load. It both suppresses a repeat notice and enables URL rewriting
     * in resolveImageUrl.
     */
    private boolean ukraineBlockShown;

    /**
     * Shared by every row: a placeholder is shown while loading, the image is downsampled to fit
     * inside the view, and Glide chooses the disk cache strategy.
     */
    private final RequestOptions placeholderOptions =
            new RequestOptions()
                    .placeholder(R.drawable.img_image_not_available)
                    .downsample(DownsampleStrategy.CENTER_INSIDE)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    /**
     * Shared listener for all row images. Both callbacks return false, so Glide still delivers the
     * resource or failure to the ImageView as usual.
     */
    private RequestListener<Drawable> imageListener =
            new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                    // The notice appears only on the first failure, with proxying enabled and
                    // NetworkUtil reporting the device as not online.
                    if (proxyImages &&
                            !NetworkUtil.isOnline(activity) &&
                            !ukraineBlockShown) {
                        // Ukraine block notification
                        activity.showNotice(activity.getString(R.string.msg_ukraine_image_block));
                    }

                    // Set on every failure, whether or not the notice was shown, so the next
                    // resolveImageUrl call starts rewriting URLs.
                    ukraineBlockShown = true;

                    // A failure on a URL that already went through the external proxy moves later
                    // loads to the local proxy.
                    if (String.valueOf(model).startsWith("https://images.weserv.nl/?url=")) {
                        usingProxy = true;
                    }

                    return false;
                }
            };

    /**
     * NetworkPolicy is built once from the session's policy config and later decides whether ads
     * are suppressed by data saver.
     */
    public PostAdapter(final FeedActivity activity, List<Post> posts, Session settings, boolean proxyImages) {
        this.activity = activity;
        this.posts = posts;
        this.settings = settings;
        this.proxyImages = proxyImages;
        this.networkPolicy = new NetworkPolicy(settings.getPolicyConfig());

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setPrefetchEnabled(boolean enabled) {
        this.prefetchEnabled = enabled;
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int i) {
        return posts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids come straight from post ids.
        return posts.get(i).getId();
    }

    @Override
    public View getView(int position, View prevView, ViewGroup viewGroup) {
        View itemView;
        final ViewHolder holder;

        final Post post = posts.get(position);

        // A new row is inflated only when there is no recycled view; its holder goes in the tag so
        // recycled rows skip the findViewById lookups.
        if (prevView == null) {
            itemView = inflater.inflate(R.layout.post, viewGroup, false);
            holder = buildHolder(itemView);
            itemView.setTag(holder);
        } else {
            itemView = prevView;
            holder = (ViewHolder) itemView.getTag();
        }

        holder.date.setText(DateUtil.format(post.getDate()));

        // When commenting is blocked, the comment button and count are hidden; the other branch
        // only sets the count text.
        if (settings.getCommentSettings().isBlocked()) {
            // block commenting
            holder.commentButton.setVisibility(View.GONE);
            holder.commentCount.setVisibility(View.GONE);
        } else {
            holder.commentCount.setText(String.valueOf(post.getComment()));
        }

        holder.likeCount.setText(String.valueOf(post.getLike()));

        // Selection states are queried from the activity on every bind because a recycled holder
        // still carries the previous row's state.
        holder.favoriteButton.setSelected(activity.isFavorite(post.getId()));
        holder.likeButton.setSelected(activity.isLiked(post.getId()));
        holder.dislikeButton.setSelected(activity.isDisliked(post.getId()));

        // The save button is hidden when the image URL is null or empty.
        holder.saveButton.setVisibility((post.getImgUrl() == null || post.getImgUrl().isEmpty()) ? View.GONE : View.VISIBLE);

        bindText(holder, post.getText());
        bindClickListeners(holder, post);
        // A null text counts as length 0, so it lowers adCounter like any short post.
        updateAdVisibility(holder, position, post.getText() == null ? 0 : post.getText().length());

        boolean hasImage = post.getImgUrl() != null && !post.getImgUrl().isEmpty();

        holder.image.setVisibility(hasImage ? View.VISIBLE : View.GONE);

        if (hasImage) {
            String url = resolveImageUrl(post.getImgUrl());
            loadImage(url, holder);
        }

        // getGroup() must not be null. A non-empty group gets a button labelled with the group
        // size and a handler that shows those posts.
        if (post.getGroup().isEmpty()) {
            holder.seenPostsButton.setVisibility(View.GONE);
        } else {
            bindSeenPostsButton(holder, post);
            holder.seenPostsButton.setVisibility(View.VISIBLE);
            holder.seenPostsButton.setText(activity.getString(
                            R.string.btn_seen_posts,
                            post.getGroup().size())
            );
        }

        // Marks the post two rows above as seen; binding row 5 marks row 3, and rows 0 and 1 mark
        // nothing.
        if (this.prefetchEnabled) {
            if ((position - 2) >= 0) {
                Post prefetchPost = posts.get(position - 2);
                activity.markSeen(prefetchPost.getId());
            }
        }

        return itemView;
    }

    /**
     * Returns a copy of a visible ImageView's drawing cache, or null when the view is null, not
     * visible or has no drawable. The copy is an immutable ARGB_8888 bitmap taken before
     * destroyDrawingCache releases the cached one.
     */
    private Bitmap captureView(ImageView imageView) {
        Bitmap imageToSend = null;

        if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
            imageView.setDrawingCacheEnabled(true);
            if (imageView.getDrawable() != null) {
                imageToSend = imageView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
                imageView.destroyDrawingCache();
            }
        }

        return imageToSend;
    }

    private ViewHolder buildHolder(View itemView) {
        ViewHolder holder = new ViewHolder();
        holder.image = (ImageView) itemView.findViewById(R.id.post_image);
        holder.date = (TextView) itemView.findViewById(R.id.post_date);
        holder.commentButton = (ImageButton) itemView.findViewById(R.id.post_btn_comment);
        holder.commentCount = (TextView) itemView.findViewById(R.id.post_comment_count);
        holder.likeButton = (ImageButton) itemView.findViewById(R.id.post_btn_like);
        holder.likeCount = (TextView) itemView.findViewById(R.id.post_like_count);
        holder.dislikeButton = (ImageButton) itemView.findViewById(R.id.post_btn_dislike);
        holder.favoriteButton = (ImageButton) itemView.findViewById(R.id.post_btn_favorite);
        holder.saveButton = (ImageButton) itemView.findViewById(R.id.post_btn_save);
        holder.shareButton = (ImageButton) itemView.findViewById(R.id.post_btn_share);
        holder.text = (TextView) itemView.findViewById(R.id.post_text);
        holder.showAllText = (TextView) itemView.findViewById(R.id.post_btn_show_all_text);
        holder.seenPostsButton = (Button) itemView.findViewById(R.id.post_btn_seen_posts);
        holder.adContainer = (LinearLayout) itemView.findViewById(R.id.post_adverb);
        holder.adView = (AdView) itemView.findViewById(R.id.post_ad_view);

        return holder;
    }

    /**
     * Strips HTML to plain text, then truncates it to 250 characters with TextUtil; null text
     * becomes an empty string.
     */
    private String toPlainText(String text) {
        String txt = text == null ? "" : Html.fromHtml(text).toString();
        return TextUtil.truncate(txt, 250);
    }

    private void updateAdVisibility(ViewHolder holder, int position, int characterCount)
    {
        // With data saver on, the ad row is hidden and adCounter is left unchanged.
        if (isDataSaverOn()) {
            holder.adContainer.setVisibility(LinearLayout.GONE);
            return;
        }

        // long posts in a row make ads appear more often
        if (characterCount > 125) {
            adCounter += 1;
        } else {
            adCounter -= 1;
        }

        // Example: adCounter at 2 plus one long post gives 3, so the interval becomes 7 and
        // position 14 (14 % 7 == 0) shows an ad. Position 0 never shows one.
        if (adCounter > 2) {
            adInterval = 7;
        }

        if (position != 0 && position % adInterval == 0) {
            holder.adContainer.setVisibility(LinearLayout.VISIBLE);
            adCounter = 0;

            // Any exception from resuming or loading the ad is swallowed so that binding the row
            // still completes.
            try {
                holder.adView.resume();
                AdRequest adRequest = new AdRequest.Builder().build();
                holder.adView.loadAd(adRequest);
            } catch (Exception ignored) {
            }
        } else {
            // Rows are recycled, so a view that held an ad at an earlier position is paused here
            // and resumed when it is reused at an ad position.
            holder.adView.pause();
            holder.adContainer.setVisibility(LinearLayout.GONE);
        }
    }

    /**
     * Listeners are set again on every bind, capturing this row's holder and post and replacing
     * the handlers of whatever post the recycled view showed before.
     */
    private void bindClickListeners(final ViewHolder holder, final Post post)
    {
        holder.showAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the full, untruncated post text, parsed with the single-argument fromHtml.
                holder.text.setText(Html.fromHtml(post.getText()));
                holder.showAllText.setVisibility(View.GONE);
            }
        });

        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap imageToSend = null;

                // Doc URLs open comments without an image; other posts send whatever the ImageView
                // currently shows, or null.
                if (!isDocUrl(post.getImgUrl())) {
                    imageToSend = captureView(holder.image);
                }

                openComments(
                        post.getId(),
                        imageToSend,
                        toPlainText(post.getText())
                );
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The message is the post text as plain text plus a blank line, followed by the
                // share link; with no text it is just the link.
                String sendMsg = "";

                if (post.getText() != null && !post.getText().isEmpty()) {
                    sendMsg = Html.fromHtml(post.getText()).toString() + "\n\n";
                }

                sendMsg += settings.getShareLink();

                if (post.getImgUrl() == null || post.getImgUrl().isEmpty()) {
                    // share text only
                    ShareUtil.shareText(activity, sendMsg);
                } else {
                    String imgUrl = resolveImageUrl(post.getImgUrl());

                    // Doc images go to ImageShareTask with the resolved URL; other images are
                    // fetched as a bitmap by Glide and written to the cache directory for sharing.
                    if (isDocUrl(post.getImgUrl())) {
                        new ImageShareTask(
                                activity,
                                sendMsg,
                                settings.getAppId()
                        ).execute(imgUrl);
                    } else {
                        // using Glide
                        final String shareMsg = sendMsg;

                        Glide.with(activity)
                                .asBitmap()
                                .load(imgUrl)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        if (resource != null) {
                                            try {
                                                File cachePath = new File(activity.getCacheDir(), "images");
                                                cachePath.mkdirs();
                                                // Names take the form prefix-N.jpg with N from 0 to
                                                // 29, so at most 30 names exist and later shares
                                                // overwrite earlier files.
                                                String fileName = settings.getFilePrefix() + "-" + new Random().nextInt(30) + ".jpg";
                                                String fullName = cachePath + "/" + fileName;
                                                FileOutputStream stream = new FileOutputStream(fullName);
                                                resource.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                                stream.close();

                                                File newFile = new File(fullName);
                                                // The FileProvider authority is the app id plus
                                                // ".fileprovider".
                                                Uri imageUri = FileProvider.getUriForFile(
                                                        activity,
                                                        settings.getAppId() + ".fileprovider",
                                                        newFile);

                                                // An empty URI path is treated as a failure and gets
                                                // the same toast as an exception while writing.
                                                if (!imageUri.getPath().equals("")) {
                                                    ShareUtil.shareImage(activity, imageUri, shareMsg);
                                                } else {
                                                    activity.showToast(activity.getString(
                                                            R.string.msg_image_cannot_be_saved_in_tmp
                                                    ));
                                                }
                                            } catch (Exception ex) {
                                                activity.showToast(activity.getString(
                                                        R.string.msg_image_cannot_be_saved_in_tmp
                                                ));
                                            }
                                        }
                                    }
                                });
                    }
                }
            }
        });

        holder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns silently when AuthUtil reports no permission.
                if (!AuthUtil.hasPermission(activity)) {
                    return;
                }

                // The name is prefix-postId, so saving the same post again reuses the same base
                // name.
                final String baseName = settings.getFilePrefix() + "-" + post.getId();
                final String subFolder = settings.getSaveFolder();

                // Doc images are passed to ImageSaveTask with the original URL, not the resolved
                // one; other images load through resolveImageUrl.
                if (isDocUrl(post.getImgUrl())) {
                    new ImageSaveTask(
                            activity,
                            baseName,
                            subFolder
                    ).execute(post.getImgUrl());
                } else {
                    Glide.with(activity)
                            .asBitmap()
                            .load(resolveImageUrl(post.getImgUrl()))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    if (resource != null) {
                                        // ImageSaver.save's boolean result picks the success or
                                        // the unavailable toast.
                                        if (ImageSaver.save(activity, resource, baseName, subFolder)) {
                                            activity.showToast(activity.getString(R.string.msg_image_saved));
                                        } else {
                                            activity.showToast(activity.getString(R.string.msg_image_unavailable));
                                        }
                                    }
                                }
                            });
                }
            }
        });

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on doc images are ignored; other images are loaded as a bitmap and shown
                // full size by the activity.
                if (!isDocUrl(post.getImgUrl())) {
                    Glide.with(activity).asBitmap().load(resolveImageUrl(post.getImgUrl())).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource,
                                      Transition<? super Bitmap> transition) {
                            if (resource != null) {
                                activity.showImage(resource);
                            }
                        }
                    });
                }
            }
        });

        holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleFavorite returns the post's new favorite state, which the button mirrors.
                boolean status = activity.toggleFavorite(post.getId());

                if (status) {
                    holder.favoriteButton.setSelected(true);
                } else {
                    holder.favoriteButton.setSelected(false);
                }
            }
        });

        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a positive effect is applied, e.g. 10 likes with an effect of 1 become 11;
                // zero or a negative value leaves the row unchanged.
                int eff = activity.like(post.getId());

                if (eff > 0) {
                    post.setLike(post.getLike() + eff);
                    holder.likeCount.setText(String.valueOf(post.getLike()));
                    holder.likeButton.setSelected(true);
                    holder.dislikeButton.setSelected(false);
                }
            }
        });

        holder.dislikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a negative effect is applied, e.g. 10 likes with an effect of -1 become 9.
                int eff = activity.dislike(post.getId());

                if (eff < 0) {
                    post.setLike(post.getLike() + eff);
                    holder.likeCount.setText(String.valueOf(post.getLike()));
                    holder.dislikeButton.setSelected(true);
                    holder.likeButton.setSelected(false);
                }
            }
        });
    }

    private void bindText(ViewHolder holder, String text) {
        // Null or empty text hides both the text view and the "show all" control.
        if (text == null || text.isEmpty()) {
            holder.text.setVisibility(View.GONE);
            holder.showAllText.setVisibility(View.GONE);
            return;
        }

        // Truncation happens on the raw HTML string before parsing, and the "show all" control
        // depends on whether that raw string changed.
        String shortText = TextUtil.truncate(text, 250);

        // API 24 and later use the fromHtml overload with flags; older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.text.setText(Html.fromHtml(shortText, Html.FROM_HTML_MODE_LEGACY));
        } else{
            holder.text.setText(Html.fromHtml(shortText));
        }

        holder.text.setVisibility(View.VISIBLE);

        holder.showAllText.setVisibility(text.equals(shortText) ? View.GONE : View.VISIBLE);
    }

    /**
     * Extras carry the post id, app id, brief text and, when present, the image as JPEG bytes. The
     * result returns to the activity's onActivityResult with this request code.
     */
    private void openComments(Long postId, Bitmap imageToSend, String brief)
    {
        Intent intent = new Intent(
                activity,
                CommentActivity.class
        );

        intent.putExtra("post_id", postId);
        intent.putExtra("app_id", activity.getSettings().getAppId());

        if (imageToSend != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 10 keeps the byte array carried in the intent small.
            imageToSend.compress(Bitmap.CompressFormat.JPEG, 10, stream);
            intent.putExtra("image", stream.toByteArray());
        }

        intent.putExtra("brief", brief);

        activity.startActivityForResult(intent, 20171806);
    }

    /**
     * Caches a row's child views so recycled rows are rebound without lookups.
     */
    private static class ViewHolder {
        TextView text;
        TextView showAllText;
        ImageView image;
        TextView date;
        ImageButton commentButton, likeButton, dislikeButton, saveButton, shareButton, favoriteButton;
        TextView commentCount, likeCount;
        Button seenPostsButton;
        LinearLayout adContainer;
        AdView adView;
    }

    /**
     * Clearing first cancels any pending request on a recycled ImageView so an older post's image
     * cannot land in this row.
     */
    private void loadImage(String url, ViewHolder holder) {
        Glide.with(activity).clear(holder.image);

        Glide.with(activity)
            .load(url)
            .apply(placeholderOptions)
            .transition(DrawableTransitionOptions.withCrossFade())
            .listener(imageListener)
            .into(holder.image);
    }

    private boolean isDataSaverOn() {
        return networkPolicy.isDataSaverOn();
    }

    /**
     * The handler captures this post so the button opens the group that belongs to it.
     */
    private void bindSeenPostsButton(ViewHolder holder, Post post) {
        holder.seenPostsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showPostGroup(post.getGroup());
            }
        });
    }

    /**
     * Matches "/doc" anywhere in the URL, so "/docs" or "/document" also count as doc URLs. A null
     * URL is not a doc URL.
     */
    private boolean isDocUrl(String url) {
        return url != null && url.contains("/doc");
    }

    private String toProxyUrl(String url) {
        if (url.startsWith("http://")) {
            String splitProtocol = url.replace("http://", "");
            return "https://images.weserv.nl/?url=" + splitProtocol;
        } else {
            String splitProtocol = url.replace("https://", "");
            return "https://images.weserv.nl/?url=ssl:" + splitProtocol;
        }
    }

    /**
     * Appends the raw, unencoded URL to the base address from ProxyConfig.
     */
    private String toLocalProxyUrl(String url) {
        return ProxyConfig.getProxyUrl() + "?url=" + url;
    }

    /**
     * URLs are only rewritten after a failed load has set ukraineBlockShown. If the device is then
     * offline, both flags reset and the original URL is returned. If online with proxyImages set,
     * doc URLs and URLs loaded after an external-proxy failure go to the local proxy, and the rest
     * go to the external proxy. Without proxyImages the original URL is always returned.
     */
    private String resolveImageUrl(String originalImageUrl) {
        String imageUrl = originalImageUrl;

        if (ukraineBlockShown) {
            boolean offline = !NetworkUtil.isOnline(activity);

            if (offline) {
                ukraineBlockShown = false;
                usingProxy = false;
            } else if (proxyImages) {
                if (isDocUrl(imageUrl) || usingProxy) {
                    imageUrl = toLocalProxyUrl(imageUrl);
                } else {
                    imageUrl = toProxyUrl(imageUrl);
                }
            }
        }

        return imageUrl;
    }
}
