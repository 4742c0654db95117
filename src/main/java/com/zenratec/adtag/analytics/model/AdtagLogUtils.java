/*
 * Shared key names plus static converters that turn beacons, location places and AdtagContent into
 * the string-keyed maps used by log data. Beacon and location converters return a new map, or null
 * for null input, and the list builders drop those nulls. The content converter writes straight
 * into the map it is given, and adds fields only when the content reports having information.
 */
package com.zenratec.adtag.analytics.model;

import android.location.Location;
import android.support.annotation.NonNull;

import com.zenratec.adtag.model.Access;
import com.zenratec.adtag.model.FullPoi;
import com.zenratec.adtag.model.sdk.AdtagContent;
import org.altbeacon.beacon.Beacon;
import com.zenratec.connectplace.common.content.PlaceLocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class AdtagLogUtils {

    public static final String ACCESS_NAME = "access_name";

    public static final String ACCESS_ID = "access_id";

    public static final String POI_ID = "poi_id";

    public static final String POI_NAME = "poi_name";

    public static final String URL = "url";

    public static final String TECHNO_HASH = "techno_hash";

    public static final String TECHNO_TYPE = "techno_type";

    public static final String CAMPAIGN_ID = "campaign_id";

    public static final String CAMPAIGN_NAME = "campaign_name";

    /**
     * Keys for a beacon entry; DISTANCE is also used for location entries.
     */
    public static final String UUID = "uuid";
    public static final String MAJOR = "major";
    public static final String MINOR = "minor";
    public static final String RSSI = "rssi";
    public static final String TX_POWER = "tx_power";
    public static final String DISTANCE = "distance";

    /**
     * Keys for a location entry.
     */
    public static final String PLACE_ID = "place_id";
    public static final String LATITUDE = "lat";
    public static final String LONGITUDE = "lng";
    public static final String RADIUS = "radius";


    // ================
    // = BEACON AROUND =
    // ================

    @NonNull
    public static List<HashMap<String, Object>> getBeaconsAround(Collection<Beacon> placesAround) {
        // The collection must not be null, since its size is read first; null beacons inside it
        // are skipped.
        List<HashMap<String, Object>> nearbyPlacesList = new ArrayList<>(placesAround.size());
        for (final Beacon beacon : placesAround) {
            final HashMap<String, Object> beaconLog = convertBeaconToLogBeaconAround(beacon);
            if (beaconLog != null) {
                nearbyPlacesList.add(beaconLog);
            }
        }
        return nearbyPlacesList;
    }

    public static HashMap<String, Object> convertBeaconToLogBeaconAround(Beacon beacon) {

        if(beacon == null){
            return null;
        }

        HashMap<String, Object> mBeaconAroundLog = new HashMap<>();
        // A missing id part is logged as an empty string rather than null, so UUID, MAJOR and
        // MINOR are always present.
        mBeaconAroundLog.put(UUID, beacon.getId1() ==null? "" : beacon.getId1().toString());
        mBeaconAroundLog.put(MAJOR, beacon.getId2() == null ? "" : beacon.getId2().toString());
        mBeaconAroundLog.put(MINOR, beacon.getId3() == null ? "" : beacon.getId3().toString());
        mBeaconAroundLog.put(RSSI, beacon.getRssi());
        mBeaconAroundLog.put(TX_POWER, beacon.getTxPower());
        mBeaconAroundLog.put(DISTANCE, beacon.getDistance());
        return mBeaconAroundLog;
    }

    public static HashMap<String, Object> convertToLocationLog(final PlaceLocation placeLocation) {
        if (placeLocation == null) {
            return null;
        }
        final HashMap<String, Object> locationLog = new HashMap<>();
        locationLog.put(AdtagLogUtils.PLACE_ID, placeLocation.getId());
        // The place must have a location, because its latitude and longitude are read with no null
        // check.
        final Location location = placeLocation.getLocation();
        locationLog.put(AdtagLogUtils.LATITUDE, location.getLatitude());
        locationLog.put(AdtagLogUtils.LONGITUDE, location.getLongitude());
        locationLog.put(AdtagLogUtils.RADIUS, placeLocation.getRadius());
        locationLog.put(AdtagLogUtils.DISTANCE, placeLocation.getDistance());
        return locationLog;
    }

    // ================
    // = CONTENT =
    // ================


    public static void convertAdtagContentToLog(AdtagContent mAdtagContent, HashMap<String, Object> mLog) {
        // Content without information leaves the map unchanged; the content itself must not be
        // null.
        if (mAdtagContent.hasInformation()) {
            Access mAccess = mAdtagContent.getAccess();
            FullPoi mPoi = mAdtagContent.getPoi();

            mLog.put(ACCESS_NAME, mAccess.getName());
            mLog.put(ACCESS_ID, mAccess.getId());
            mLog.put(POI_ID, mPoi.getId());
            mLog.put(POI_NAME, mPoi.getName());
            mLog.put(URL, mAccess.getRedirectUrl());
            // The technology hash and type are added only when the type can be identified, since
            // findTechnology is looked up by that type.
            if (mAdtagContent.identifyTechnologyType()) {
                mLog.put(TECHNO_HASH, mAdtagContent.findTechnology(mAdtagContent.getType()).getHash());
                mLog.put(TECHNO_TYPE, mAdtagContent.getType());
            }

            // With no campaign, both campaign keys are left out rather than set to null.
            if (mAdtagContent.getCampaign() != null) {
                mLog.put(CAMPAIGN_ID, mAdtagContent.getCampaign().getId());
                mLog.put(CAMPAIGN_NAME, mAdtagContent.getCampaign().getName());
            }
        }
    }

}
