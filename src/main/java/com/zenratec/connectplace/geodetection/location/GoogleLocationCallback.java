/*
 * Adapts Play services location callbacks to the app's own LocationResult type. Each non-null
 * result whose last position differs from the last forwarded one is converted and passed to the
 * LocationDispatcher; repeated identical positions are dropped. The duplicate check is kept per
 * instance, so separate callback objects filter independently.
 */
package com.zenratec.connectplace.geodetection.location;

import android.location.Location;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

public class GoogleLocationCallback extends LocationCallback {

    private static final String TAG = "GoogleLocationCallback";

    private LocationResult previousLocationResult;
    private LocationDispatcher locationDispatcher;

    public GoogleLocationCallback(LocationDispatcher locationDispatcher) {
        this.locationDispatcher = locationDispatcher;
    }

    @Override
    public void onLocationResult(LocationResult googleLocationResult) {
        super.onLocationResult(googleLocationResult);

        if (googleLocationResult != null && differentPosition(googleLocationResult)) {
            com.zenratec.connectplace.geodetection.model.LocationResult locationResult = new com.zenratec.connectplace.geodetection.model.LocationResult(googleLocationResult);
            locationDispatcher.notifyLocationCallbacks(locationResult);

            // Set only after forwarding, so a dropped duplicate never becomes the reference; the
            // comparison is always against the last forwarded result.
            previousLocationResult = googleLocationResult;
        }
    }

    /**
     * Compares latitude and longitude exactly and ignores time, accuracy and altitude. The first
     * result always passes because there is no previous one yet.
     */
    private boolean differentPosition(LocationResult locationResult) {
        if (previousLocationResult != null) {
            Location previousLocation = previousLocationResult.getLastLocation();
            Location currentLocation = locationResult.getLastLocation();

            if (previousLocation.getLatitude() == currentLocation.getLatitude()
                && previousLocation.getLongitude() == currentLocation.getLongitude()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onLocationAvailability(LocationAvailability locationAvailability) {
        super.onLocationAvailability(locationAvailability);
    }
}
