/*
 * Declares one component that receives background-monitoring parameters, foreground and background
 * switches, and place lists in both app states. It also receives in-proximity content typed by the
 * two PlaceContent parameters, one for background and one for foreground. Implementers are handed
 * a BeaconRegionManager through registerBeaconRegionManager and expose monitorBeacons as their
 * entry point for monitoring.
 */
package com.zenratec.connectplace.beacondetection.ranging;

import com.zenratec.connectplace.beacondetection.parameterupdater.BeaconsToMonitorInBackgroundParameter;
import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.common.content.detection.InProximityInBackground;
import com.zenratec.connectplace.common.content.detection.InProximityInForeground;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityInBackground;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityInForeground;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;

/**
 * Interface to monitor all beacons (know or not know) in backgorund and decide when to launch the ranging
 */
public interface BeaconsToMonitorInBackground<MyPlaceContentBg extends PlaceContent, MyPlaceContentFg extends PlaceContent>
        extends ParameterUpdater<BeaconsToMonitorInBackgroundParameter>, AppStateListener, PlaceInProximityInForeground
        , PlaceInProximityInBackground, InProximityInBackground<MyPlaceContentBg>, InProximityInForeground<MyPlaceContentFg> {

    void monitorBeacons();

    /**
     * register the beacon region manager
     */
    void registerBeaconRegionManager(BeaconRegionManager beaconRegionManager);
}
