/*
 * Lets a detector take the listener it tells of places in foreground.
 */
package com.zenratec.connectplace.common.content.detection;

public interface PlaceInProximityDetectorInForeground {

    void registerPlaceInProximityInForeground(PlaceInProximityInForeground placeInProximityInForeground);
}
