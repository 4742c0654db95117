package com.zenratec.connectplace.actions.inappaction;

import com.zenratec.connectplace.actions.model.PlaceInAppAction;

/**
 * Set by the app on the InAppActionManager: it gets each in-app action whose conditions are met
 * and shows it.
 */
public interface InAppActionListener {

    void onInAppAction(PlaceInAppAction placeInAppAction);
}
