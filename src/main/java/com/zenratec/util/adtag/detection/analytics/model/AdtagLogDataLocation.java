/*
 * Builds the log map for location-based detections. It holds a subtype, the detected content with
 * its place coordinates, distance and radius when present, and the user's own location when given.
 * Each group is written only if its input is non-null, so an entry may hold nothing but the
 * subtype.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLogData;
import com.zenratec.adtag.analytics.model.AdtagLogDataContent;
import com.zenratec.adtag.analytics.model.AdtagLogUtils;
import com.zenratec.adtag.model.sdk.AdtagContent;
import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.geodetection.model.LocationWithContext;

import java.util.HashMap;
import java.util.Map;

public class AdtagLogDataLocation extends AdtagLogDataContent {

    public static final String LOCATION = "location";

    public static final String USER_LOCATION = "user_location";


    /**
     * Passes null as the user location, so no user_location key is written.
     */
    public AdtagLogDataLocation(AdtagLogData.SUB_TYPE type, AdtagContent adtagContent) {
        this(type, adtagContent, null);
    }

    public AdtagLogDataLocation(AdtagLogData.SUB_TYPE subType, AdtagContent adtagContent, LocationWithContext userLocation) {
        put("subtype", subType);
        if (adtagContent != null) {
            convertLocationInformationToLog(adtagContent);
        }

        // The whole LocationWithContext object is stored as one value, not split into fields the
        // way the place location is.
        if (userLocation != null) {
            put(USER_LOCATION, userLocation);
        }
    }

    /**
     * Skips everything when the content has no information. Otherwise it copies the content fields
     * first, then reads the content's place as a PlaceLocation.
     */
    private void convertLocationInformationToLog(AdtagContent adtagContent) {
        if (adtagContent.hasInformation()) {
            AdtagLogUtils.convertAdtagContentToLog(adtagContent, this);
            PlaceLocation placeLocation = (PlaceLocation) adtagContent.getPlace();
            if (placeLocation != null) {
                // A fresh map nests lat and lng under location, while distance and radius sit
                // directly in the log map. For example, a place at 48.85, 2.35 gives location =
                // {lat: 48.85, lng: 2.35}.
                Map<String, Double> locationMap = new HashMap<>();
                locationMap.put("lat", placeLocation.getLocation().getLatitude());
                locationMap.put("lng", placeLocation.getLocation().getLongitude());
                put(LOCATION, locationMap);
                put("distance", placeLocation.getDistance());
                put("radius", placeLocation.getRadius());
            }
        }
    }
}
