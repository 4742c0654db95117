/*
 * Captures the fields of an Android Location as plain values and makes them Parcelable. It can be
 * built from a full Location, from only a provider and coordinates, or from a Parcel, and
 * convertToNativeLocation rebuilds a Location from a subset of the fields. writeToParcel and the
 * Parcel constructor must keep the same field order so that a round trip restores each value.
 */
package com.zenratec.connectplace.geodetection.model;

import android.location.Location;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public class LocationWithContext implements Parcelable {
    private double lat;
    private double lng;
    private double accuracy;
    private double alt;
    private double verticalAccuracy;
    private double speed;
    private double speedAccuracy;
    private double bearingAccuracy;
    private float bearing;
    private long timestamp;
    private String provider;

    /**
     * Every field other than provider, latitude and longitude stays at its zero default, including
     * timestamp.
     */
    public LocationWithContext(String provider, double lat, double lng) {
        this.provider = provider;
        this.lat = lat;
        this.lng = lng;
    }

    public LocationWithContext(Location location) {
        this.lat = location.getLatitude();
        this.lng = location.getLongitude();
        this.accuracy = location.getAccuracy();
        this.alt = location.getAltitude();
        this.speed = location.getSpeed();
        this.bearing = location.getBearing();
        this.timestamp = location.getTime();
        this.provider = location.getProvider();
        // The vertical, speed and bearing accuracy getters exist only from API 26 (Oreo); on older
        // devices these fields remain 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.verticalAccuracy = location.getVerticalAccuracyMeters();
            this.speedAccuracy = location.getSpeedAccuracyMetersPerSecond();
            this.bearingAccuracy = location.getBearingAccuracyDegrees();
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes: eight doubles, one float, one long, then
     * the provider string; reordering either side shifts every later value.
     */
    protected LocationWithContext(Parcel in) {
        lat = in.readDouble();
        lng = in.readDouble();
        accuracy = in.readDouble();
        alt = in.readDouble();
        verticalAccuracy = in.readDouble();
        speed = in.readDouble();
        speedAccuracy = in.readDouble();
        bearingAccuracy = in.readDouble();
        bearing = in.readFloat();
        timestamp = in.readLong();
        provider = in.readString();
    }

    public static final Creator<LocationWithContext> CREATOR = new Creator<LocationWithContext>() {
        @Override
        public LocationWithContext createFromParcel(Parcel in) {
            return new LocationWithContext(in);
        }

        @Override
        public LocationWithContext[] newArray(int size) {
            return new LocationWithContext[size];
        }
    };

    /**
     * Autoboxes the primitive field, so the returned Double is never null.
     */
    public Double lat() {
        return lat;
    }

    public Double lng() {
        return lng;
    }

    public String getProvider() {
        return provider;
    }

    public double getSpeed() {
        return speed;
    }

    public float getBearing() {
        return bearing;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Copies back only provider, time, latitude, longitude and speed. Accuracy, altitude and
     * bearing are left unset on the returned Location.
     */
    public Location convertToNativeLocation() {
        Location location = new Location(provider);
        location.setTime(timestamp);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Speed is held as a double but Location takes a float, so it is narrowed here.
        location.setSpeed((float) speed);

        return location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format that the Parcel constructor reads back.
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeDouble(accuracy);
        dest.writeDouble(alt);
        dest.writeDouble(verticalAccuracy);
        dest.writeDouble(speed);
        dest.writeDouble(speedAccuracy);
        dest.writeDouble(bearingAccuracy);
        dest.writeFloat(bearing);
        dest.writeLong(timestamp);
        dest.writeString(provider);
    }

}
