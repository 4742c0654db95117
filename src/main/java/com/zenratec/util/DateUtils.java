/*
 * Converts between strings and Dates through SimpleDateFormat instances kept in a static map keyed
 * by pattern, so each pattern is built once with Locale.US and then shared by the parsing and the
 * formatting getDate.
 */
package com.zenratec.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class DateUtils {

    public static String DEFAULT_DATE_FORMAT = "yyyy/MM/dd";

    /**
     * Maps each pattern string to the formatter built for it; entries are added on first request
     * and never removed.
     */
    private static HashMap<String, SimpleDateFormat> CACHE_SIMPLE_DATE;
    static {
        CACHE_SIMPLE_DATE = new HashMap<String, SimpleDateFormat>();
    }

    public static Date getDate(final String stringDate, final String dateFormat) throws ParseException {
        return getSimpleDate(dateFormat).parse(stringDate);
    }

    public static String getDate(final Date date, final String dateFormat) throws ParseException {
        return getSimpleDate(dateFormat).format(date);
    }

    public static SimpleDateFormat getSimpleDate(final String pDateFormat) {
        SimpleDateFormat dateFormat = CACHE_SIMPLE_DATE.get(pDateFormat);
        // On a miss the formatter is created with Locale.US, so month and day names stay English
        // whatever the device locale; a later call with the same pattern, e.g. "yyyy/MM/dd",
        // returns that same stored instance.
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat(pDateFormat, Locale.US);
            CACHE_SIMPLE_DATE.put(pDateFormat, dateFormat);
        }
        return dateFormat;
    }
}
