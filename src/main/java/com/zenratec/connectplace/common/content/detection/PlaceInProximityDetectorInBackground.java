/*
 * Lets a detector take the listener it tells of places in background.
 */
package com.zenratec.connectplace.common.content.detection;

public interface PlaceInProximityDetectorInBackground {

    void registerPlaceInProximityInBackground(PlaceInProximityInBackground placeInProximityInBackground);
}
