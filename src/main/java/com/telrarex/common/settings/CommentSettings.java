/*
 * Holds the comments-blocked flag that Session reads from a boolean resource.
 */
package com.telrarex.common.settings;

public class CommentSettings {
    private boolean blocked;

    public CommentSettings(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isBlocked() {
        return blocked;
    }
}
