package com.zenratec.util;

import java.util.Locale;

/**
 * Bluetooth beacon helpers.
 */
public class BleUtils {

    /**
     * The id of an iBeacon, the same whether the parts come from the server or from a detected
     * beacon: the uuid in lower case without dashes, major and minor as decimal numbers (a "0x"
     * hex value is converted). For example ("2F234454-CF6D-4A0F-ADF2-F4911BA9FFA6", "0x0001",
     * "02") gives "2f234454cf6d4a0fadf2f4911ba9ffa6_1_2". Null when a part is missing.
     */
    public static String generateBeaconId(String uuid, String major, String minor) {
        if (uuid == null || major == null || minor == null) {
            return null;
        }
        return uuid.trim().replace("-", "").toLowerCase(Locale.US) + "_" + toDecimal(major) + "_" + toDecimal(minor);
    }

    /**
     * A value that is no number is kept as it is.
     */
    private static String toDecimal(String number) {
        final String value = number.trim().toLowerCase(Locale.US);
        try {
            return value.startsWith("0x") ? String.valueOf(Integer.parseInt(value.substring(2), 16))
                    : String.valueOf(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
