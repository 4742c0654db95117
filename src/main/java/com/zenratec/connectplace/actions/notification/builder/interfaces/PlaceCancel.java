package com.zenratec.connectplace.actions.notification.builder.interfaces;

/**
 * Told when a displayed content is withdrawn, e.g. its notification cancelled.
 */
public interface PlaceCancel {

    /**
     * @param contentId the id of what was withdrawn (the notification id for notifications)
     */
    void onPlaceContentCanceled(int contentId);
}
