package com.zenratec.connectplace.beacondetection.scanning;

/**
 * Class used to change the {@link com.zenratec.connectplace.beacondetection.BeaconManager} scanning mode.
 */
public interface BeaconScanningModeManager {

    /**
     * Switch to the active (foreground) scanning mode.
     */
    void activateActiveScanningMode();

    /**
     * Switch to the passive (background) scanning mode.
     */
    void activatePassiveScanningMode();
}
