package com.zenratec.connectplace.beacondetection.ranging;

/**
 * interface for the objcts wanting to be informed before the start of the ranging bg
 */
public interface BackgroundRangingConsumer {
    /**
     * Called before each background ranging session starts, so implementers can reset deadlines or
     * flags.
     */
    void beforeStartingBackgroundRanging();
}
