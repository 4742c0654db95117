package com.zenratec.connectplace.actions.inappaction.conditions;

import com.zenratec.connectplace.actions.inappaction.conditions.parameter.InAppActionConditionsParameter;

/**
 * Decides when an in-app action is shown. An action names its conditions by key (e.g. "=", "<=",
 * ">="), and the state of each action is kept in a parameter of the class the conditions ask for.
 */
public interface InAppActionConditions {

    /**
     * The class of the parameter to keep for each action. It needs a public constructor taking the
     * PlaceInAppAction.
     */
    Class<? extends InAppActionConditionsParameter> getInAppActionParameterClass();

    boolean isConditionValid(InAppActionConditionsParameter parameter);

    boolean isReadyForAction(InAppActionConditionsParameter parameter);

    String getConditionsKey();
}
