package com.zenratec.connectplace.actions.model;

import com.zenratec.connectplace.common.content.PlaceProximity;

/**
 * A {@link PlaceInformation} to be displayed as an in-app action.
 */
public interface PlaceInAppAction extends PlaceInformation {

    /**
     * Retrieve the action to be used in order to show the action.
     *
     * @return the action as String
     */
    String getAction();

    /**
     * Retrieve the proximity accepted in order to display the action.
     *
     * @return the proximity as {@link com.zenratec.connectplace.common.content.PlaceProximity.PLACE_PROXIMITY}
     */
    PlaceProximity.PLACE_PROXIMITY getActionProximity();

    /**
     * Retrieve the custom conditions of the action.
     *
     * @return the custom condition as String
     */
    String getCustomConditions();

    /**
     * Retrieve the default conditions of the action.
     *
     * @return the default condition as String
     */
    String getDefaultConditions();

    /**
     * Check if the action has custom to apply or not.
     *
     * @return true is it has custom conditions otherwise false
     */
    boolean hasCustomConditions();
}
