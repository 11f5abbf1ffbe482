/*
 * Small time helpers over the device clock and default time zone: the current time in ms, a
 * same-day test and a duration formatter.
 */
package com.gj.basemodule.utils;

import java.util.Calendar;
import java.util.Locale;

/** Times: now, whether a time is today, and durations as mm:ss. */
public class TimeUtils {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** Whether that time (ms) falls on today's date, in the device's time zone. */
    public static boolean isToday(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Both fields are needed, since the same day of year in two different years differs only
        // in YEAR.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from an hour on; e.g. 75 gives "01:15". */
    public static String formatDuration(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        // E.g. 3725 s gives h 1, m 2 and s 5, so "1:02:05". Locale.US keeps ASCII digits whatever
        // the device locale is.
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
