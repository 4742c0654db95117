package com.zenratec.connectplace.actions.inappaction.conditions;

import com.zenratec.connectplace.actions.inappaction.conditions.parameter.InAppActionConditionsParameter;
import com.zenratec.connectplace.actions.inappaction.conditions.parameter.InAppActionConditionsParameterProximity;
import com.zenratec.connectplace.actions.model.PlaceInAppAction;
import com.zenratec.connectplace.common.content.PlaceProximity;
import com.zenratec.connectplace.common.utils.Logger;

/**
 * Check if proximity is valid for action depending on proximity.
 * <p/>
 * You need to stay in the action proximity X more time to perform action
 * You need to change of proximity Y more time to reset action even if has not been done.
 */
public class InAppActionConditionsEqual extends InAppActionConditionsDefault {

    /**
     * Tag for log
     */
    public static final String TAG = "InAppActionConditionsEqual";

    /**
     * Defaults give a hysteresis: a valid condition stays valid for up to 8 counted updates of the
     * same run outside the action proximity. An invalid one needs more than 3 counted updates
     * inside it.
     */
    private static final int MAX_COUNT_PROXIMITY_TO_RESET = 8;
    public static final String EQUAL_CONDITIONS_KEY = "=";
    private static final int MAX_COUNT_PROXIMITY_BEFORE_ACTION = 3;

    /**
     * Count of updates out of the action proximity above which a valid condition becomes invalid
     */
    private final int maxCountProximityToReset;

    /**
     * Count of updates in the action proximity above which the condition becomes valid
     */
    private final int maxCountProximityBeforeAction;

    /**
     * Constructor with default parameters
     */
    public InAppActionConditionsEqual() {
        this(MAX_COUNT_PROXIMITY_TO_RESET, MAX_COUNT_PROXIMITY_BEFORE_ACTION);
    }

    public InAppActionConditionsEqual(int maxCountProximityToReset, int maxCountProximityBeforeAction) {
        super();
        this.maxCountProximityToReset = maxCountProximityToReset;
        this.maxCountProximityBeforeAction = maxCountProximityBeforeAction;
    }

    public boolean isInProximityForAction(PlaceInAppAction placeInAppAction) {
        // A null current proximity counts as out of proximity, so it breaks a run of in-proximity
        // updates.
        if (placeInAppAction.getPlaceProximity() == null) {
            return false;
        }
        PlaceProximity.PLACE_PROXIMITY currentProximity = placeInAppAction.getPlaceProximity();
        PlaceProximity.PLACE_PROXIMITY desiredProximity = placeInAppAction.getActionProximity();
        Logger.d(TAG, "%1$s - currentProx: %2$s - desiredProx: %3$s", placeInAppAction.getPlaceId(), currentProximity, desiredProximity);
        // Exact match only, so a desired UNKNOWN matches a current UNKNOWN here, unlike the
        // subclasses.
        return currentProximity == desiredProximity;
    }

    @Override
    public Class<? extends InAppActionConditionsParameter> getInAppActionParameterClass() {
        return InAppActionConditionsParameterProximity.class;
    }

    /**
     * The condition becomes valid after enough updates in the action proximity
     * and stays valid until enough updates out of it.
     */
    @Override
    public boolean isConditionValid(InAppActionConditionsParameter parameter) {
        // The parameter must be the class returned by getInAppActionParameterClass. Any other type
        // throws ClassCastException.
        InAppActionConditionsParameterProximity conditionsParameterProximity = (InAppActionConditionsParameterProximity) parameter;
        Logger.d(TAG, "%1$s - isConditionValid: %2$b - countSameProx: %3$d - maxCountProxToReset: %4$d- maxCountProxBeforeReset %5$d - isInProximityForActions: %6$b",parameter.getPlaceInAppAction().getPlaceId(), parameter.isConditionValid(), conditionsParameterProximity.getCountSameProximity(), maxCountProximityToReset, maxCountProximityBeforeAction, conditionsParameterProximity.isInProximityForAction());
        // Both branches compare the count of the current run, whether that run is inside or
        // outside the action proximity.
        if (conditionsParameterProximity.isConditionValid()) {
            // If the conditions is valid
            // The condition remains valid while in the action proximity, or while the count of same proximity is not above MAX
            return conditionsParameterProximity.getCountSameProximity() <= this.maxCountProximityToReset || conditionsParameterProximity.isInProximityForAction();
        } else {
            // If previous condition is false means that action has not been done yet
            // Condition will be valid when in the action proximity and the count of same proximity is above MIN
            return conditionsParameterProximity.getCountSameProximity() > this.maxCountProximityBeforeAction && conditionsParameterProximity.isInProximityForAction();
        }
    }

    @Override
    public void updateInAppActionConditionsParameter(InAppActionConditionsParameter parameter) {
        // Proximity and count are refreshed before super runs, because super's isConditionValid
        // reads both.
        if (parameter instanceof InAppActionConditionsParameterProximity) {
            InAppActionConditionsParameterProximity parameterProximity = (InAppActionConditionsParameterProximity) parameter;
            parameterProximity.setInProximityForAction(updateIsInProximityForAction(parameterProximity));
        }
        super.updateInAppActionConditionsParameter(parameter);
    }

    /**
     * Checks whether the place is in the action proximity and updates the count of same proximity.
     *
     * @param parameter the parameter of the condition
     * @return true if the place is in the action proximity
     */
    public boolean updateIsInProximityForAction(InAppActionConditionsParameterProximity parameter) {
        final boolean isInProximity = isInProximityForAction(parameter.getPlaceInAppAction());
        // Compares against the previous update's result before the caller overwrites it with the
        // return value. Any change restarts the count.
        if (parameter.isInProximityForAction() == isInProximity) {
            // We are staying in same proximity, we increase the count
            parameter.increaseCountSameProximity();
        } else {
            //Place proximity has changed
            parameter.countSameProximityReset();
        }
        return isInProximity;
    }

    @Override
    public String toString() {
        return "InAppActionConditionsEqual [ maxCountProximityToReset=" + maxCountProximityToReset + ", maxCountProximityBeforeAction=" + maxCountProximityBeforeAction + " ]";
    }

    @Override
    public String getConditionsKey() {
        return EQUAL_CONDITIONS_KEY;
    }
}
