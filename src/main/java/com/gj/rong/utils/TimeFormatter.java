/*
 * Formats a message time for a conversation row relative to a given now, in the device's default
 * time zone and locale.
 */
package com.gj.rong.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** A conversation's time as its row shows it. */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    /**
     * timeSeconds (a message time in seconds) against now (milliseconds): "HH:mm" today, "昨天"
     * yesterday, "MM-dd" earlier this year, else "yyyy-MM-dd"; "" for no time.
     */
    public static String formatTime(long timeSeconds, long nowMillis) {
        // A value of 0 or less means no time, such as MessageUtils.getTimestamp returns for a
        // non-message.
        if (timeSeconds <= 0) {
            return "";
        }
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeSeconds * 1000);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(nowMillis);
        String pattern;
        // Years are compared first, so a message from 31 December read on 1 January lands here and
        // shows its full date rather than the yesterday text.
        if (time.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (time.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (time.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) - 1) {
            return "昨天";
        } else {
            pattern = "MM-dd";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeSeconds * 1000));
    }
}
