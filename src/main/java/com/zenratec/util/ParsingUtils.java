package com.zenratec.util;

import java.text.ParseException;
import java.util.Date;

/**
 * Utilities class use in the library
 *
 */
public class ParsingUtils {

    public static short getShort(final String pEy) {
        // Throws NumberFormatException on null, empty or out-of-range input; for example, "40000"
        // overflows a short.
        return Short.parseShort(pEy);
    }

    public static byte getByte(final String pEy) {
        return Byte.parseByte(pEy);
    }

    public static int getInt(final String pEy) {
        return Integer.parseInt(pEy);
    }

    public static long getLong(final String pEy) {
        return Long.parseLong(pEy);
    }

    public static float getFloat(final String pEy) {
        // A comma is read as the decimal mark, so "3,14" gives 3.14f. "1,234.5" becomes "1.234.5"
        // and fails.
        return Float.parseFloat(pEy.replace(',', '.'));
    }

    public static double getDouble(final String pEy) {
        return Double.parseDouble(pEy.replace(',', '.'));
    }

    public static byte[] getByteArray(final String pEy) {
        // Uses the platform default charset, which is UTF-8 on Android.
        return pEy.getBytes();
    }

    public static boolean getBoolean(final String pEy) {
        // Only "true", in any letter case, gives true; null and every other value give false.
        return Boolean.parseBoolean(pEy);
    }

    public static Date getDate(final String pEy, final String dateFormat) throws ParseException {
        return DateUtils.getDate(pEy, dateFormat);
    }

    public static String getString(final Date pEy, final String dateFormat) throws ParseException {
        return DateUtils.getDate(pEy, dateFormat);
    }

    public static String getString(final String pEy) {
        return pEy;
    }
}
