/*
 * Gson reads the "beacon" settings object into this class, and each field name matches a JSON key.
 * Because there is no no-arg constructor, Gson creates instances without running the constructor,
 * so absent keys leave objects null, booleans false and the delay 0.
 */
package com.zenratec.util.adtag.detection.model.setup;

import java.util.List;

public class BeaconSdkSetup {


    /**
     * UUIDs that BeaconSdkUpdater passes into BeaconDetectionParameter.
     */
    private List<String> uuids;
    private AndroidSetup android;
    private NotificationSetup notifications;
    private WelcomeNotificationSetup welcomeNotifications;
    /**
     * The foreground and background flags feed RangingManagerBgFgParameter.
     */
    private boolean scanInForeground;
    private boolean scanInBackground;
    private int securityDelayBeforeDispatching;

    /**
     * Parameter order differs from field order: notifications and welcomeNotifications come before
     * android.
     */
    public BeaconSdkSetup(List<String> uuids, NotificationSetup notifications, WelcomeNotificationSetup welcomeNotifications, AndroidSetup android, boolean scanInForeground, boolean scanInBackground, int securityDelayBeforeDispatching) {
        this.uuids = uuids;
        this.android = android;
        this.notifications = notifications;
        this.welcomeNotifications = welcomeNotifications;
        this.scanInForeground = scanInForeground;
        this.scanInBackground = scanInBackground;
        this.securityDelayBeforeDispatching = securityDelayBeforeDispatching;
    }

    public List<String> getUuids() {
        return uuids;
    }

    public AndroidSetup getAndroid() {
        return android;
    }

    public NotificationSetup getNotifications() {
        return notifications;
    }

    public WelcomeNotificationSetup getWelcomeNotifications() {
        return welcomeNotifications;
    }

    public boolean isScanInForeground() {
        return scanInForeground;
    }

    public boolean isScanInBackground() {
        return scanInBackground;
    }

    public int getSecurityDelayBeforeDispatching() {
        return securityDelayBeforeDispatching;
    }
}
