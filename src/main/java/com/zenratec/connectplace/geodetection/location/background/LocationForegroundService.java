/*
 * Runs a short-lived foreground service that requests background fused location updates and winds
 * down when a location arrives, when place content is cancelled, when a stop or cancel extra is
 * received, or when a timeout fires with no place content shown. onStartCommand shows the
 * foreground notification, arms the timeout runnable, and then applies the cancel, start and stop
 * extras in that order. Location updates are delivered on a private HandlerThread to the manager's
 * background callback, and this service also registers itself with the manager as a
 * LocationCallback. The timeout and updateForegroundServiceState write the next authorized update
 * time and a false Oreo state to the shared GeoDataHolder.
 */
package com.zenratec.connectplace.geodetection.location.background;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.zenratec.connectplace.actions.notification.builder.interfaces.PlaceCancel;
import com.zenratec.connectplace.geodetection.GeoDataHolder;
import com.zenratec.connectplace.geodetection.GeoDetectionManager;
import com.zenratec.connectplace.geodetection.location.LocationRequestBuilder;
import com.zenratec.connectplace.geodetection.model.Clock;
import com.zenratec.connectplace.geodetection.model.LocationResult;
import com.zenratec.connectplace.geodetection.model.interfaces.LocationCallback;
import com.zenratec.connectplace.geodetection.model.parameters.LocationRequestBgParameter;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class LocationForegroundService extends Service implements LocationCallback, PlaceCancel {

    /**
     * Backoff added to the current time when the timeout fires without place content: 5 * 60 *
     * 1000 = 300000 ms.
     */
    private static final int FIVE_MINUTES_MS = 5 * 60 * 1000;

    private static final String TAG = "ForegroundService";

    /**
     * Boolean extra keys read by onStartCommand; one intent may set several of them.
     */
    public static final String START_FOREGROUND_SERVICE = "com.zenratec.connectplace.geodetection.location.background.fgs.startforeground";

    public static final String STOP_FOREGROUND_SERVICE = "com.zenratec.connectplace.geodetection.location.background.fgs.stopforeground";

    public static final String CANCEL_FOREGROUND_SERVICE = "com.zenratec.connectplace.geodetection.location.background.fgs.cancelForeground";

    public static final String HANDLER_THREAD_NAME = "com.zenratec.geodetection.foreground.service.handler.thread";

    /**
     * 6 sec
     */
    private static final long TIMEOUT = 6000;

    public static final int NOTIFICATION_ID = 2009;

    private FusedLocationProviderClient fusedLocationProviderClient;

    private LocationRequestBuilder locationRequestBuilder;

    private ForegroundNotificationHandler foregroundNotificationHandler;

    private GeoDataHolder dataHolder;

    /**
     * Keeps a repeated start extra from registering updates twice; set after startRequest and
     * cleared by stopRequest.
     */
    private boolean hasBeenStarted = false;

    /**
     * Result of showing the foreground notification; when true, the timeout does nothing and
     * stopService does not call stopForeground.
     */
    private boolean isThereAnyPlaceContent = false;

    /**
     * Loaded from the data holder in onCreate and replaced by the timeout and by
     * updateForegroundServiceState.
     */
    private long nextAuthorizedUpdate;

    /**
     * Created in onCreate, so it is bound to the main looper; it is used only to post and cancel
     * the timeout runnable.
     */
    private Handler handler;

    private HandlerThread handlerThread;

    /**
     * Guards handlerThread, which startRequest reads while onDestroy and onTaskRemoved quit it and
     * set it to null.
     */
    private final Object handlerThreadLock = new Object();

    private GeoDetectionManager geoDetectionManager;

    /**
     * Holds the start time after onStartCommand, then is overwritten with the elapsed duration
     * when the notification stop is reported.
     */
    private long apparitionTime;

    @Override
    public void onCreate() {
        super.onCreate();

        this.fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        this.foregroundNotificationHandler = new ForegroundNotificationHandler(getApplicationContext());
        this.locationRequestBuilder = new LocationRequestBuilder(new LocationRequestBgParameter(getApplicationContext()));
        this.dataHolder = GeoDetectionManager.getInstance().getGeoDataHolder();
        // Restores the persisted value so the getter reports it before any new value is written.
        this.nextAuthorizedUpdate = dataHolder.readNextAuthorizedUpdate();
        this.handler = new Handler();
        this.geoDetectionManager = GeoDetectionManager.getInstance();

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

        // Intents without extras, including a null intent, do nothing; START_NOT_STICKY keeps the
        // system from restarting the service with a null intent after it is killed.
        if (intent != null && intent.getExtras() != null) {
            // The notification is shown before any request starts; the returned flag decides what
            // the timeout and stopService do later.
            isThereAnyPlaceContent = foregroundNotificationHandler.startForegroundNotification(this);

            // Posted on each start command that has extras; stopService removes all pending posts
            // of the runnable, so an exit before the timeout cancels it.
            foregroundNotificationTimeToLive();

            // Order matters: cancel is applied before start, and stop after start, so an intent
            // carrying both start and stop ends with updates removed.
            cancelForegroundNotification(intent);

            startRequest(intent);

            stopForegroundService(intent);

            // Recorded after the extras are handled; notifyForegroundNotificationCallbacks later
            // subtracts it from the current time.
            this.apparitionTime = Clock.getCurrentTime();
        }


        return START_NOT_STICKY;
    }

    private void foregroundNotificationTimeToLive() {
        handler.postDelayed(runnable, TIMEOUT);
    }

    private void cancelForegroundNotification(Intent intent) {
        boolean cancel = intent.getExtras().getBoolean(CANCEL_FOREGROUND_SERVICE);
        if (cancel) {
            Log.d(TAG, "cancelForeground");
            isThereAnyPlaceContent = false;
            // Persists the next update time from the GPS accuracy interval before updates are
            // released.
            updateForegroundServiceState();
            stopRequest();
            stopService();
        }
    }

    private void startRequest(Intent intent) {
        boolean start = intent.getExtras().getBoolean(START_FOREGROUND_SERVICE);
        if (start) {
            Log.d(TAG, "startRequest");
            // A repeated start extra is ignored while updates are already requested.
            if (!hasBeenStarted) {
                startRequest();
                hasBeenStarted = true;
            }
        }
    }

    private void stopForegroundService(Intent intent) {
        boolean stop = intent.getExtras().getBoolean(STOP_FOREGROUND_SERVICE);
        if (stop) {
            Log.d(TAG, "stopService");
            stopRequest();
            stopService();
        }
    }

    @SuppressLint("MissingPermission")
    private void startRequest() {
        synchronized (handlerThreadLock) {
            if (handlerThread != null) {
                LocationRequest locationRequest = locationRequestBuilder.buildBgLocationRequest(getApplicationContext(), geoDetectionManager.getGPSAccuracy());
                fusedLocationProviderClient.requestLocationUpdates(locationRequest, geoDetectionManager.getBgLocationCallback(), handlerThread.getLooper());
                geoDetectionManager.registerLocationCallback(this);
            }
        }
    }

    @VisibleForTesting
    void stopRequest() {
        fusedLocationProviderClient.removeLocationUpdates(geoDetectionManager.getBgLocationCallback());
        hasBeenStarted = false;
        geoDetectionManager.unregisterLocationCallback(this);
    }

    @VisibleForTesting
    void stopService() {
        handler.removeCallbacks(runnable);
        if (!isThereAnyPlaceContent) {
            stopForeground(true);
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Quits the thread's looper and clears the field under the lock, so a later startRequest
        // sees null.
        synchronized (handlerThreadLock) {
            if (handlerThread != null) {
                handlerThread.quit();
                handlerThread = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Timeout body: does nothing if place content was shown; otherwise it pushes the next
     * authorized update five minutes ahead, for example a current time of 1,000,000 ms gives
     * 1,300,000, persists that value with a false Oreo state, reports the timeout to the manager
     * and stops.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            boolean hasNotReceivedContent = !isThereAnyPlaceContent;
            if (hasNotReceivedContent) {
                Log.d(TAG, "timeout");
                nextAuthorizedUpdate = Clock.getCurrentTime() + FIVE_MINUTES_MS;
                dataHolder.writeNextAuthorizedUpdate(nextAuthorizedUpdate);
                dataHolder.writeOreoState(false);
                dataHolder.apply();

                geoDetectionManager.notifyForegroundNotificationTimeoutReached(nextAuthorizedUpdate);

                stopRequest();
                stopService();
            }
        }
    };

    @Override
    public void onLocationUpdate(@Nullable LocationResult result) {
        Log.d(TAG, "onLocationUpdate");
        updateForegroundServiceState();
        stopRequest();
        if (!isThereAnyPlaceContent) {
            notifyForegroundNotificationCallbacks();
            stopService();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(STOP_FOREGROUND_DETACH);
            }
        }
    }

    private void updateForegroundServiceState() {
        long accuracyInterval = LocationRequestBgParameter.getAccuracyTimeInterval(geoDetectionManager.getGPSAccuracy());
        // Next authorized update is now plus the interval for the current accuracy; for example,
        // an interval of 600000 ms at time T gives T + 600000.
        nextAuthorizedUpdate = Clock.getCurrentTime() + accuracyInterval;
        dataHolder.writeNextAuthorizedUpdate(nextAuthorizedUpdate);
        dataHolder.writeOreoState(false);
        dataHolder.apply();
    }

    private void notifyForegroundNotificationCallbacks() {
        // Turns the stored start time into an elapsed duration, for example a start at 10,000 ms
        // and a stop at 25,000 ms reports 15,000.
        apparitionTime = Clock.getCurrentTime() - apparitionTime;
        geoDetectionManager.notifyForegroundNotificationStop(apparitionTime);
    }

    @VisibleForTesting
    boolean hasBeenStarted() {
        return hasBeenStarted;
    }

    @VisibleForTesting
    long getNextAuthorizedUpdate() {
        return nextAuthorizedUpdate;
    }

    @VisibleForTesting
    long getApparitionTime() {
        return apparitionTime;
    }

    /**
     * The thread is quit and nulled under the lock so that startRequest will not use it
     * afterwards.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // Cancels the timeout and releases updates before the thread is dropped; the service
        // itself is not stopped here.
        handler.removeCallbacks(runnable);
        stopRequest();

        synchronized (handlerThreadLock) {
            if (handlerThread != null) {
                // Copies the thread to a local and clears the field before quitting it, so any
                // code reading it under the lock afterwards sees null.
                HandlerThread instance = handlerThread;
                handlerThread = null;
                instance.quit();
            }
        }
    }

    @Override
    public void onPlaceContentCanceled(int placeContentId) {
        isThereAnyPlaceContent = false;
        updateForegroundServiceState();
        stopRequest();
        stopService();
    }
}
