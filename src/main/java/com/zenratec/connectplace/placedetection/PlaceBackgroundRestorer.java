/*
 * Contract to save a non-null list of places and to restore a list.
 */
package com.zenratec.connectplace.placedetection;

import android.support.annotation.NonNull;

import java.util.List;

public interface PlaceBackgroundRestorer<Place> {
    List<Place> restore();

    void save(@NonNull List<Place> placeList);
}
