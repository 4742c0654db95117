/*
 * Stand-in for Google Play services (not served for this build): reads back the Intent that
 * GeofencingClient sends on a transition (the triggering location) or on an error (its code).
 */
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

public class GeofencingEvent {
    static final int NO_ERROR = -1;
    private static final String EXTRA_ERROR_CODE = "com.google.android.gms.location.GeofencingEvent.errorCode";
    private static final String EXTRA_LOCATION = "com.google.android.gms.location.GeofencingEvent.location";

    private final int errorCode;
    private final Location triggeringLocation;

    private GeofencingEvent(int errorCode, Location triggeringLocation) {
        this.errorCode = errorCode;
        this.triggeringLocation = triggeringLocation;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        return new GeofencingEvent(intent.getIntExtra(EXTRA_ERROR_CODE, NO_ERROR), intent.<Location>getParcelableExtra(EXTRA_LOCATION));
    }

    static Intent toIntent(int errorCode, Location triggeringLocation) {
        return new Intent().putExtra(EXTRA_ERROR_CODE, errorCode).putExtra(EXTRA_LOCATION, triggeringLocation);
    }

    public boolean hasError() {
        return errorCode != NO_ERROR;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Location getTriggeringLocation() {
        return triggeringLocation;
    }
}
