package com.zenratec.connectplace.common.content;

import android.location.Location;
import android.os.Parcelable;

/**
 * A circular zone around a location. The selector sets the distances from the user's last
 * position, in meters.
 */
public interface PlaceLocation extends Place, Parcelable {

    Location getLocation();

    int getRadius();

    float getDistance();

    void setDistance(float distance);

    float distanceToBorder();

    void setDistanceToBorder(float distanceToBorder);
}
