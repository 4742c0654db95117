/*
 * Adds two fields to the per-action state: an int counter and a proximity flag. The counter starts
 * at 0 and changes only by steps of one or a reset to 0. The flag starts false and changes only
 * through its setter.
 */
package com.zenratec.connectplace.actions.inappaction.conditions.parameter;

import com.zenratec.connectplace.actions.model.PlaceInAppAction;

/**
 * {@hide}
 */
public class InAppActionConditionsParameterProximity extends InAppActionConditionsParameter {
    private int countSameProximity;
    private boolean isInProximityForAction;

    public InAppActionConditionsParameterProximity(PlaceInAppAction placeInAppAction) {
        super(placeInAppAction);
    }

    public void increaseCountSameProximity() {
        // No upper bound is checked: after three calls with no reset the count reads 3, and
        // countSameProximityReset sets it back to 0.
        countSameProximity++;
    }

    public void countSameProximityReset() {
        countSameProximity = 0;
    }

    public int getCountSameProximity() {
        return countSameProximity;
    }

    public boolean isInProximityForAction() {
        return isInProximityForAction;
    }

    public void setInProximityForAction(boolean isInProximityForAction) {
        this.isInProximityForAction = isInProximityForAction;
    }

    @Override
    public String toString() {
        // Appends its own fields on a new tab-indented line after the parent's text, so the output
        // spans two lines.
        return super.toString() + "\n\tInAppActionConditionsParameterProximity [ countSameProximity=" + countSameProximity +
                ", isInProximityForAction=" + isInProximityForAction + " ]";
    }
}
