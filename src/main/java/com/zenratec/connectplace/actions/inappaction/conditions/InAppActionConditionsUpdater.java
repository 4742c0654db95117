package com.zenratec.connectplace.actions.inappaction.conditions;

import com.zenratec.connectplace.actions.inappaction.conditions.parameter.InAppActionConditionsParameter;
import com.zenratec.connectplace.actions.inappaction.enums.InAppActionActionStatus;

/**
 * Moves the parameter of an action on at each detection of its place.
 */
public interface InAppActionConditionsUpdater {

    void updateInAppActionConditionsParameter(InAppActionConditionsParameter parameter);

    long updateMaxTimeBeforeActionDoneReset(InAppActionConditionsParameter parameter);

    InAppActionActionStatus updateInAppActionActionStatus(InAppActionConditionsParameter parameter);
}
