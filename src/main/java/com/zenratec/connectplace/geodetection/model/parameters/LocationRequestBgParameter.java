/*
 * Holds the background location request settings: one update interval per power level, plus a
 * desired minimum distance between updates. Values come from built-in defaults, constructor
 * arguments, a shared-preferences store or a Parcel, and save writes four of them back to that
 * store so the Context constructor can reload them. The no-power interval is never persisted or
 * passed in, so outside a Parcel it is always the 350000 ms default. The static
 * getAccuracyTimeInterval maps a GPSAccuracy to the default intervals only.
 */
package com.zenratec.connectplace.geodetection.model.parameters;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.common.utils.dataholder.DataHolderSharedPreferences;
import com.zenratec.connectplace.geodetection.model.GPSAccuracy;

public class LocationRequestBgParameter implements Parcelable {
    private static final String TAG = "LocationRequestBgParams";

    /**
     * timeInterval in ms for different accuracies
     */
    private long noPowerAccuracyIntervalInMs;
    private long lowAccuracyIntervalInMs;
    private long mediumAccuracyIntervalInMs;
    private long highAccuracyIntervalInMs;
    /**
     * Saved and reloaded alongside the low, medium and high intervals.
     */
    private float desiredMinIntervalDistance;

    /**
     * Set only by the Parcel constructor and otherwise 0; it travels through writeToParcel with
     * the other fields.
     */
    private long expirationTime;

    /**
     * Final parameters
     */
    public static final long DEFAULT_NO_POWER_ACCURACY_INTERVAL_IN_MILLIS = 350000;
    /**
     * The defaults shorten as power rises: no power 350 s, low 71 s, medium 23 s, high 7 s, so
     * high power updates 50 times as often as no power.
     */
    public static final long DEFAULT_LOW_ACCURACY_INTERVAL_IN_MILLIS = 71000;
    public static final long DEFAULT_MEDIUM_ACCURACY_INTERVAL_IN_MILLIS = 23000;
    public static final long DEFAULT_HIGH_ACCURACY_INTERVAL_IN_MILLIS = 7000;
    public static final float DEFAULT_DESIRED_MIN_INTERVAL_DISTANCE = 15.0f;


    // Preference keys
    private static final String KEY_PARAMS_FOR_OREO = "com.zenratec.connectplace.geodetection.parameters.oreo";
    private static final String KEY_DESIRED_MIN_INTERVAL_DISTANCE = "com.zenratec.connectplace.geodetection.parameters.minDistanceInterval";
    private static final String KEY_LOW_ACCURACY_INTERVAL_IN_MS = "com.zenratec.connectplace.geodetection.parameters.lowPower";
    private static final String KEY_MEDIUM_ACCURACY_INTERVAL_IN_MS = "com.zenratec.connectplace.geodetection.parameters.mediumPower";
    private static final String KEY_HIGH_ACCURACY_INTERVAL_IN_MS = "com.zenratec.connectplace.geodetection.parameters.highPower";

    public LocationRequestBgParameter() {
        this.noPowerAccuracyIntervalInMs = DEFAULT_NO_POWER_ACCURACY_INTERVAL_IN_MILLIS;
        this.lowAccuracyIntervalInMs = DEFAULT_LOW_ACCURACY_INTERVAL_IN_MILLIS;
        this.mediumAccuracyIntervalInMs = DEFAULT_MEDIUM_ACCURACY_INTERVAL_IN_MILLIS;
        this.highAccuracyIntervalInMs = DEFAULT_HIGH_ACCURACY_INTERVAL_IN_MILLIS;
        this.desiredMinIntervalDistance = DEFAULT_DESIRED_MIN_INTERVAL_DISTANCE;
    }

    /**
     * The no-power interval is not a parameter here and stays at its default.
     */
    public LocationRequestBgParameter(long lowAccuracyIntervalInMs, long mediumAccuracyIntervalInMs, long highAccuracyIntervalInMs, float desiredMinIntervalDistance) {
        this.noPowerAccuracyIntervalInMs = DEFAULT_NO_POWER_ACCURACY_INTERVAL_IN_MILLIS;
        this.lowAccuracyIntervalInMs = lowAccuracyIntervalInMs;
        this.mediumAccuracyIntervalInMs = mediumAccuracyIntervalInMs;
        this.highAccuracyIntervalInMs = highAccuracyIntervalInMs;
        this.desiredMinIntervalDistance = desiredMinIntervalDistance;
    }

    public LocationRequestBgParameter(Context context) {
        // Each read supplies the matching default as its fallback value, while the no-power
        // interval is never read, only set to its default.
        final DataHolder dataHolder = new DataHolderSharedPreferences(context, KEY_PARAMS_FOR_OREO);
        this.noPowerAccuracyIntervalInMs = DEFAULT_NO_POWER_ACCURACY_INTERVAL_IN_MILLIS;
        this.lowAccuracyIntervalInMs = dataHolder.getLong(KEY_LOW_ACCURACY_INTERVAL_IN_MS, DEFAULT_LOW_ACCURACY_INTERVAL_IN_MILLIS);
        this.mediumAccuracyIntervalInMs = dataHolder.getLong(KEY_MEDIUM_ACCURACY_INTERVAL_IN_MS, DEFAULT_MEDIUM_ACCURACY_INTERVAL_IN_MILLIS);
        this.highAccuracyIntervalInMs = dataHolder.getLong(KEY_HIGH_ACCURACY_INTERVAL_IN_MS, DEFAULT_HIGH_ACCURACY_INTERVAL_IN_MILLIS);
        this.desiredMinIntervalDistance = dataHolder.getFloat(KEY_DESIRED_MIN_INTERVAL_DISTANCE, DEFAULT_DESIRED_MIN_INTERVAL_DISTANCE);

    }

    /**
     * Writes the low, medium and high intervals and the minimum distance under the same keys the
     * Context constructor reads, then calls apply; the no-power interval and expirationTime are
     * not written.
     */
    public void save(Context context) {
        final DataHolder dataHolder = new DataHolderSharedPreferences(context, KEY_PARAMS_FOR_OREO);
        dataHolder.putLong(KEY_LOW_ACCURACY_INTERVAL_IN_MS, lowAccuracyIntervalInMs);
        dataHolder.putLong(KEY_MEDIUM_ACCURACY_INTERVAL_IN_MS, mediumAccuracyIntervalInMs);
        dataHolder.putLong(KEY_HIGH_ACCURACY_INTERVAL_IN_MS, highAccuracyIntervalInMs);
        dataHolder.putFloat(KEY_DESIRED_MIN_INTERVAL_DISTANCE, desiredMinIntervalDistance);
        dataHolder.apply();
    }

    public long getLowAccuracyIntervalInMs() {
        return lowAccuracyIntervalInMs;
    }

    public long getMediumAccuracyIntervalInMs() {
        return mediumAccuracyIntervalInMs;
    }

    public long getHighAccuracyIntervalInMs() {
        return highAccuracyIntervalInMs;
    }

    public long getNoPowerAccuracyIntervalInMs() {
        return noPowerAccuracyIntervalInMs;
    }

    public float getDesiredMinIntervalDistance() {
        return desiredMinIntervalDistance;
    }


    /**
     * Returns the timeInterval for the given accuracy
     *
     * @param gpsAccuracy      the accuracy of the GPS
     * @return                 the timeInterval in ms
     */
    public static long getAccuracyTimeInterval(GPSAccuracy gpsAccuracy) {
        Log.d(TAG,"gpsAccuracy: " + gpsAccuracy);
        // Uses only the static defaults, never an instance's configured or saved intervals: MEDIUM
        // returns 23000 even if mediumAccuracyIntervalInMs holds 30000. A null gpsAccuracy is
        // logged as null and then makes the switch throw NullPointerException.
        switch (gpsAccuracy) {
            case NO_POWER:
                return DEFAULT_NO_POWER_ACCURACY_INTERVAL_IN_MILLIS;
            case LOW:
                return DEFAULT_LOW_ACCURACY_INTERVAL_IN_MILLIS;
            case MEDIUM:
                return DEFAULT_MEDIUM_ACCURACY_INTERVAL_IN_MILLIS;
            case HIGH:
                return DEFAULT_HIGH_ACCURACY_INTERVAL_IN_MILLIS;
            // No current constant reaches this branch, since all four are listed; it falls back to
            // the no-power interval.
            default:
                return DEFAULT_NO_POWER_ACCURACY_INTERVAL_IN_MILLIS;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes six values in a fixed order that the Parcel constructor reads back identically;
        // changing one side alone misreads every later field.
        dest.writeLong(noPowerAccuracyIntervalInMs);
        dest.writeLong(lowAccuracyIntervalInMs);
        dest.writeLong(mediumAccuracyIntervalInMs);
        dest.writeLong(highAccuracyIntervalInMs);
        dest.writeFloat(desiredMinIntervalDistance);
        dest.writeLong(expirationTime);
    }

    public static final Creator<LocationRequestBgParameter> CREATOR = new Creator<LocationRequestBgParameter>() {
        @Override
        public LocationRequestBgParameter createFromParcel(Parcel in) {
            return new LocationRequestBgParameter(in);
        }

        @Override
        public LocationRequestBgParameter[] newArray(int size) {
            return new LocationRequestBgParameter[size];
        }
    };

    /**
     * Restores all six fields, including noPowerAccuracyIntervalInMs and expirationTime, which no
     * other constructor takes from outside.
     */
    protected LocationRequestBgParameter(Parcel in) {
        noPowerAccuracyIntervalInMs = in.readLong();
        lowAccuracyIntervalInMs = in.readLong();
        mediumAccuracyIntervalInMs = in.readLong();
        highAccuracyIntervalInMs = in.readLong();
        desiredMinIntervalDistance = in.readFloat();
        expirationTime = in.readLong();
    }
}
