package com.zenratec.connectplace.beacondetection.scanning;

import com.zenratec.connectplace.beacondetection.BeaconManager;

/**
 * Changes the scanning mode through the background mode of the {@link BeaconManager}.
 */
public class BeaconScanningModeManagerDefault implements BeaconScanningModeManager {

    private BeaconManager beaconManager;

    /**
     * Constructor
     *
     * @param beaconManager The {@link BeaconManager} instance.
     */
    public BeaconScanningModeManagerDefault(BeaconManager beaconManager) {
        this.beaconManager = beaconManager;
    }

    @Override
    public void activateActiveScanningMode() {
        // The active mode is the manager's background mode turned off.
        beaconManager.setBackgroundMode(false);
    }

    @Override
    public void activatePassiveScanningMode() {
        beaconManager.setBackgroundMode(true);
    }
}
