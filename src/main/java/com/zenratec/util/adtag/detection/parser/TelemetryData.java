/*
 * Extracts beacon telemetry at construction, preferring the extra data fields (full TLM values)
 * and falling back to the plain data fields (battery only); with neither, type stays null and
 * every value is 0. The Parcel constructor must read values in the same order writeToParcel writes
 * them: type name, battery, temperature, frame count, uptime, version.
 */
package com.zenratec.util.adtag.detection.parser;

import android.os.Parcel;
import android.os.Parcelable;

import org.altbeacon.beacon.Beacon;
import com.zenratec.util.Log;

import java.util.List;

public class TelemetryData implements Parcelable {

    private static final String TAG = "TelemetryData";

    public enum TYPE {
        EDDYSTONE_TLM, BATTERY_LEVEL
    }

    public static final Parcelable.Creator<TelemetryData> CREATOR = new Parcelable.Creator<TelemetryData>() {
        @Override
        public TelemetryData createFromParcel(Parcel in) {
            return new TelemetryData(in);
        }

        @Override
        public TelemetryData[] newArray(int size) {
            return new TelemetryData[size];
        }
    };

    private long version;   // Beacon Version
    private long battery;   // Battery level
    private long temperature; // Beacon temperature
    private long nbFrames;  // frame count
    private long upTime;    // uptime

    private TYPE type;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Create Telemetry data from an eddystone TLM frame or from the battery level of the data fields
     *
     * @param beacon   Beacon receive
     */
    public TelemetryData(Beacon beacon) {
        // Any non-empty extra-data list wins, even when data fields are also present.
        if (beacon.getExtraDataFields() != null && beacon.getExtraDataFields().size() != 0) {
            extractEddystone(beacon);
        } else if(beacon.getDataFields() != null && beacon.getDataFields().size() != 0){
            extractBatteryLevel(beacon.getDataFields());
        }
    }


    private TelemetryData(Parcel in) {
        String typeName = in.readString();
        // A null type is written as a null string, so it reads back as null.
        type = typeName == null ? null : TYPE.valueOf(typeName);
        battery = in.readLong();
        temperature = in.readLong();
        nbFrames = in.readLong();
        upTime = in.readLong();
        version = in.readLong();
    }


    private void extractEddystone(Beacon beacon) {
        Log.d(TAG, "TLM Frame");
        this.type = TYPE.EDDYSTONE_TLM;

        List<Long> extraDataFields = beacon.getExtraDataFields();
        // Needs at least five extra data fields, read by position: version, battery, temperature,
        // frame count, uptime.
        this.version = extraDataFields.get(0);
        this.battery = extraDataFields.get(1);
        this.temperature = extraDataFields.get(2);
        this.nbFrames = extraDataFields.get(3);
        this.upTime = extraDataFields.get(4);
    }

    private void extractBatteryLevel(List<Long> dataFields) {
        this.type = TYPE.BATTERY_LEVEL;

        // With three or more fields and field 1 equal to 2070, the battery is field 2, as [0,
        // 2070, 95] gives 95; otherwise a nonzero field 0 is used, as [87] gives 87, else battery
        // stays 0.
        if(dataFields.size() >= 3 && dataFields.get(1) == 2070L) {  // Minew battery level
            Log.d(TAG, "battery from minew");
            this.battery = dataFields.get(2);
        } else if (dataFields.get(0) != 0) {  // Accent beacon
            Log.d(TAG, "battery from accent");
            this.battery = dataFields.get(0);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type == null ? null : type.toString());
        dest.writeLong(battery);
        dest.writeLong(temperature);
        dest.writeLong(nbFrames);
        dest.writeLong(upTime);
        dest.writeLong(version);
    }

}
