/* Stand-in for Glide's transition (short name as PostAdapter uses it); this stand-in passes none. */
package com.bumptech.glide.g.b;

public interface d<R> {
}
