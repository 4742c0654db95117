/*
 * Polls the manager once a minute on the IntentService worker thread and registers geofencing
 * regions again whenever the user location reports no movement. onHandleIntent does not return, so
 * later start intents queue behind the first one. An exception in one round is logged, and the
 * loop continues after the next wait.
 */
package com.zenratec.connectplace.geodetection.location.background;

import android.app.IntentService;
import android.content.Intent;

import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.geodetection.GeoDetectionManager;

public class NoMovementService extends IntentService {

    private static final String TAG = "NoMovementService";

    private static final long WAITING_TIME = 60 * 1000;

    public NoMovementService() {
        super(TAG);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        while (true) {
            try {
                Thread.sleep(WAITING_TIME);
                GeoDetectionManager geoDetectionManager = GeoDetectionManager.getInstance();
                if (geoDetectionManager != null) {
                    boolean hasNoMovements = !geoDetectionManager.getUserLocation().isThereAnyMovements();
                    if (hasNoMovements) {
                        geoDetectionManager.registerGeofencingRegions();
                    }
                }
            } catch (Exception e) {
                Logger.e(e, TAG, "error while launching service");
            }
        }

    }
}
