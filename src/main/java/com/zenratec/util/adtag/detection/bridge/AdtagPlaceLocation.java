/*
 * Parcelable geofence zone: an id stored as hash, a center Location and a radius, plus distance
 * values that callers set after measuring. Both constructors set the type to GEOFENCE_ZONE. hash
 * and type carry the PlaceField annotation, and AdtagHashPlace copies exactly those two values.
 */
package com.zenratec.util.adtag.detection.bridge;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenratec.adtag.model.sdk.Technology;
import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.util.adtag.detection.connection.PlaceField;

@SuppressWarnings("WeakerAccess")
public class AdtagPlaceLocation implements PlaceLocation {

    public static final Parcelable.Creator<AdtagPlaceLocation> CREATOR = new Parcelable.Creator<AdtagPlaceLocation>() {
        public AdtagPlaceLocation createFromParcel(Parcel source) {
            return new AdtagPlaceLocation(source);
        }

        public AdtagPlaceLocation[] newArray(int size) {
            return new AdtagPlaceLocation[size];
        }
    };

    @PlaceField
    private String hash;
    private int radius;
    private float distance;
    private float distanceToBorder;
    /**
     * No setter or constructor assigns this, so it stays 0.0 unless restored from a Parcel.
     */
    private double probability;
    private Location location;
    @PlaceField
    private Technology.TYPE type;

    public AdtagPlaceLocation() {
        super();
        this.type = Technology.TYPE.GEOFENCE_ZONE;
    }

    public AdtagPlaceLocation(String id, Location location, int radius) {
        super();
        this.hash = id;
        this.radius = radius;
        this.location = location;
        this.type = Technology.TYPE.GEOFENCE_ZONE;
    }

    public String getHash() {
        return hash;
    }

    public Technology.TYPE getType() {
        return type;
    }

    public double getProbability() {
        return probability;
    }

    @Override
    public String getId() {
        return hash;
    }

    @Override
    public float getDistance() {
        return distance;
    }

    @Override
    public float distanceToBorder() {
        return distanceToBorder;
    }

    @Override
    public void setDistance(float distance) {
        this.distance = distance;
    }

    @Override
    public void setDistanceToBorder(float distanceToBorder) {
        this.distanceToBorder = distanceToBorder;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public int getRadius() {
        return radius;
    }

    @Override
    public String toString() {
        // Labels the hash as placeId and leaves out type and distanceToBorder.
        return "PlaceLocation [ placeId='" + hash + '\'' +
                ", radius=" + radius +
                ", distance=" + distance +
                ", probability=" + probability +
                ", location=" + location +
                " ]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: hash, type ordinal (-1 for null), radius, distance, distanceToBorder,
        // probability, location. The Parcel constructor reads them in the same order.
        dest.writeString(this.hash);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeInt(this.radius);
        dest.writeFloat(this.distance);
        dest.writeFloat(this.distanceToBorder);
        dest.writeDouble(this.probability);
        dest.writeParcelable(this.location, flags);
    }

    protected AdtagPlaceLocation(Parcel in) {
        this.hash = in.readString();
        int tmpType = in.readInt();
        // -1 restores null. Otherwise the ordinal indexes Technology.TYPE.values(), so both ends
        // need the same enum order.
        this.type = tmpType == -1 ? null : Technology.TYPE.values()[tmpType];
        this.radius = in.readInt();
        this.distance = in.readFloat();
        this.distanceToBorder = in.readFloat();
        this.probability = in.readDouble();
        this.location = in.readParcelable(Location.class.getClassLoader());
    }
}
