package com.telrarex.common.util;

import java.text.DateFormat;
import java.util.Date;

public class DateUtil {
    /**
     * Date and time of a moment given in unix seconds.
     */
    public static String format(long seconds) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(seconds * 1000));
    }
}
