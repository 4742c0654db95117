/*
 * Returns the system wall-clock time in milliseconds through one static call.
 */
package com.zenratec.connectplace.actions.notification.utils;

public class Clock {
    public static long getCurrentTime( ){
        return System.currentTimeMillis();
    }

}
