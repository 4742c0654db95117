package com.zenratec.connectplace.common.content.detection;

import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManagerRegister;

/**
 * A detector of places (beacons, locations) that PlaceDetectionManager drives: it follows the app
 * state, takes its parameters, reports its health and hands its places to foreground and background
 * listeners.
 */
public interface DetectionManager<Parameters> extends ParameterUpdater<Parameters>, AppStateListener,
        ProximityHealthCheckManagerRegister, PlaceInProximityDetectorInForeground, PlaceInProximityDetectorInBackground {
}
