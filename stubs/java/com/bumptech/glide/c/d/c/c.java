/* Stand-in for Glide's drawable transition options (short name as PostAdapter uses it); images appear at once. */
package com.bumptech.glide.c.d.c;

public class c {
    public static c c() {
        return new c();
    }
}
