/*
 * Keeps a sticky background service that requests fused location updates for the manager's
 * background callback on a private HandlerThread. Boolean extras on each start intent start,
 * relaunch, re-parameterize or stop the request, applied in that order. A start command without
 * extras, such as the null intent from a sticky restart, starts updates if none are active.
 * hasBeenStarted tracks whether a request is registered, so start and relaunch do not stack
 * requests. Removing the task releases updates and quits the thread, after which startRequest
 * registers nothing.
 */
package com.zenratec.connectplace.geodetection.location.background;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.zenratec.connectplace.geodetection.GeoDetectionManager;
import com.zenratec.connectplace.geodetection.location.LocationRequestBuilder;
import com.zenratec.connectplace.geodetection.model.parameters.LocationRequestBgParameter;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class LocationService extends Service {

    public static final String HANDLER_THREAD_NAME = "com.zenratec.geodetection.handler.thread";

    private static final String TAG = "LocationService";

    public static final String START_SERVICE = "com.zenratec.connectplace.geodetection.location.background.startforeground";

    public static final String UPDATE_PARAMETER = "com.zenratec.connectplace.geodetection.location.background.updateparameter";

    public static final String RELAUNCH_REQUEST_LOCATION = "com.zenratec.connectplace.geodetection.location.background.relaunch";

    public static final String STOP_SERVICE = "com.zenratec.connectplace.geodetection.location.background.stopforeground";

    private FusedLocationProviderClient fusedLocationProviderClient;

    private LocationRequestBuilder locationRequestBuilder;

    /**
     * Set by startRequest and cleared by stopRequest.
     */
    private boolean hasBeenStarted;

    private HandlerThread handlerThread;

    private final Object handlerThreadLock = new Object();

    @Override
    public void onCreate() {
        super.onCreate();

        this.fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        // Starts from the no-argument parameter object; UPDATE_PARAMETER intents can replace it.
        this.locationRequestBuilder = new LocationRequestBuilder(new LocationRequestBgParameter());
        hasBeenStarted = false;

        initHandlerThread();
    }

    private void initHandlerThread() {
        synchronized (handlerThreadLock) {
            handlerThread = new HandlerThread(HANDLER_THREAD_NAME);
            handlerThread.setPriority(Thread.MAX_PRIORITY);
            handlerThread.start();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The else branch covers a restart under START_STICKY, which the system delivers with a
        // null intent.
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().getBoolean(START_SERVICE) && !hasBeenStarted) {
                startRequest();
                hasBeenStarted = true;
            }

            // Relaunch applies only to an active request; it removes the request and registers a
            // new one built from the current accuracy.
            if (intent.getExtras().getBoolean(RELAUNCH_REQUEST_LOCATION) && hasBeenStarted) {
                stopRequest();
                startRequest();
            }

            if (intent.getExtras().getBoolean(UPDATE_PARAMETER)) {
                updateParameters(intent);
            }

            // STOP_SERVICE only removes updates; the service itself keeps running.
            if (intent.getExtras().getBoolean(STOP_SERVICE)) {
                stopRequest();
            }
        } else if (!hasBeenStarted) {
            startRequest();
            hasBeenStarted = true;
        }

        return START_STICKY;
    }

    private void updateParameters(Intent intent) {
        // When no parameter object is present, the request is still restarted with the existing
        // parameters.
        LocationRequestBgParameter param = intent.getParcelableExtra("com.zenratec.connectplace.geodetection.location.background.parameterobject");
        if (param != null) {
            locationRequestBuilder.setBackgroundParameters(param);
        }

        // Starts updates if none are active; otherwise it replaces the active request so the new
        // parameters take effect.
        if (!hasBeenStarted) {
            startRequest();
            hasBeenStarted = true;
        } else {
            stopRequest();
            startRequest();
        }
    }

    @SuppressLint("MissingPermission")
    @VisibleForTesting
    void startRequest() {
        // The lock keeps the thread from being quit and set to null between the null check and
        // getLooper.
        synchronized (handlerThreadLock) {
            if (handlerThread != null) {
                GeoDetectionManager geoDetectionManager = GeoDetectionManager.getInstance();
                LocationRequest locationRequest = locationRequestBuilder.buildBgLocationRequest(getApplicationContext(), geoDetectionManager.getGPSAccuracy());
                fusedLocationProviderClient.requestLocationUpdates(locationRequest, geoDetectionManager.getBgLocationCallback(), handlerThread.getLooper());
            }
        }
        hasBeenStarted = true;
    }

    @VisibleForTesting
    void stopRequest() {
        GeoDetectionManager geoDetectionManager = GeoDetectionManager.getInstance();
        fusedLocationProviderClient.removeLocationUpdates(geoDetectionManager.getBgLocationCallback());
        hasBeenStarted = false;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @VisibleForTesting
    LocationRequestBuilder getLocationRequestBuilder() {
        return locationRequestBuilder;
    }

    @VisibleForTesting
    boolean hasBeenStarted() {
        return hasBeenStarted;
    }

    /**
     * Removes updates, then quits and drops the thread under the lock so that later
     * startRequest calls do nothing.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopRequest();

        synchronized (handlerThreadLock) {
            if (handlerThread != null) {
                HandlerThread instance = handlerThread;
                handlerThread = null;
                instance.quit();
            }
        }
    }
}
