/*
 * Holds the SDK settings that other code reads: an application name, a default language, a debug
 * flag, two dates and the interval between scheduled runs. Values are fixed at construction and
 * only read afterwards. getNextSchedulingTime turns the relative interval into an absolute time by
 * adding it to the current clock.
 */
package com.zenratec.adtag.model.sdk;

import android.util.Log;

import java.util.Date;

/**
 * Adtag Sdk settings.
 *
 */
public class AdtagSdkSetup {
    //================================================================================
    // Parameters
    //================================================================================
    private static final String TAG = "AdtagSdkSetup";

    /**
     * Default interval between two scheduled runs, in milliseconds
     */
    private final long DEFAULT_SCHEDULING_INTERVAL = 2 * 60 * 1000;

    /**
     * Application name.
     */
    private String name;

    /**
     * Default language.
     */
    private String defaultLang;

    /**
     * Date of the last modification of the settings.
     */
    private Date modifiedDate = new Date(0);

    /**
     * Reference date.
     */
    private Date referenceDate = new Date(0);

    /**
     * Duration between two scheduled runs, in milliseconds.
     */
    private long schedulingInterval = DEFAULT_SCHEDULING_INTERVAL;

    /**
     * Is the application in DEBUG mode
     */
    private boolean debug = false;

    //================================================================================
    // Constructors
    //================================================================================
    public AdtagSdkSetup(String name, String defaultLang, boolean debug, Date modifiedDate, long schedulingInterval, Date referenceDate) {
        // Every argument is stored as given, so a null date here replaces the Date(0) default and
        // the matching getter then returns null.
        this.name = name;
        this.defaultLang = defaultLang;
        this.debug = debug;
        this.modifiedDate = modifiedDate;
        this.schedulingInterval = schedulingInterval;
        this.referenceDate = referenceDate;
    }

    public AdtagSdkSetup(String name, String defaultLang, boolean debug, Date modifiedDate, long schedulingInterval) {
        // Delegates with a reference date of Date(0), the epoch, which matches the field default.
        this(name, defaultLang, debug, modifiedDate, schedulingInterval, new Date(0));
    }

    /**
     * Leaves name and defaultLang null, both dates at the epoch, debug false and the interval at
     * 120000 ms (2 minutes).
     */
    public AdtagSdkSetup() {
    }

    //================================================================================
    // Getters and Setters
    //================================================================================

    public long getSchedulingInterval() {
        return schedulingInterval;
    }

    public String getName() {
        return name;
    }

    public long getNextSchedulingTime() {
        // The result is an absolute time in epoch milliseconds. For example, with the default
        // 120000 ms interval and a clock reading of 1000000, the result is 1120000.
        long t = System.currentTimeMillis() + schedulingInterval;
        Date t2 = new Date(t);
        // The logging is wrapped so that an AssertionError thrown while logging is ignored and the
        // computed time is still returned.
        try {
            Log.d(TAG, "nextSchedulingTime: " + t2);
        } catch (AssertionError e) {
            //Do nothing.
        }
        return t;
    }

    public String getDefaultLang() {
        return defaultLang;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public boolean isDebug() {
        return debug;
    }

    public Date getReferenceDate() {
        return referenceDate;
    }

}
