package com.zenratec.connectplace.actions.inappaction.conditions;

import com.zenratec.connectplace.actions.model.PlaceInAppAction;
import com.zenratec.connectplace.common.content.PlaceProximity;
import com.zenratec.connectplace.common.utils.Logger;

/**
 * Check if the current proximity is the action proximity or farther.
 * Use {@link InAppActionConditionsEqual} mechanism to ensure that:
 * - You need to stay in the asked proximity to delivery action (dwell proximity)
 */
public class InAppActionConditionsSuperior extends InAppActionConditionsEqual {

    public static final String SUPERIOR_CONDITIONS_KEY = ">=";

    @Override
    public boolean isInProximityForAction(PlaceInAppAction placeInAppAction) {
        if (placeInAppAction.getPlaceProximity() == null) {
            return false;
        }
        PlaceProximity.PLACE_PROXIMITY currentProximity = placeInAppAction.getPlaceProximity();
        PlaceProximity.PLACE_PROXIMITY desiredProximity = placeInAppAction.getActionProximity();
        Logger.d(TAG, "%1$s - currentProx: %2$s - desiredProx: %3$s", placeInAppAction.getPlaceId(), currentProximity, desiredProximity);

        // A desired UNKNOWN never matches, even when the current proximity is UNKNOWN too.
        if (desiredProximity == PlaceProximity.PLACE_PROXIMITY.UNKNOWN) {
            return false;
        }

        // Closeness runs IMMEDIATE, NEAR, FAR. The current proximity passes when it is as far as
        // the desired one or farther. For example, desired NEAR accepts NEAR and FAR, and desired
        // IMMEDIATE accepts any known proximity. A current UNKNOWN never passes.
        if (desiredProximity == PlaceProximity.PLACE_PROXIMITY.IMMEDIATE) {
            return currentProximity == PlaceProximity.PLACE_PROXIMITY.IMMEDIATE || currentProximity == PlaceProximity.PLACE_PROXIMITY.FAR || currentProximity == PlaceProximity.PLACE_PROXIMITY.NEAR;
        }
        if (desiredProximity == PlaceProximity.PLACE_PROXIMITY.NEAR) {
            return currentProximity == PlaceProximity.PLACE_PROXIMITY.NEAR || currentProximity == PlaceProximity.PLACE_PROXIMITY.FAR;
        }
        //We want to be in FAR proximity
        return currentProximity == PlaceProximity.PLACE_PROXIMITY.FAR;
    }

    @Override
    public String getConditionsKey() {
        return SUPERIOR_CONDITIONS_KEY;
    }
}
