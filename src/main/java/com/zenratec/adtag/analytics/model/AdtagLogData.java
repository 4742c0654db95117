/*
 * Holds a log's fields as a string-keyed map that subclasses fill with event-specific values and
 * that enrich completes with common context. Context comes from the user agent, both server and
 * phone clocks, package info, the network state, and optionally the device and advertising ids.
 * The nested enums name the redirect kinds and the event sub-types, and each sub-type carries its
 * opt-ins and whether it can be deleted. Nearby beacons and locations are converted by
 * AdtagLogUtils into small maps and stored as a list under NEARBY_PLACES.
 */
package com.zenratec.adtag.analytics.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenratec.adtag.optin.OPTIN;
import com.zenratec.adtag.timefix.ServerTimeProvider;
import org.altbeacon.beacon.Beacon;
import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.PlaceBeacon;
import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.util.Log;
import com.zenratec.util.Utils;
import com.zenratec.util.connection.CheckConnectivity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Values are whatever the writers put: strings, numbers, booleans, enums, or nested lists of maps.
 */
public class AdtagLogData extends HashMap<String, Object> {

    private static final String TAG = "android-adtag-analytics";

    public static final String DATE = "date";
    public static final String PHONE_DATE = "phone_date";
    public static final String IP = "ip";
    public static final String UA = "ua";
    public static final String LIB_VERSION = "lib_version";
    public static final String APPLICATION_NAME = "application_name";
    public static final String APPLICATION_PACKAGE = "application_package";
    public static final String APPLICATION_VERSION = "application_version";
    public static final String NETWORK_STATUS = "network_status";
    public static final String USER_ID_AD_AUTHORIZED = "user_id_ad_authorized";
    public static final String USER_ID = "user_id";
    public static final String PAGE_NAME = "page_name";
    public static final String SITE_NAME = "site_name";
    public static final String PHONE_ID = "phone_id";
    public static final String URL = "url";
    public static final String NEARBY_PLACES = "nearby_places";
    public static final String APP_STATE = "app_state";
    public static final String REDIRECT_TYPE_KEY = "redirect_type";
    public static final String SUBTYPE = "subtype";
    public static final String FROM = "from";
    public static final String CAMPAIGN = "campaign";
    public static final String FEED_STATUS = "feed_status";
    /**
     * Written under NETWORK_STATUS in place of a network type whenever Wi-Fi is reported
     * available.
     */
    private static final int NETWORK_STATUS_WIFI_AVAILABLE = 999;

    public enum REDIRECT_TYPE {
        ALERT,
        NOTIFICATION,
        WELCOME_NOTIFICATION,
        DIRECT
    }

    /**
     * Constants declared with no arguments, or with only opt-ins, go through the second
     * constructor and are deletable; those passed false are left out of deletableValues.
     */
    public enum SUB_TYPE {
        LOAD_CONTENT,
        SCAN_FAIL,
        NETWORK_ERROR,
        FOREGROUND_UPDATE,
        FOREGROUND_TIMEOUT,
        FUSE_STATUS,
        BLE_STATUS(OPTIN.STATUS, OPTIN.USER_DATA),
        LOCATION_STATUS(OPTIN.STATUS, OPTIN.USER_DATA),
        NFC_STATUS(OPTIN.STATUS, OPTIN.USER_DATA),
        NOTIFICATION_STATUS(OPTIN.STATUS, OPTIN.USER_DATA),
        WIFI_STATUS(OPTIN.STATUS, OPTIN.USER_DATA),
        BEACON_ENTER_REGION,
        BEACON_EXIT_REGION,
        BEACONS_AROUND(false),
        ENTER_NOTIFICATION_FILTER,
        ENTER_WELCOME_NOTIFICATION_FILTER,


        BEACON_NOTIFICATION(false),
        GEOFENCE_ZONE_NOTIFICATION(false),
        BEACON_WELCOME_NOTIFICATION(false),
        GEOFENCE_ZONE_WELCOME_NOTIFICATION(false),
        BEACON_ALERT(false),
        GEOFENCE_ZONE_ALERT(false),
        IN_APP_ACTION,

        REDIRECT(false),
        CONTEXT(OPTIN.USER_DATA);

        private final boolean isDeletable;
        private final OPTIN[] optins;

        /**
         * An argument list starting with a boolean selects this constructor; a constant given
         * false and no opt-ins gets an empty opt-in array.
         */
        SUB_TYPE(final boolean isDeletable, final OPTIN... optin) {
            this.isDeletable = isDeletable;
            this.optins = optin;
        }

        SUB_TYPE(final OPTIN... optin) {
            this(true, optin);
        }

        public OPTIN[] getOptins() {
            return optins;
        }

        /**
         * Builds a new list on each call, in declaration order, holding only the constants whose
         * isDeletable is true.
         */
        public static List<SUB_TYPE> deletableValues() {
            List<SUB_TYPE> deletables = new ArrayList<>();
            for(SUB_TYPE subType : SUB_TYPE.values()) {
                if(subType.isDeletable) {
                    deletables.add(subType);
                }
            }
            return deletables;
        }

    }

    /**
     * Each call overwrites the same keys, so enriching twice keeps only the latest values.
     */
    public void enrich(Context context, ServerTimeProvider serverTimeProvider, boolean addPhoneId, boolean shouldLogIdfa, String appState) {
        put(UA, System.getProperty("http.agent"));
        put(LIB_VERSION, "3.1.17");
        // Server time and device time are stored side by side, so a drift in the phone clock shows
        // as the gap between DATE and PHONE_DATE.
        put(DATE, serverTimeProvider.curentTimeMillis());
        put(PHONE_DATE, System.currentTimeMillis());

        // Failures in both helpers are handled inside them, so the remaining keys are still
        // written.
        getPackageInfo(context);
        getNetworkStatus();

        // The advertising id is looked up only when both flags are true, and the phone id depends
        // on addPhoneId alone.
        if (addPhoneId) {
            if (shouldLogIdfa) {
                getAdvertisingData(context);
            }
            put(PHONE_ID, Utils.getDeviceId(context));
        }

        put(APP_STATE, appState);
    }

    private void getPackageInfo(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The name is put first, so if the label lookup throws, the package and version keys
            // are skipped as well.
            put(APPLICATION_NAME, context.getString(packageInfo.applicationInfo.labelRes));
            put(APPLICATION_PACKAGE, context.getPackageName());
            put(APPLICATION_VERSION, packageInfo.versionCode);
        } catch (Exception e) {
            Log.e(TAG, e, "can't get the package information");
        }
    }

    private void getNetworkStatus() {
        // When Wi-Fi is available the sentinel is written; otherwise the type is whatever
        // CheckConnectivity reports.
        if (CheckConnectivity.getInstance().isWifiAvailable()) {
            put(NETWORK_STATUS, NETWORK_STATUS_WIFI_AVAILABLE);
        } else {
            put(NETWORK_STATUS, CheckConnectivity.getInstance().getNetworkType());
        }
    }

    private void getAdvertisingData(Context context) {
        try {
            final AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            // With no info returned, neither USER_ID nor USER_ID_AD_AUTHORIZED is written.
            if (adInfo != null) {
                put(USER_ID, adInfo.getId());
                // Stored as the inverse of the limit flag, so true means ad tracking is allowed.
                put(USER_ID_AD_AUTHORIZED, !adInfo.isLimitAdTrackingEnabled());
            }
        } catch (final IOException e) {
            Log.e(TAG, e, "error while retrieving advertising id");
        } catch (final GooglePlayServicesNotAvailableException e) {
            Log.e(TAG, e, "error while retrieving advertising id");
        } catch (final GooglePlayServicesRepairableException e) {
            Log.e(TAG, e, "error while retrieving advertising id");
        } catch (final IllegalStateException e) {
            //normally only one using Robolectric...
            Log.e(TAG, e, "normally only one using Robolectric");
        }
    }

    public void addNearbyPlaces(List<Place> placesAround) {
        // A null list writes no NEARBY_PLACES key, while an empty list writes an empty one.
        if(placesAround == null) {
            return;
        }
        List<HashMap<String, Object>> nearbyPlacesList = new ArrayList<>(placesAround.size());
        for (Place place : placesAround) {
            HashMap<String, Object> placeLogged = null;
            if (place instanceof PlaceBeacon) {
                // The cast to Beacon relies on PlaceBeacon being a Beacon.
                placeLogged = AdtagLogUtils.convertBeaconToLogBeaconAround((Beacon) place);
            }
            // Checked after the beacon test, so a place that matches both types is logged as a
            // location.
            if (place instanceof PlaceLocation) {
                placeLogged = AdtagLogUtils.convertToLocationLog((PlaceLocation) place);
            }
            // Places of neither type are dropped from the list.
            if (placeLogged != null) {
                nearbyPlacesList.add(placeLogged);
            }
        }
        put(NEARBY_PLACES, nearbyPlacesList);
    }

    public static String getTAG() {
        return TAG;
    }
}
