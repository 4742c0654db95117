package com.zenratec.connectplace.actions.model;

/**
 * A {@link PlaceNotification} displayed as a welcome notification, wrapping the notification to show.
 *
 * @param <MyPlaceNotification> The {@link PlaceNotification} to display as a Welcome Notification.
 */
public interface PlaceWelcomeNotification<MyPlaceNotification extends PlaceNotification> extends PlaceNotification {

    /**
     * Return the {@link MyPlaceNotification} to show as a welcome notification for this app.
     *
     * @return myNotification {@link MyPlaceNotification}
     */
    MyPlaceNotification getPlaceNotification();

    /**
     * Allow you to edit the current welcome notification already shown.
     *
     * @param placeNotification {@link MyPlaceNotification}
     */
    void updatePlaceNotification(MyPlaceNotification placeNotification);

    /**
     * Retrieve the minimum display time of the welcome notification.
     *
     * @return the minimum display time.
     */
    int getMinDisplayTime();
}
