package com.zenratec.connectplace.geodetection.model.parameters;

/**
 * Foreground location settings, with the default request intervals. Foreground scanning is off
 * unless the constructor is told otherwise, like background scanning.
 */
public class LocationManagerFgParameter {

    private final boolean isScanInForegroundEnable;
    private final LocationRequestFgParameter fgLocationRequestFgParameter;

    public LocationManagerFgParameter() {
        this(false);
    }

    public LocationManagerFgParameter(boolean isScanInForegroundEnable) {
        this.isScanInForegroundEnable = isScanInForegroundEnable;
        this.fgLocationRequestFgParameter = new LocationRequestFgParameter();
    }

    public boolean isScanInForegroundEnable() {
        return isScanInForegroundEnable;
    }

    public LocationRequestFgParameter getFgLocationRequestFgParameter() {
        return fgLocationRequestFgParameter;
    }
}
