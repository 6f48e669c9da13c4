/*
 * Parses timestamp text into a Date and tests a Date against an inclusive range; a failed parse
 * gives null, which isBetween treats as false.
 */
package com.dalneno.corelib.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** "yyyy-MM-dd HH:mm:ss"; null when the text is missing or in another form. */
    public static Date parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            // A new formatter is made on each call because SimpleDateFormat isn't thread-safe.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Whether date lies in [start, end]; false when a bound is missing. */
    public static boolean isBetween(Date date, Date start, Date end) {
        return date != null && start != null && end != null
                && !date.before(start) && !date.after(end);
    }
}
