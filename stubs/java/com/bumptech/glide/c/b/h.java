/* Stand-in for Glide's disk cache strategy (short name as PostAdapter uses it); this stand-in keeps no cache. */
package com.bumptech.glide.c.b;

public class h {
    public static final h e = new h();
}
