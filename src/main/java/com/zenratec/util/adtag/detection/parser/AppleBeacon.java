/*
 * Adapts an AltBeacon beacon into a record with three identifier parts (uuid, major, minor),
 * telemetry and an estimated proximity. Each constructor first sets the base scan fields, then
 * initAppleFormat splits the identifiers and builds TelemetryData from this same object, so the
 * identifier and data-field lists must be set before it runs. The nested Builder passes the
 * library's built beacon through the copying constructor.
 */
package com.zenratec.util.adtag.detection.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratec.adtag.model.sdk.Beacon;
import com.zenratec.adtag.model.sdk.Technology;
import com.zenratec.connectplace.beacondetection.altbeacon.AltPlaceBeacon;
import com.zenratec.connectplace.common.content.PlaceProximity;
import com.zenratec.util.BleUtils;
import com.zenratec.util.adtag.detection.connection.PlaceField;

import java.util.List;

public class AppleBeacon extends AltPlaceBeacon implements Beacon {

    private static final String TAG = "AppleBeacon";
    public static final Parcelable.Creator<AppleBeacon> CREATOR = new Parcelable.Creator<AppleBeacon>() {
        @Override
        public AppleBeacon createFromParcel(Parcel in) {
            return new AppleBeacon(in);
        }

        @Override
        public AppleBeacon[] newArray(int size) {
            return new AppleBeacon[size];
        }
    };

    @Override
    public String generateId() {
        // The id comes from uuid, major and minor, which stay null unless initAppleFormat found
        // exactly three identifiers.
        return BleUtils.generateBeaconId(uuid, major, minor);
    }

    @PlaceField private TelemetryData telemetry;
    @Override
    public int describeContents() {
        return 0;
    }
    @PlaceField private String uuid;
    @PlaceField private String major;
    @PlaceField private String minor;
    @PlaceField private final Technology.TYPE type = Technology.TYPE.BEACON;
    private PlaceProximity.PLACE_PROXIMITY proximity;

    protected AppleBeacon() {
        super();
    }

    /**
     * Only base fields come from the parcel; identifiers and telemetry are rebuilt from them
     * rather than read back.
     */
    protected AppleBeacon(Parcel in) {
        super(in);
        initAppleFormat();
    }

    public AppleBeacon(org.altbeacon.beacon.Beacon beacon) {
        this.mBluetoothAddress = beacon.getBluetoothAddress();
        this.mIdentifiers = beacon.getIdentifiers();
        this.mBeaconTypeCode = beacon.getBeaconTypeCode();
        this.mDataFields = beacon.getDataFields();
        this.mExtraDataFields = beacon.getExtraDataFields();
        this.mDistance = beacon.getDistance();
        this.mRssi = beacon.getRssi();
        this.mTxPower = beacon.getTxPower();
        // Proximity is estimated from the copied distance, so mDistance must be assigned first.
        this.proximity = PlaceProximity.estimateProximity(mDistance);
        initAppleFormat();
    }

    public void initAppleFormat() {
        // Any other identifier count leaves uuid, major and minor as they were, yet telemetry is
        // still rebuilt.
        if(mIdentifiers.size() == 3) {
            this.uuid = mIdentifiers.get(0).toString();
            this.major = mIdentifiers.get(1).toString();
            this.minor = mIdentifiers.get(2).toString();
        }
        this.telemetry = new TelemetryData(this);
    }

    /**
     * Prefers data field 1 when at least two fields exist and it is nonzero, else field 0 when
     * nonzero, else 0; for example [5, 80] gives 80, [5, 0] gives 5 and [0] gives 0.
     */
    public long extractBatteryLevel() {
        if (this.mDataFields != null && this.mDataFields.size() != 0) {
            if (this.mDataFields.size() >= 2 && this.mDataFields.get(1) != 0) {
                return this.mDataFields.get(1);
            } else if (this.mDataFields.get(0) != 0) {
                return this.mDataFields.get(0);
            }
        }

        return 0L;
    }

    public TelemetryData getTelemetry() {
        return this.telemetry;
    }

    @Override
    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getMajor() {
        return this.major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    @Override
    public String getMinor() {
        return this.minor;
    }

    @Override
    public int getRssi() {
        return this.mRssi;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public Technology.TYPE getType() {
        return this.type;
    }

    public PlaceProximity.PLACE_PROXIMITY getProximity() {
        return this.proximity;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Two objects are equal when their toString results match, whatever the other object's
        // class.
        return this.toString().equals(obj.toString());
    }

    public int getMfgReserved() {
        // Needs at least one data field; an empty list makes get(0) throw.
        return mDataFields.get(0).intValue();
    }


    public static class Builder extends org.altbeacon.beacon.Beacon.Builder {
        public Builder() {
            super();
        }

        @Override
        public org.altbeacon.beacon.Beacon build() {
            // Wraps the built beacon in a new AppleBeacon via the copying constructor, which fills
            // identifiers, telemetry and proximity.
            return new AppleBeacon(super.build());
        }

        public Builder setMfgReserved(int mfgReserved) {
            // Replaces any existing data fields with the single given value, so it becomes field 0
            // for getMfgReserved.
            List<Long> dataFields = mBeacon.getDataFields();
            if (dataFields.size() != 0) {
                dataFields.clear();
            }
            dataFields.add((long)mfgReserved);
            return this;
        }

    }
}
