/* Stand-in for Glide's simple target (short name as PostAdapter uses it): gets the loaded resource. */
package com.bumptech.glide.g.a;

import com.bumptech.glide.g.b.d;

public abstract class f<R> implements h<R> {
    public abstract void a(R resource, d<? super R> transition);
}
