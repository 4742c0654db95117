package com.zenratec.connectplace.actions.notification.builder.interfaces;

import com.zenratec.connectplace.actions.model.PlaceInformation;

/**
 * Told each time a place content is shown to the user (notification or in-app action).
 */
public interface PlaceResult {

    void onPlaceContentDisplayed(PlaceInformation placeInformation);
}
