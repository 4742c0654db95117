/*
 * Returns the current wall-clock time as milliseconds since the Unix epoch.
 */
package com.zenratec.connectplace.geodetection.model;

public class Clock {

    public static long getCurrentTime()
    {
        return System.currentTimeMillis();
    }

}
