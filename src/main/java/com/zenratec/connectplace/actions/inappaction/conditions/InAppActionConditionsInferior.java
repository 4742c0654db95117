package com.zenratec.connectplace.actions.inappaction.conditions;

import com.zenratec.connectplace.actions.model.PlaceInAppAction;
import com.zenratec.connectplace.common.content.PlaceProximity;
import com.zenratec.connectplace.common.utils.Logger;

/**
 * Check if the current proximity is the action proximity or closer.
 * Use {@link InAppActionConditionsEqual} mechanism to ensure that:
 * - You need to stay in the asked proximity to delivery action (dwell proximity)
 */
public class InAppActionConditionsInferior extends InAppActionConditionsEqual {

    public static final String INFERIOR_CONDITIONS_KEY = "<=";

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

        // Closeness runs IMMEDIATE, NEAR, FAR. The current proximity passes when it is as close as
        // the desired one or closer. For example, desired NEAR accepts NEAR and IMMEDIATE. A
        // current UNKNOWN never passes, and any other desired value is treated as FAR.
        if (desiredProximity == PlaceProximity.PLACE_PROXIMITY.IMMEDIATE) {
            return currentProximity == PlaceProximity.PLACE_PROXIMITY.IMMEDIATE;
        }
        if (desiredProximity == PlaceProximity.PLACE_PROXIMITY.NEAR) {
            return currentProximity == PlaceProximity.PLACE_PROXIMITY.NEAR || currentProximity == PlaceProximity.PLACE_PROXIMITY.IMMEDIATE;
        }
        //We want to be in FAR proximity
        return currentProximity == PlaceProximity.PLACE_PROXIMITY.FAR || currentProximity == PlaceProximity.PLACE_PROXIMITY.NEAR || currentProximity == PlaceProximity.PLACE_PROXIMITY.IMMEDIATE;
    }

    @Override
    public String getConditionsKey() {
        return INFERIOR_CONDITIONS_KEY;
    }
}
