/* Stand-in for Glide's target (short name as PostAdapter uses it): what a loaded resource goes into. */
package com.bumptech.glide.g.a;

public interface h<R> {
}
