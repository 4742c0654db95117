package com.zenratec.connectplace.geodetection.model.interfaces;

import com.zenratec.connectplace.geodetection.model.LocationResult;

/**
 * Interfaces used to send if a Location has not yet been accepted or not.
 * It is used in particular not to trigger the location Process for this Location.
 */
public interface BetterLocationCallback {
        /**
         * Reports a location that was not accepted, so the location process is not run for it.
         */
        void onLocationRejected(LocationResult locationResult);
}
