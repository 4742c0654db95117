package com.zenratec.connectplace.geodetection.model.interfaces;

/**
 * The engine keeps the registered callback and notifies it when the foreground notification
 * finishes.
 */
public interface ForegroundNotificationCallbackRegister {

    /**
     * Used to register the ForegroundNotificationCallback in Geodetection engine,
     * This callback will be notified when the Foreground notification will be finished.
     * @param foregroundNotificationCallback
     */
    void registerForegroundNotificationCallback(ForegroundNotificationCallback foregroundNotificationCallback) ;
}
