package com.zenratec.altbeacon.beacon;

import com.zenratec.altbeacon.beacon.client.DataProviderException;

/**
 * One callback reports both the success and the failure of a sync. Check the exception argument
 * before trusting beaconData.
 */
public interface BeaconDataNotifier {
	/**
	 * Method that is called if the data update fails (i.e. due to Internet connection is down)
	 * or if it is successful, following an explicit request to sync the data.
	 * NOTE: The method will be called on each bluetooth Scan if the beacon is encountered again,
	 * even if you dont make a call to sync() again.
	 * NOTE: If the beacon is scanned often enough to avoid being purged from the cache, any request
	 * to data will return NULL until the sync is complete.
	 * @param beacon
	 * @param exception
	 */
	void beaconDataUpdate(Beacon beacon, BeaconData beaconData, DataProviderException exception);
}
