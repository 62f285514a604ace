/* Stand-in for Glide's request options (short name as PostAdapter uses it): the drawable shown when a load fails. */
package com.bumptech.glide.g;

import com.bumptech.glide.c.b.h;
import com.bumptech.glide.c.d.a.j;

public class g {
    private int errorDrawable;

    public g a(int drawable) {
        errorDrawable = drawable;
        return this;
    }

    public g a(j downsample) {
        return this;
    }

    public g b(h diskCache) {
        return this;
    }

    public int getErrorDrawable() {
        return errorDrawable;
    }
}
