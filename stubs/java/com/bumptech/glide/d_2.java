/*
 * Stand-in for Glide's entry point and request builder (short names as PostAdapter uses them): fetches the
 * URL off the main thread and delivers it on the main looper into an ImageView (telling the listener; the
 * options' drawable on failure) or a Bitmap target. A newer load into a view wins; no URL clears it.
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
    private static final Map<ImageView, d_2> latest = new WeakHashMap<>();
    private final Context context;
    private String url;
    private g options = new g();
    private f<Drawable> listener;
    private ImageView view;
    private com.bumptech.glide.g.a.f<Bitmap> target;

    private d_2(Context context) {
        this.context = context;
    }

    public static d_2 a(Context context) {
        return new d_2(context);
    }

    public d_2 f() {
        return this;
    }

    public d_2 a(String url) {
        this.url = url;
        return this;
    }

    public d_2 a(g options) {
        this.options = options;
        return this;
    }

    public d_2 a(com.bumptech.glide.c.d.c.c transition) {
        return this;
    }

    public d_2 a(f<Drawable> listener) {
        this.listener = listener;
        return this;
    }

    public void a(ImageView view) {
        if (url == null) {
            latest.remove(view);
            view.setImageDrawable(null);
            return;
        }
        this.view = view;
        latest.put(view, this);
        fetch();
    }

    public void a(com.bumptech.glide.g.a.f<Bitmap> target) {
        this.target = target;
        fetch();
    }

    private void deliver(Bitmap bitmap, String error) {
        if (target != null) {
            if (bitmap != null) {
                target.a(bitmap, null);
            }
        } else if (latest.get(view) == this) {
            latest.remove(view);
            if (bitmap == null) {
                if (listener == null || !listener.a(new o(error), url, null, true)) {
                    view.setImageResource(options.getErrorDrawable());
                }
            } else {
                Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                if (listener == null || !listener.a(drawable, url, null, a_2.REMOTE, true)) {
                    view.setImageDrawable(drawable);
                }
            }
        }
    }

    private void fetch() {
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
                        deliver(loaded, message);
                    }
                });
            }
        }).start();
    }
}
