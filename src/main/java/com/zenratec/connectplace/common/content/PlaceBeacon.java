package com.zenratec.connectplace.common.content;

/**
 * A place detected by ranging. Beacons are sorted by their signal strength.
 */
public interface PlaceBeacon extends Place {

    int getRssi();
}
