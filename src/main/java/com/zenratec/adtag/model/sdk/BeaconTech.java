/*
 * Value object for a beacon's uuid, major and minor, the range at which an action applies, and a
 * battery value, layered on AdtagEntity. Its parcel form builds on the parent's readFromParcel and
 * writeToParcel, and the class is also Serializable. Both parcel methods call the parent first and
 * then handle the five fields in one fixed order, so a new field must go at the same position in
 * both methods.
 */
package com.zenratec.adtag.model.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratec.adtag.model.AdtagEntity;

import java.io.Serializable;

/**
 * Beacon technology: identifiers and action range.
 *
 */
public class BeaconTech extends AdtagEntity implements Serializable {

    //================================================================================
    // Properties
    //================================================================================

    /**
     * Beacon's uuid
     */
    private String uuid;

    /**
     * Beacon's major
     */
    private String major;

    /**
     * Beacon's minor
     */
    private String minor;

    /**
     * Beacon's range
     */
    private PROXIMITY rangeAction;
    /**
     * Battery information
     */
    private long endBattery;

    public static final Parcelable.Creator<BeaconTech> CREATOR = new Parcelable.Creator<BeaconTech>() {
        public BeaconTech createFromParcel(Parcel p) {
            return new BeaconTech(p);
        }

        public BeaconTech[] newArray(int size) {
            return new BeaconTech[size];
        }
    };

    /**
     * A fixed serialVersionUID lets Java serialization accept streams across compatible class
     * changes. Changing it makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = -8587113095315388929L;

    //================================================================================
    // Constructor
    //================================================================================

    public BeaconTech(String uuid, String major, String minor, long battery, PROXIMITY range) {
        // The argument order puts battery before range, which is the reverse of how the fields are
        // declared, so callers must not swap them.
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        rangeAction = range;
        endBattery = battery;
    }

    /**
     * Leaves the strings and the range null and endBattery at 0 until the setters are called.
     */
    public BeaconTech() {
    }

    //================================================================================
    // Getters and Setters
    //================================================================================

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public PROXIMITY getRangeAction() {
        return rangeAction;
    }

    public void setRangeAction(PROXIMITY rangeAction) {
        this.rangeAction = rangeAction;
    }

    //===============================================================================
    // Parcelable
    //===============================================================================

    @Override
    public void readFromParcel(Parcel source) {
        // The parent entity fields are read first, in the order the parent writes them, then uuid,
        // major, minor, range and battery.
        super.readFromParcel(source);
        uuid = source.readString();
        major = source.readString();
        minor = source.readString();
        // The range is read back with readSerializable, so it may be null. It comes back as the
        // same constant because Java serialization resolves enums by name.
        rangeAction = (PROXIMITY) source.readSerializable();
        endBattery = source.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must write in the same order readFromParcel reads: parent fields, then uuid, major,
        // minor, range and battery.
        super.writeToParcel(dest, flags);
        dest.writeString(uuid);
        dest.writeString(major);
        dest.writeString(minor);
        dest.writeSerializable(rangeAction);
        dest.writeLong(endBattery);
    }

    /**
     * CREATOR uses this constructor. readFromParcel runs the parent's read before reading this
     * class's fields.
     */
    private BeaconTech(Parcel p) {
        readFromParcel(p);
    }

    //===============================================================================
    // Nested types
    //===============================================================================

    public enum PROXIMITY {
        /**
         * The constants are lowercase, and those names are what serialization stores. Renaming one
         * breaks reading any range that was serialized or parceled earlier.
         */
        immediate, near, far;
    }
}
