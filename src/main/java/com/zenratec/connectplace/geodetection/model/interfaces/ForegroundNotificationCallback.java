package com.zenratec.connectplace.geodetection.model.interfaces;

/**
 * Implementations receive the end of the foreground notification and any custom timeout. Both
 * times are passed in by the caller.
 */
public interface ForegroundNotificationCallback {

    /**
     * Called at the Geodetection engine to notify,  if the foreground notification is finished.
     * @param duration : how long the foreground notification was shown.
     */
    void onForegroundNotificationStop(long duration);

    /**
     * Called when a custom timeout for the foreground notification is reached
     * @param notificationTimeoutTime : Time when the timeout has been arrived
     */
    void onTimeoutReached(long notificationTimeoutTime);
}
