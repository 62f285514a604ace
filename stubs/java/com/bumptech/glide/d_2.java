/*
 * Stand-in for Glide's entry point and request builder (short names as PostAdapter uses them). It fetches
 * the URL over HTTP off the main thread, decodes it and delivers it on the main looper, into an ImageView
 * (telling the listener, showing the options' drawable on failure) or into a Bitmap target. A newer load
 * into the same view wins.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.c.a_2;
import com.bumptech.glide.c.b.o;
import com.bumptech.glide.g.f;
import com.bumptech.glide.g.g;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class d_2 {
    private static final Map<ImageView, Request<?>> latest = new WeakHashMap<>();
    private final Context context;

    private d_2(Context context) {
        this.context = context;
    }

    public static d_2 a(Context context) {
        return new d_2(context);
    }

    /**
     * Drops the view's pending load and clears it.
     */
    public void a(ImageView view) {
        latest.remove(view);
        view.setImageDrawable(null);
    }

    public Request<Drawable> a(String url) {
        return new Request<Drawable>(context).a(url);
    }

    public Request<Bitmap> f() {
        return new Request<Bitmap>(context);
    }

    private interface Result {
        void done(Bitmap bitmap, String error);
    }

    @SuppressWarnings("unchecked")
    public static class Request<T> {
        private final Context context;
        private String url;
        private g options = new g();
        private f<T> listener;

        private Request(Context context) {
            this.context = context;
        }

        public Request<T> a(String url) {
            this.url = url;
            return this;
        }

        public Request<T> a(g options) {
            this.options = options;
            return this;
        }

        public Request<T> a(com.bumptech.glide.c.d.c.c transition) {
            return this;
        }

        public Request<T> a(f<T> listener) {
            this.listener = listener;
            return this;
        }

        public void a(final ImageView view) {
            latest.put(view, this);
            fetch(new Result() {
                @Override
                public void done(Bitmap bitmap, String error) {
                    if (latest.get(view) != Request.this) {
                        return;
                    }
                    latest.remove(view);
                    if (bitmap == null) {
                        if (listener == null || !listener.a(new o(error), url, null, true)) {
                            view.setImageResource(options.getErrorDrawable());
                        }
                    } else {
                        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        if (listener == null || !listener.a((T) drawable, url, null, a_2.REMOTE, true)) {
                            view.setImageDrawable(drawable);
                        }
                    }
                }
            });
        }

        public void a(final com.bumptech.glide.g.a.f<T> target) {
            fetch(new Result() {
                @Override
                public void done(Bitmap bitmap, String error) {
                    if (bitmap != null) {
                        target.a((T) bitmap, null);
                    }
                }
            });
        }

        private void fetch(final Result result) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    String error;
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        error = "HTTP " + connection.getResponseCode() + ": " + url;
                        if (connection.getResponseCode() == 200) {
                            byte[] data = connection.getInputStream().readAllBytes();
                            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            error = "Not an image: " + url;
                        }
                    } catch (IOException e) {
                        error = e + ": " + url;
                    }
                    final Bitmap loaded = bitmap;
                    final String message = error;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            result.done(loaded, message);
                        }
                    });
                }
            }).start();
        }
    }
}
