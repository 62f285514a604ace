package com.telrarex.common.util;

public class TextUtil {
    /**
     * The first length characters and an ellipsis when the text is longer, else the text itself.
     */
    public static String truncate(String text, int length) {
        return text.length() > length ? text.substring(0, length) + "…" : text;
    }
}
