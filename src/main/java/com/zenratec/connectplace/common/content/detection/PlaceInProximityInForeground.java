/*
 * Foreground callback given places alongside a DetectionManager; the wildcard lets one listener
 * accept managers of any content type.
 */
package com.zenratec.connectplace.common.content.detection;

import android.support.annotation.NonNull;

import com.zenratec.connectplace.common.content.Place;

import java.util.List;

public interface PlaceInProximityInForeground {
    void placesInProximityInForeground(@NonNull DetectionManager<?> detectionManager, @NonNull List<Place> places);
}
