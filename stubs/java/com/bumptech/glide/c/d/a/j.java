/* Stand-in for Glide's downsample strategy (short name as PostAdapter uses it); images are decoded whole. */
package com.bumptech.glide.c.d.a;

public class j {
    public static final j e = new j();
}
