/*
 * Extends the alert state with proximity tracking. It keeps the last proximity seen, a counter of
 * equal readings that callers drive through countSameProximityPlusOne and countSameProximityReset,
 * and the proximity at which the last action completed. actionIsDone closes an action by zeroing
 * the counter and copying lastProximity into currentActionProximity.
 */
package com.zenratec.adtag.model.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratec.util.BEACON_PROXIMITY;

public class BeaconAlertStrategyParameterProximity extends BeaconAlertStrategyParameter {

    /**
     * These fields carry no initializers. The Parcel constructor fills them from inside super(in),
     * and any initializer would run afterwards and overwrite the values just read.
     */
    private BEACON_PROXIMITY lastProximity;
    private int countSameProximity;
    private BEACON_PROXIMITY currentActionProximity;
    /**
     * This flag is not written to the parcel, so an unparceled copy has it false.
     */
    private boolean isInProximityForAction;

    public BeaconAlertStrategyParameterProximity() {
        setActionStatus(BeaconActionStatus.WAITING_FOR_ACTION);
    }

    protected BeaconAlertStrategyParameterProximity(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields come first, then the counter, then the current and last proximity, in the
        // same order that readFromParcel reads them.
        super.writeToParcel(dest, flags);
        dest.writeInt(countSameProximity);
        dest.writeString(currentActionProximity == null ? null : currentActionProximity.toString());
        dest.writeString(lastProximity == null ? null : lastProximity.toString());
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        countSameProximity = source.readInt();
        String sc = source.readString();
        currentActionProximity = sc == null ? null : BEACON_PROXIMITY.valueOf(sc);
        String sl = source.readString();
        lastProximity = sl == null ? null : BEACON_PROXIMITY.valueOf(sl);
    }

    public boolean isInProximityForAction() {
        return isInProximityForAction;
    }

    public void setIsInProximityForAction(boolean isInProximityForAction) {
        this.isInProximityForAction = isInProximityForAction;
    }

    public int getCountSameProximity() {
        return countSameProximity;
    }

    public void countSameProximityPlusOne() {
        countSameProximity++;
    }

    public void countSameProximityReset() {
        countSameProximity = 0;
    }

    public BEACON_PROXIMITY getLastProximity() {
        return lastProximity;
    }

    public void setLastProximity(BEACON_PROXIMITY lastProximity) {
        this.lastProximity = lastProximity;
    }

    public BEACON_PROXIMITY getCurrentActionProximity() {
        return currentActionProximity;
    }

    @Override
    public void actionIsDone() {
        super.actionIsDone();
        countSameProximity = 0;
        // Example: after setLastProximity(NEAR) and a count of 3, this leaves the count at 0 and
        // the current action proximity at NEAR.
        currentActionProximity = lastProximity;
    }

    /**
     * Android looks up CREATOR on the concrete class, so this field makes a parceled instance come
     * back as this subclass rather than the parent.
     */
    public static final Creator<BeaconAlertStrategyParameterProximity> CREATOR = new Creator<BeaconAlertStrategyParameterProximity>() {
        @Override
        public BeaconAlertStrategyParameterProximity createFromParcel(Parcel in) {
            return new BeaconAlertStrategyParameterProximity(in);
        }

        @Override
        public BeaconAlertStrategyParameterProximity[] newArray(int size) {
            return new BeaconAlertStrategyParameterProximity[size];
        }
    };
}
