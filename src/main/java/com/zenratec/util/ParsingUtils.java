/*
 * Converts strings to primitive values, booleans, byte arrays and dates, mostly through the
 * standard parse methods, with date work handed to DateUtils and its cached formatters.
 */
package com.zenratec.util;

import java.text.ParseException;
import java.util.Date;

/**
 * Utilities class use in the library
 *
 */
public class ParsingUtils {

    public static short getShort(final String value) {
        return Short.parseShort(value);
    }

    public static byte getByte(final String value) {
        return Byte.parseByte(value);
    }

    public static int getInt(final String value) {
        return Integer.parseInt(value);
    }

    public static long getLong(final String value) {
        return Long.parseLong(value);
    }

    public static float getFloat(final String value) {
        // A comma becomes a decimal point, so "3,14" parses as 3.14, while "1,234.5" becomes
        // "1.234.5" and throws NumberFormatException.
        return Float.parseFloat(value.replace(',', '.'));
    }

    public static double getDouble(final String value) {
        return Double.parseDouble(value.replace(',', '.'));
    }

    public static byte[] getByteArray(final String value) {
        // Uses the platform default charset, which is UTF-8 on Android.
        return value.getBytes();
    }

    public static boolean getBoolean(final String value) {
        // Only "true" in any letter case gives true; null and every other string give false.
        return Boolean.parseBoolean(value);
    }

    public static Date getDate(final String value, final String dateFormat) throws ParseException {
        return DateUtils.getDate(value, dateFormat);
    }

    public static String getString(final Date value, final String dateFormat) throws ParseException {
        return DateUtils.getDate(value, dateFormat);
    }

    public static String getString(final String value) {
        return value;
    }
}
