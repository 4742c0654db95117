/*
 * Logs the display of in-app actions. When the shown content is an in-app action, it picks an
 * alert sub-type from the content's current technology, builds a beacon or location log depending
 * on the place type, sends it, and then asks the manager to push logs at once. Other kinds of
 * displayed content are ignored.
 */
package com.zenratec.util.adtag.detection.analytics.loggenerator;

import com.zenratec.adtag.analytics.AdtagLogsManager;
import com.zenratec.adtag.analytics.model.AdtagLog;
import com.zenratec.adtag.analytics.model.AdtagLogData;
import com.zenratec.adtag.model.sdk.AdtagContent;
import com.zenratec.connectplace.actions.model.PlaceInAppAction;
import com.zenratec.connectplace.actions.model.PlaceInformation;
import com.zenratec.connectplace.actions.notification.builder.interfaces.PlaceResult;
import com.zenratec.connectplace.common.content.PlaceBeacon;
import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.util.adtag.detection.analytics.model.AdtagLogBeacon;
import com.zenratec.util.adtag.detection.analytics.model.AdtagLogLocation;
import com.zenratec.util.adtag.detection.bridge.AdtagPlaceInformation;

public class LogGeneratorInAppActionCreation implements PlaceResult {

    private final AdtagLogsManager adtagLogsManager;

    public LogGeneratorInAppActionCreation(AdtagLogsManager adtagLogsManager) {
        this.adtagLogsManager = adtagLogsManager;
    }

    @Override
    public void onPlaceContentDisplayed(PlaceInformation placeInformation) {

        if (placeInformation instanceof PlaceInAppAction) {
            AdtagPlaceInformation adtagPlaceInformation = (AdtagPlaceInformation) placeInformation;

            final AdtagLogData.SUB_TYPE subType = determineSubType(adtagPlaceInformation);

            // Fallback used when the place is neither a beacon nor a location; it is a plain
            // mobile-app log built without the computed sub-type.
            AdtagLog adtagLog = new AdtagLog(AdtagLog.TYPE.app_mobile);

            if (adtagPlaceInformation.getPlace() instanceof PlaceBeacon) {
                adtagLog = new AdtagLogBeacon(subType, adtagPlaceInformation.getAdtagContent());
            }

            // Checked separately from the beacon case; if a place matched both types, the location
            // log would win because it is assigned last.
            if (adtagPlaceInformation.getPlace() instanceof PlaceLocation) {
                adtagLog = new AdtagLogLocation(subType, adtagPlaceInformation.getAdtagContent());
            }

            adtagLogsManager.sendLog(adtagLog);
            // Asks the manager to push queued logs at once, right after this one is queued.
            adtagLogsManager.pushLogsNow();
        }
    }

    /**
     * Geofence-zone content maps to the geofence alert sub-type; every other technology falls
     * through to the beacon alert sub-type.
     */
    private AdtagLogData.SUB_TYPE determineSubType(AdtagPlaceInformation adtagPlaceInformation) {

        AdtagContent adtagContent = adtagPlaceInformation.getAdtagContent();
        switch (adtagContent.getCurrentTechnology().getType()) {
            case GEOFENCE_ZONE:
                return AdtagLogData.SUB_TYPE.GEOFENCE_ZONE_ALERT;
            default:
                return AdtagLogData.SUB_TYPE.BEACON_ALERT;
        }
    }
}
