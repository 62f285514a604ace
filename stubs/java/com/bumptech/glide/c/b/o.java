/* Stand-in for Glide's load failure (short name as PostAdapter uses it). */
package com.bumptech.glide.c.b;

public class o extends Exception {
    public o(String message) {
        super(message);
    }
}
