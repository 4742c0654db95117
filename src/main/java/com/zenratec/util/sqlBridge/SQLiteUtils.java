package com.zenratec.util.sqlBridge;

import android.location.Location;

import java.util.Locale;

/**
 * SQL helpers.
 */
public class SQLiteUtils {

    /**
     * An SQL expression growing with the distance from the location to the row's coordinates
     * (squared equirectangular distance, in degrees), to ORDER BY.
     */
    public static String generateLocationFieldToOrder(Location location, String latitudeColumn, String longitudeColumn) {
        final double cosLatitude = Math.cos(Math.toRadians(location.getLatitude()));
        return String.format(Locale.US, "((%1$s - %3$f) * (%1$s - %3$f) + (%2$s - %4$f) * (%2$s - %4$f) * %5$f)",
                latitudeColumn, longitudeColumn, location.getLatitude(), location.getLongitude(), cosLatitude * cosLatitude);
    }
}
