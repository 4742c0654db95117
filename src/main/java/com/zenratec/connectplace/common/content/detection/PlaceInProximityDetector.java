/*
 * Lets a detector take the listener it tells of places in proximity.
 */
package com.zenratec.connectplace.common.content.detection;

public interface PlaceInProximityDetector {

    void registerPlaceInProximity(PlaceInProximity placeInProximity);
}
