/*
 * Clamps an int into min..max; for example, clamp(12, 0, 10) gives 10 and clamp(-3, 0, 10) gives
 * 0.
 */
package com.lormedex.calridex.common;

/** Number helpers. */
public final class NumberUtils {
    private NumberUtils() {
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
