/*
 * Applies the "geodetection" section of the SDK settings JSON to the manager. The section becomes
 * a GeodetectionSdkSetup, whose scan flags and geofence values fill one GeoDetectionParameter that
 * is passed to updateGeoDetectionParameters. Settings without the section change nothing. One Gson
 * instance is kept and reused across update calls.
 */
package com.zenratec.util.adtag.detection.model.setup;

import com.zenratec.adtag.asyncTask.sdk.SdkUpdater;
import com.zenratec.connectplace.geodetection.model.parameters.FuseLocationsManagerParameter;
import com.zenratec.connectplace.geodetection.model.parameters.GeoDetectionParameter;
import com.zenratec.connectplace.geodetection.model.parameters.GeoPlaceSelectorParameter;
import com.zenratec.connectplace.geodetection.model.parameters.LocationManagerBgParameter;
import com.zenratec.connectplace.geodetection.model.parameters.LocationManagerFgParameter;
import com.zenratec.connectplace.geodetection.model.parameters.LocationProcessParameter;
import com.zenratec.util.adtag.detection.AdtagPlaceDetectionManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Applies the geodetection settings of the SDK configuration
 */
public class GeodetectionSdkUpdater implements SdkUpdater {

    private static final String TAG = "GeodetectionSdkUpdater";
    public static final String JSON_FIELD_GEOFENCE = "geodetection";
    private AdtagPlaceDetectionManager adtagPlaceDetectionManager;
    private Gson gson;

    public GeodetectionSdkUpdater() {
        this.adtagPlaceDetectionManager = AdtagPlaceDetectionManager.getInstance();
        this.gson = new Gson();
    }

    @Override
    public void update(JsonObject sdkSettings) {

        if (sdkSettings.has(JSON_FIELD_GEOFENCE)) {
            GeodetectionSdkSetup setup = gson.fromJson(sdkSettings.get(JSON_FIELD_GEOFENCE), GeodetectionSdkSetup.class);
            update(setup);
        }
    }

    private void update(GeodetectionSdkSetup setup) {
        // The geofence object and its android part must be present, because both are dereferenced
        // without a null check.
        GeofenceSetup geofenceSetup = setup.getGeofence();

        // The middle LocationProcessParameter argument is fixed at 250 regardless of the settings;
        // the distance trigger and refresh interval come from the geofence section.
        GeoDetectionParameter parameter = new GeoDetectionParameter(
            new LocationManagerFgParameter(setup.canScanInForeground()),
            new LocationManagerBgParameter(adtagPlaceDetectionManager.getApplicationContext(),setup.canScanInBackground()),
            new LocationProcessParameter(geofenceSetup.getDistanceTrigger(), 250, geofenceSetup.getRefreshInterval()),
            new GeoPlaceSelectorParameter(new FuseLocationsManagerParameter(geofenceSetup.getAndroid().getPositionReportInterval())));
        adtagPlaceDetectionManager.updateGeoDetectionParameters(parameter);
    }
}
