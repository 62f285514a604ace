/* Stand-in for Glide's data source (short name as PostAdapter uses it): where a loaded image came from. */
package com.bumptech.glide.c;

public enum a_2 {
    REMOTE
}
