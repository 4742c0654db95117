/*
 * Foreground and background scan flags for geolocation. Because a no-arg constructor exists, Gson
 * runs it first, so a flag absent from the JSON stays true.
 */
package com.zenratec.util.adtag.detection.model.setup;

public class GeoLocationSetup {

    private boolean scanInForeground;
    private boolean scanInBackground;

    public GeoLocationSetup() {
        this(true,true);
    }

    public GeoLocationSetup(boolean scanInForeground, boolean scanInBackground) {
        this.scanInForeground = scanInForeground;
        this.scanInBackground = scanInBackground;
    }

    public boolean canScanInForeground() {
        return scanInForeground;
    }

    public boolean canScanInBackground() {
        return scanInBackground;
    }
}
