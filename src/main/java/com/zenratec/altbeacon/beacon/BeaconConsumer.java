package com.zenratec.altbeacon.beacon;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * Interface that an activity must implement to use a beacon service.
 */
public interface BeaconConsumer {

	/**
	 * Called when the beacon service is running and ready to accept your commands
	 * through the BeaconManager class. 
	 */
    abstract public void onBeaconServiceConnect();

    /**
     * Connect to the beacon service
     * @param arg0
     * @param arg1
     * @param arg2
     * @return
     */
    abstract public boolean bindService(Intent arg0, ServiceConnection arg1, int arg2);
    
    /**
     * Disconnect from the beacon service.
     * @param arg0
     */
    abstract public void unbindService( ServiceConnection arg0);

    /**
     * Gets the context of this consumer.
     */
	Context getApplicationContext();

}
