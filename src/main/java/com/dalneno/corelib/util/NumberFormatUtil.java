/*
 * Shortens large counts into Chinese ten-thousand and hundred-million units for display.
 */
package com.dalneno.corelib.util;

import java.util.Locale;

/**
 * Counts as shown to the user: below 10000 as is, from 10000 on in units of 万 (ten thousand),
 * from 100000000 on in units of 亿, with one decimal (12345 gives "1.2万").
 */
public class NumberFormatUtil {

    public static String format(long count) {
        if (count >= 100000000L) {
            // Locale.US keeps a dot as the separator, and %.1f rounds, so 250000000 gives "2.5亿".
            return String.format(Locale.US, "%.1f亿", count / 100000000.0);
        } else if (count >= 10000L) {
            return String.format(Locale.US, "%.1f万", count / 10000.0);
        }
        // Negative counts also land here and are printed as they are.
        return String.valueOf(count);
    }
}
