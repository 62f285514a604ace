/* Stand-in for Glide's request listener (short name as PostAdapter uses it): told of each failed or ready load. */
package com.bumptech.glide.g;

import com.bumptech.glide.c.a_2;
import com.bumptech.glide.c.b.o;
import com.bumptech.glide.g.a.h;

public interface f<R> {
    boolean a(o e, Object model, h<R> target, boolean isFirstResource);

    boolean a(R resource, Object model, h<R> target, a_2 dataSource, boolean isFirstResource);
}
