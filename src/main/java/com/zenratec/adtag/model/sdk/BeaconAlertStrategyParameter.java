/*
 * Tracks the state of one alert action: its status (waiting, in progress or done), a reset
 * deadline and two flags that callers set. Fields change only through the setters and the
 * actionIsDone and actionIsInProgress shortcuts, and the class makes no decisions of its own.
 * writeToParcel and readFromParcel must keep the same field order. Subclasses append their own
 * fields after calling super.
 */
package com.zenratec.adtag.model.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class BeaconAlertStrategyParameter implements Parcelable {

    /**
     * A new instance starts waiting for action. Only setActionStatus(null), or a parcel that
     * carries a null status, can leave this null.
     */
    private BeaconActionStatus actionStatus = BeaconActionStatus.WAITING_FOR_ACTION;
    /**
     * This value is only stored and parceled. It is 0 until set, and this class never compares it
     * with the clock.
     */
    private long maxTimeBeforeResetingActionDone;
    private boolean isConditionValid;
    private boolean isReadyForAction;

    public BeaconAlertStrategyParameter() {
    }

    /**
     * readFromParcel can be overridden, so when a subclass is unparceled this call already runs
     * the subclass's version and reads its extra fields too.
     */
    protected BeaconAlertStrategyParameter(Parcel in) {
        readFromParcel(in);
    }

    public BeaconActionStatus getActionStatus() {
        return actionStatus;
    }

    public void setActionStatus(BeaconActionStatus actionStatus) {
        this.actionStatus = actionStatus;
    }

    public void setIsConditionValid(boolean isSameBeacon) {
        this.isConditionValid = isSameBeacon;
    }

    public void actionIsDone() {
        actionStatus = BeaconActionStatus.DONE;
    }

    public void actionIsInProgress() {
        actionStatus = BeaconActionStatus.ACTION_IN_PROGRESS;
    }

    public boolean isConditionValid() {
        return isConditionValid;
    }

    public long getMaxTimeBeforeResetingActionDone() {
        return maxTimeBeforeResetingActionDone;
    }

    public void setMaxTimeBeforeResetingActionDone(long maxTimeBeforeResetingActionDone) {
        this.maxTimeBeforeResetingActionDone = maxTimeBeforeResetingActionDone;
    }

    public boolean isReadyForAction() {
        return isReadyForAction;
    }

    public void setIsReadyForAction(boolean isReadyForAction) {
        this.isReadyForAction = isReadyForAction;
    }
    //===============================================================================
    // Parcelable
    //===============================================================================
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BeaconAlertStrategyParameter> CREATOR = new Creator<BeaconAlertStrategyParameter>() {
        @Override
        public BeaconAlertStrategyParameter createFromParcel(Parcel in) {
            return new BeaconAlertStrategyParameter(in);
        }

        @Override
        public BeaconAlertStrategyParameter[] newArray(int size) {
            return new BeaconAlertStrategyParameter[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum name travels as a string, or as null when there is no status, and
        // readFromParcel restores it with valueOf. A name that no longer matches a constant throws
        // IllegalArgumentException on reading.
        dest.writeString(actionStatus == null ? null : actionStatus.toString());
        dest.writeLong(maxTimeBeforeResetingActionDone);
        // Booleans travel as 1 or 0, and reading treats only 1 as true.
        dest.writeInt(isConditionValid ? 1 : 0);
        dest.writeInt(isReadyForAction ? 1 : 0);
    }

    public void readFromParcel(Parcel source) {
        String s = source.readString();
        actionStatus = s == null ? null : BeaconActionStatus.valueOf(s);
        maxTimeBeforeResetingActionDone = source.readLong();
        isConditionValid = source.readInt() == 1;
        isReadyForAction = source.readInt() == 1;
    }
    //===============================================================================
    // Nested types
    //===============================================================================

    public enum BeaconActionStatus {
        DONE, ACTION_IN_PROGRESS, WAITING_FOR_ACTION
    }

    public enum BeaconRemoveStatus {
        BEACON_EXIT, CONDITION_INVALID
    }
}
