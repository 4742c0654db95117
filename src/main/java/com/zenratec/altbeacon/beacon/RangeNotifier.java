/*
 * Callback that gets the beacons ranged in a region.
 */
package com.zenratec.altbeacon.beacon;

import java.util.Collection;

public interface RangeNotifier {
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region);
}
