/*
 * Builds one BeaconDetectionManager from the collaborators an AdtagInitializer exposes
 * (application context, data holder, permission checker, health-check manager), plus an
 * AppleBeaconParser, the BeaconManagerAlt instance and the BluetoothManager singleton. It then
 * forwards parameter updates, place-in-proximity registration and monitor notifiers to it. The
 * manager is created in the constructor and held in a final field, so every forwarding call
 * reaches that same instance.
 */
package com.zenratec.util.adtag.detection;

import com.zenratec.adtag.AdtagInitializer;
import org.altbeacon.beacon.MonitorNotifier;
import com.zenratec.connectplace.beacondetection.BeaconDetectionManager;
import com.zenratec.connectplace.beacondetection.altbeacon.BeaconManagerAlt;
import com.zenratec.connectplace.beacondetection.parameterupdater.BeaconDetectionParameter;
import com.zenratec.connectplace.beacondetection.ranging.BeaconsToMonitorInBackground;
import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.common.content.detection.PlaceInProximity;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.bluetooth.BluetoothManager;
import com.zenratec.util.adtag.detection.parser.AppleBeaconParser;

public class AdtagBeaconManager implements ParameterUpdater<BeaconDetectionParameter> {


    private final static String TAG = "AdtagBeaconManager";

    private final BeaconDetectionManager beaconDetectionManager;

    public AdtagBeaconManager(AdtagInitializer adtagInitializer, BeaconsToMonitorInBackground<? extends PlaceContent, ? extends PlaceContent> beaconsToMonitorInBackground) {
        // The builder collects every collaborator before build(); the proximity health-check
        // manager is attached afterwards through a setter rather than through the builder.
        beaconDetectionManager = new BeaconDetectionManager.Builder()
                .setContext(adtagInitializer.getApplicationContext())
                .setDataHolder(adtagInitializer.getDataHolder())
                .setBeaconParser(new AppleBeaconParser())
                .setBeaconManager(BeaconManagerAlt.initInstance(adtagInitializer.getApplicationContext()))
                .setBluetoothManager(BluetoothManager.getInstance())
                .setBeaconsToMonitorInBackground(beaconsToMonitorInBackground)
                .setPermissionChecker(adtagInitializer.getPermissionChecker()).build();
        beaconDetectionManager.setProximityHealthCheckManager(adtagInitializer.getProximityHealthCheckManager());

    }

    public BeaconDetectionManager getBeaconDetectionManager() {
        return beaconDetectionManager;
    }

    @Override
    public void updateParameters(BeaconDetectionParameter value) {
        // A null value is dropped rather than forwarded, so callers may pass an unset parameter
        // object without it reaching the wrapped manager.
        if(value != null){
            beaconDetectionManager.updateParameters(value);
        }
    }

    public void registerPlaceInProximity(PlaceInProximity placeInProximity) {
        beaconDetectionManager.registerPlaceInProximity(placeInProximity);
    }

    /**
     * Notifiers are AltBeacon MonitorNotifier objects, handed to the wrapped manager unchanged.
     */
    public void addMonitorNotifier(MonitorNotifier monitorNotifier) {
        beaconDetectionManager.addMonitorNotifier(monitorNotifier);
    }
}
