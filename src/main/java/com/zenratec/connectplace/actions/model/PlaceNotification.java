package com.zenratec.connectplace.actions.model;

/**
 * A {@link PlaceInformation} to be displayed as a notification.
 */
public interface PlaceNotification extends PlaceInformation {

    /**
     * Retrieve the delay attached to the notification.
     *
     * @return the delay.
     */
    public int getDelay();
}
