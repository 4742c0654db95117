/*
 * Callback contract that receives one list of AltPlaceBeacon objects per ranging result.
 */
package com.zenratec.connectplace.beacondetection.rangenotifier;

import com.zenratec.connectplace.beacondetection.altbeacon.AltPlaceBeacon;

import java.util.List;

public interface RangeNotifierUnify {
    void didRangeBeacons(List<AltPlaceBeacon> beacons);
}
