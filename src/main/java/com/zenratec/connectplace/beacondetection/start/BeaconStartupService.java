/*
 * Runs an endless loop on the IntentService worker thread. The loop starts BeaconDetectionManager
 * once, then calls start again every two minutes, logging exceptions and carrying on.
 * onHandleIntent never returns, so later intents wait behind the first one. START_STICKY lets the
 * system recreate the service after killing it.
 */
package com.zenratec.connectplace.beacondetection.start;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;

import com.zenratec.connectplace.beacondetection.BeaconDetectionManager;
import com.zenratec.connectplace.common.utils.Logger;

public class BeaconStartupService extends IntentService {

    private static final String TAG = "BeaconStartupService";

    /**
     * 1000 × 60 × 2 = 120000 ms, so there are two minutes between start calls.
     */
    private static final long WAITING_TIME = 1000 * 60 * 2;

    private boolean hasStartBeaconService;

    public BeaconStartupService() {
        super("BeaconStartupService");

        hasStartBeaconService = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return Service.START_STICKY;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Logger.d(TAG, "************* service for beacon management in few seconds *************");

        while (true) {
            try {
                Logger.d(TAG, "next while!!");


                // The flag belongs to each instance, so a recreated service calls start
                // immediately again.
                if (!hasStartBeaconService) {
                    hasStartBeaconService = true;
                    BeaconDetectionManager.getInstance().start();
                }

                Thread.sleep(WAITING_TIME);

                // A RuntimeException here is dropped without logging. The outer catch, which logs,
                // also catches an interrupted sleep.
                try {
                    BeaconDetectionManager.getInstance().start();

                } catch (RuntimeException re) {
                    // ignored on purpose
                }
            } catch (Exception ex) {
                Logger.e(ex, TAG, "error while launching service");
            }

            Logger.d(TAG, "service is running " + this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "destroy");
    }
}
