/*
 * Callback handed a non-null list of Place objects, with no foreground or background split.
 */
package com.zenratec.connectplace.common.content.detection;

import android.support.annotation.NonNull;

import com.zenratec.connectplace.common.content.Place;

import java.util.List;

public interface PlaceInProximity {
    void placesInProximity(@NonNull List<Place> places);
}
