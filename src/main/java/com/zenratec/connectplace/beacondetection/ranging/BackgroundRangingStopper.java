package com.zenratec.connectplace.beacondetection.ranging;

/**
 * interface for the object capable to stop the ranging bg
 */
public interface BackgroundRangingStopper {
    /**
     * stop the ranging background
     */
    void stopRangingInBackground();
}
