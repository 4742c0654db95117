/*
 * Stand-in for Google Play services (not served for this build): the requests whose settings
 * SettingsClient checks; the check only asks whether location is on, so the requests are not kept.
 */
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
