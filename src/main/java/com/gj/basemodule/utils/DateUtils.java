/*
 * Wraps Calendar for year arithmetic and maps a month and day to a constellation by scanning the
 * STARTS table alongside the parallel NAMES table; isToday forwards to TimeUtils.
 */
package com.gj.basemodule.utils;

import com.gj.basemodule.R;

import java.util.Calendar;

/** Dates: the current year, "N years ago", today, and the constellation of a birthday. */
public class DateUtils {
    /** The first day (month*100+day) of each constellation from Aquarius on; before Jan 20 is Capricorn. */
    private static final int[] STARTS = {120, 219, 321, 420, 521, 622, 723, 823, 923, 1024, 1123, 1222};
    /**
     * Kept in the same order as STARTS, so NAMES[i] begins on STARTS[i]; both tables need 12
     * entries.
     */
    private static final int[] NAMES = {
            R.string.constellation_aquarius, R.string.constellation_pisces, R.string.constellation_aries,
            R.string.constellation_taurus, R.string.constellation_gemini, R.string.constellation_cancer,
            R.string.constellation_leo, R.string.constellation_virgo, R.string.constellation_libra,
            R.string.constellation_scorpio, R.string.constellation_sagittarius, R.string.constellation_capricorn};

    public static int currentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Returns the same value as currentYear.
     */
    public static int getCurrentYear() {
        return currentYear();
    }

    /** The string resource of the constellation of that month (1-12) and day. */
    public static int getConstellation(int month, int day) {
        // Packs the date as month*100+day, so March 25 becomes 325.
        int md = month * 100 + day;
        int index = -1;
        // Keeps the last start that is not after md: 325 passes 120, 219 and 321, giving index 2
        // (Aries), while December 25 gives index 11 (Capricorn).
        for (int i = 0; i < STARTS.length; i++) {
            if (md >= STARTS[i]) {
                index = i;
            }
        }
        // Before 120, for example January 10 as 110, no start matches and Capricorn is returned.
        return index < 0 ? R.string.constellation_capricorn : NAMES[index];
    }

    /** The time (ms) exactly that many years before now. */
    public static long getTimeYearsAgo(int years) {
        Calendar calendar = Calendar.getInstance();
        // Calendar keeps the same month and day, but moves February 29 to February 28 in a
        // non-leap year.
        calendar.add(Calendar.YEAR, -years);
        return calendar.getTimeInMillis();
    }

    /** Whether that time (ms) falls on today's date. */
    public static boolean isToday(long time) {
        return TimeUtils.isToday(time);
    }
}
