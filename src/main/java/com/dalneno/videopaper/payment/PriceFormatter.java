/*
 * Formats fen as yuan with two decimals; Locale.US keeps the decimal point a '.' on every device.
 */
package com.dalneno.videopaper.payment;

import java.util.Locale;

public class PriceFormatter {

    /** A price in fen as yuan, e.g. 150 -> "¥1.50". */
    public static String format(int fen) {
        return String.format(Locale.US, "¥%.2f", fen / 100.0);
    }
}
