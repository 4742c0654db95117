/*
 * Logs every displayed Adtag notification. It chooses a sub-type from the content's current
 * technology and builds a location or beacon log from the notification's place. Location updates
 * are tracked alongside, so that location logs can include the latest known device position.
 * Welcome notifications are unwrapped to their inner notification before classification, and each
 * log is pushed immediately after sending.
 */
package com.zenratec.util.adtag.detection.analytics.loggenerator;

import android.support.annotation.Nullable;

import com.zenratec.adtag.analytics.AdtagLogsManager;
import com.zenratec.adtag.analytics.model.AdtagLog;
import com.zenratec.adtag.analytics.model.AdtagLogData;
import com.zenratec.adtag.model.sdk.AdtagContent;
import com.zenratec.connectplace.actions.model.PlaceInformation;
import com.zenratec.connectplace.actions.notification.builder.interfaces.PlaceResult;
import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.geodetection.model.LocationResult;
import com.zenratec.connectplace.geodetection.model.LocationWithContext;
import com.zenratec.connectplace.geodetection.model.interfaces.LocationCallback;
import com.zenratec.util.adtag.detection.analytics.model.AdtagLogBeacon;
import com.zenratec.util.adtag.detection.analytics.model.AdtagLogLocation;
import com.zenratec.util.adtag.detection.bridge.AdtagPlaceInformation;
import com.zenratec.util.adtag.detection.bridge.AdtagPlaceNotification;
import com.zenratec.util.adtag.detection.bridge.AdtagPlaceWelcomeNotification;

public class LogGeneratorNotificationCreation implements LocationCallback, PlaceResult {

    private static final String TAG = "LogGeneratorNotificationCreation";

    private final AdtagLogsManager adtagLogsManager;
    /**
     * Latest device position from location updates; it stays null until one arrives and is
     * attached only to location-place logs.
     */
    private LocationWithContext lastLocation;

    public LogGeneratorNotificationCreation(AdtagLogsManager adtagLogsManager) {

        this.adtagLogsManager = adtagLogsManager;
    }

    @Override
    public void onLocationUpdate(@Nullable LocationResult locationResult) {

        if (locationResult != null) {
            // A null result keeps the previous position instead of clearing it.
            lastLocation = new LocationWithContext(locationResult.getLastLocation());
        }
    }

    @Override
    public void onPlaceContentDisplayed(PlaceInformation placeInformation) {

        // Displayed content of any other type is ignored.
        if (placeInformation instanceof AdtagPlaceInformation) {

            AdtagLog adtagLog = computeAdtagLog((AdtagPlaceInformation) placeInformation);

            adtagLogsManager.sendLog(adtagLog);
            // Pushes queued logs at once after each notification log.
            adtagLogsManager.pushLogsNow();
        }
    }

    /**
     * Welcome notifications are classified and logged from their wrapped notification, so the log
     * describes the inner place and content rather than the wrapper.
     */
    private AdtagLog computeAdtagLog(AdtagPlaceInformation currentTag) {

        if (currentTag instanceof AdtagPlaceWelcomeNotification) {

            AdtagPlaceNotification placeNotification = ((AdtagPlaceWelcomeNotification) currentTag).getPlaceNotification();
            final AdtagLogData.SUB_TYPE welcomeNotificationSubType = determineWelcomeNotificationSubType(placeNotification);
            return generateAdtagLog(welcomeNotificationSubType, placeNotification);
        } else {

            final AdtagLogData.SUB_TYPE notificationSubType = determineNotificationSubType(currentTag);
            return generateAdtagLog(notificationSubType, currentTag);
        }
    }

    /**
     * Places that are not locations, including any unknown place type, produce a beacon log, and
     * only location logs get the last known position.
     */
    private AdtagLog generateAdtagLog(AdtagLogData.SUB_TYPE subType, AdtagPlaceInformation information) {

        if (information.getPlace() instanceof PlaceLocation) {
            return new AdtagLogLocation(subType, information.getAdtagContent(), lastLocation);
        } else {
            return new AdtagLogBeacon(subType, information.getAdtagContent());
        }
    }

    /**
     * Geofence zones map to the zone notification sub-type; any other technology yields the beacon
     * notification sub-type.
     */
    private AdtagLogData.SUB_TYPE determineNotificationSubType(AdtagPlaceInformation adtagPlaceNotification) {

        AdtagContent adtagContent = adtagPlaceNotification.getAdtagContent();
        switch (adtagContent.getCurrentTechnology().getType()) {
            case GEOFENCE_ZONE:
                return AdtagLogData.SUB_TYPE.GEOFENCE_ZONE_NOTIFICATION;
            default:
                return AdtagLogData.SUB_TYPE.BEACON_NOTIFICATION;
        }
    }

    private AdtagLogData.SUB_TYPE determineWelcomeNotificationSubType(AdtagPlaceInformation adtagPlaceNotification) {

        // Covers a wrapper with no inner notification or no content; either case logs a warning
        // and falls back to the beacon welcome sub-type.
        if (adtagPlaceNotification != null && adtagPlaceNotification.getAdtagContent() != null) {
            AdtagContent adtagContent = adtagPlaceNotification.getAdtagContent();
            switch (adtagContent.getCurrentTechnology().getType()) {
                case GEOFENCE_ZONE:
                    return AdtagLogData.SUB_TYPE.GEOFENCE_ZONE_WELCOME_NOTIFICATION;
                default:
                    return AdtagLogData.SUB_TYPE.BEACON_WELCOME_NOTIFICATION;
            }
        } else {
            Logger.w(TAG, "impossible to dertemine log type");
        }

        return AdtagLogData.SUB_TYPE.BEACON_WELCOME_NOTIFICATION;
    }
}
