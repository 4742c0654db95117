/*
 * Watches the places reported nearby, keeps only the beacon ones, and sends a beacon log through
 * the logs manager whenever that beacon set differs from the set seen at the last logged report.
 * The last list sent is held in a field, so repeated identical reports produce no new log.
 */
package com.zenratec.util.adtag.detection.analytics.loggenerator;

import android.support.annotation.NonNull;

import com.zenratec.adtag.analytics.AdtagLogsManager;
import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.PlaceBeacon;
import com.zenratec.connectplace.common.content.detection.PlaceInProximity;
import com.zenratec.connectplace.common.utils.ListUtils;
import com.zenratec.util.adtag.detection.analytics.model.AdtagLogBeacon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LogGeneratorBeaconsAround implements PlaceInProximity {

    private final AdtagLogsManager adtagLogsManager;
    /**
     * Beacons from the last report that produced a log; each new report is compared against it,
     * and it is replaced only when a log is sent.
     */
    private List<PlaceBeacon> previousList = new ArrayList<>();

    public LogGeneratorBeaconsAround(AdtagLogsManager adtagLogsManager) {
        this.adtagLogsManager = adtagLogsManager;
    }


    @Override
    public void placesInProximity(@NonNull List<Place> placesInProximity) {

        List<PlaceBeacon> currentList = extractPlacesBeacon(placesInProximity);
        if (!ListUtils.isEquals(previousList, currentList)) {
            adtagLogsManager.sendLog(new AdtagLogBeacon((Collection) currentList));
            previousList = currentList;
        }
    }

    /**
     * Filters by runtime type and keeps the input order; non-beacon places are dropped, and an
     * empty input gives an empty list.
     */
    private List<PlaceBeacon> extractPlacesBeacon(List<Place> places) {

        List<PlaceBeacon> placeBeacons = new ArrayList<>();
        for (Place place : places) {
            if (place instanceof PlaceBeacon) {
                placeBeacons.add((PlaceBeacon) place);
            }
        }
        return placeBeacons;
    }
}
