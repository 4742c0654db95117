/*
 * Holds the changeable state kept for one in-app action: two flags, a long reset value and a
 * status, next to the action it was built for. The status starts at WAITING_FOR_ACTION. It changes
 * only through the two transition methods or the general setter. The setter accepts any value at
 * any time.
 */
package com.zenratec.connectplace.actions.inappaction.conditions.parameter;

import com.zenratec.connectplace.actions.inappaction.enums.InAppActionActionStatus;
import com.zenratec.connectplace.actions.model.PlaceInAppAction;

/**
 * {@hide}
 */
public class InAppActionConditionsParameter {
    /**
     * Both flags start false and maxTimeBeforeActionDoneReset starts at 0 until a setter changes
     * them. This class never reads them itself; callers decide what they mean.
     */
    private boolean isReadyForAction;
    private boolean isConditionValid;
    private long maxTimeBeforeActionDoneReset;
    private InAppActionActionStatus inAppActionActionStatus;

    /**
     * Set only by the constructor and no setter replaces it, so each parameter object stays tied
     * to the one action it was created for.
     */
    private PlaceInAppAction placeInAppAction;

    public InAppActionConditionsParameter(PlaceInAppAction placeInAppAction) {
        this.placeInAppAction = placeInAppAction;
        // Every new instance begins in the waiting state, so the status is never null unless null
        // is passed to setInAppActionActionStatus.
        inAppActionActionStatus = InAppActionActionStatus.WAITING_FOR_ACTION;
    }

    /**
     * Set the status of the action to  {@link InAppActionActionStatus#ACTION_IN_PROGRESS}
     */
    public void actionIsInProgress() {
        this.inAppActionActionStatus = InAppActionActionStatus.ACTION_IN_PROGRESS;
    }

    /**
     * Set the status of the action to {@link InAppActionActionStatus#DONE}
     */
    public void actionIsDone() {
        this.inAppActionActionStatus = InAppActionActionStatus.DONE;
    }

    public long getMaxTimeBeforeActionDoneReset() {
        return maxTimeBeforeActionDoneReset;
    }

    public InAppActionActionStatus getActionStatus() {
        return inAppActionActionStatus;
    }

    public boolean isReadyForAction() {
        return isReadyForAction;
    }

    public boolean isConditionValid() {
        return isConditionValid;
    }

    public void setReadyForAction(boolean isReadyForAction) {
        this.isReadyForAction = isReadyForAction;
    }

    public void setConditionValid(boolean isConditionValid) {
        this.isConditionValid = isConditionValid;
    }

    public void setMaxTimeBeforeActionDoneReset(long maxTimeBeforeActionDoneReset) {
        this.maxTimeBeforeActionDoneReset = maxTimeBeforeActionDoneReset;
    }

    /**
     * Unlike actionIsInProgress and actionIsDone, this applies no order: it can, for example, move
     * a DONE action straight back to WAITING_FOR_ACTION.
     */
    public void setInAppActionActionStatus(InAppActionActionStatus inAppActionActionStatus) {
        this.inAppActionActionStatus = inAppActionActionStatus;
    }

    public PlaceInAppAction getPlaceInAppAction() { return placeInAppAction; }

    @Override
    public String toString() {
        // The action itself is left out of this text, so objects built for different actions can
        // print identically.
        return "InAppActionConditionsParameter [ isReadyForAction=" + isReadyForAction
                + ", isConditionValid="
                + isConditionValid
                + ", maxTimeBeforeActionDoneReset="
                + maxTimeBeforeActionDoneReset
                + ", inAppActionActionStatus="
                + inAppActionActionStatus
                + " ]";
    }
}
