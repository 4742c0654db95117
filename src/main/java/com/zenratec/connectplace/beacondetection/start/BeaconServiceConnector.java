package com.zenratec.connectplace.beacondetection.start;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import org.altbeacon.beacon.BeaconConsumer;
import com.zenratec.connectplace.beacondetection.BeaconManager;
import com.zenratec.connectplace.beacondetection.parameterupdater.RangingManagerBgFgParameter;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.common.utils.healthCheck.managers.BluetoothHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.managers.LocationHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.managers.LocationPermissionHealthCheckManager;
import com.zenratec.connectplace.common.utils.start.ServiceConnector;

import java.util.ArrayList;
import java.util.List;

/**
 * Class which manages the start of the Beacon service. Decide on its specification when it should be started or stopped.
 */
public class BeaconServiceConnector implements BeaconConsumer, ServiceConnector, AppStateListener, ParameterUpdater<RangingManagerBgFgParameter> {

    private static final String TAG = "BeaconServiceConnector";

    /**
     * Persisted key, so a restarted process still knows that start was called and rebinds on
     * app-state changes without a new start.
     */
    private static final String START_ONCE = "com.connectplace.beacon.startHasBeenCalledOnce";

    private final Context applicationContext;

    private final DataHolder dataHolder;

    private final BeaconManager beaconManager;

    private final BluetoothHealthCheckManager bluetoothErrorManager;
    private final LocationPermissionHealthCheckManager locationPermissionManager;
    private final LocationHealthCheckManager locationErrorManager;

    private boolean isStarted;
    private boolean isInBackground;
    private boolean startHasBeenCalledOnce;

    private RangingManagerBgFgParameter parameter;

    private final List<BeaconConsumer> listOfBeaconConsumer;

    /**
     * Constructor
     *
     * @param context                   Context needed to retrieve the applicationContext.
     * @param dataHolder                Stores whether start has already been called once.
     * @param beaconManager             Beacon manager. Provide the Beacon API.
     * @param bluetoothErrorManager     Tells whether the bluetooth is disabled.
     * @param locationPermissionManager Tells whether the location permission is denied.
     * @param locationErrorManager      Tells whether the location is disabled.
     */
    public BeaconServiceConnector(Context context, DataHolder dataHolder, BeaconManager beaconManager, BluetoothHealthCheckManager bluetoothErrorManager, LocationPermissionHealthCheckManager locationPermissionManager, LocationHealthCheckManager locationErrorManager) {
        // Only the application context is kept, because this connector outlives any activity that
        // creates it.
        this.applicationContext = context.getApplicationContext();
        this.dataHolder = dataHolder;
        this.beaconManager = beaconManager;
        this.bluetoothErrorManager = bluetoothErrorManager;
        this.locationPermissionManager = locationPermissionManager;
        this.locationErrorManager = locationErrorManager;
        this.isStarted = false;

        this.listOfBeaconConsumer = new ArrayList<>();

        // Both scan flags start false, so nothing binds until updateParameters enables scanning
        // for the current state.
        parameter = new RangingManagerBgFgParameter(context, false, false);

        startHasBeenCalledOnce = dataHolder.getBoolean(START_ONCE);
    }

    /**
     * Register a {@link BeaconConsumer}. This consumer will be stacked with the ServiceConnector.
     *
     * @param beaconConsumer {@link BeaconConsumer}
     */
    public void addBeaconConsumer(BeaconConsumer beaconConsumer) {
        this.listOfBeaconConsumer.add(beaconConsumer);
    }

    /**
     * Start the ServiceConnector.
     *
     * @return {@link #updateBind(boolean)} Check whether the parameters allow to start the BeaconService.
     */
    @Override
    public boolean start() {
        // The flag is persisted before binding, so later app-state changes rebind even if this
        // bind is refused.
        startHasBeenCalledOnce = true;
        dataHolder.putBoolean(START_ONCE, true);
        dataHolder.apply();

        return updateBind(canScan());
    }

    /**
     * Reads isInBackground and parameter, so callers must update both before calling.
     */
    boolean canScan() {
        return isInBackground ? parameter.isScanInBackgroundEnabled() : parameter.isScanInForegroundEnabled();
    }

    boolean updateBind(boolean bind) {
        Logger.d(TAG, "update bind");
        /* Don't bind if there is a problem with bluetooth. */
        if (bluetoothErrorManager.isDisabled()) {
            unbind();
            return false;
        }
        /* Don't bind without the granted location permission. */
        if (locationPermissionManager.isDenied()) {
            unbind();
            return false;
        }
        /* Don't bind if there is a problem with location. */
        if (locationErrorManager.isDisabled()) {
            unbind();
            return false;
        }
        if (bind) {
            return bind();
        } else {
            return unbind();
        }
    }

    /**
     * Updates the bond with the beacon service, if start has already been called once.
     */
    void updateBindIfStartOnce() {
        Logger.d(TAG, "update bind if start once");
        if (startHasBeenCalledOnce) {

            boolean doBind = canScan();
            updateBind(doBind);
        }

    }

    /**
     * Bind BeaconService.
     *
     * @return true, the connector is started
     */
    private boolean bind() {
        Logger.d(TAG, "bind");
        // When another consumer is already bound, the service is connected and no new connect
        // callback will arrive, so the consumers are notified directly.
        if (beaconManager.isAnyConsumerBound()) {
            onBeaconServiceConnect();
        } else {
            beaconManager.bind(this);
        }
        // Marked as started even while the bind is still pending, so a later unbind reaches the
        // BeaconManager.
        isStarted = true;
        return isStarted;
    }

    /**
     * Unbind BeaconService.
     *
     * @return false, the connector is stopped
     */
    private boolean unbind() {
        Logger.d(TAG, "unbind");
        // Unbinding when not started does nothing, so repeated unbind calls are harmless.
        if (isStarted) {
            isStarted = false;
            beaconManager.unbind(this);
        }
        return isStarted;
    }

    @Override
    public void onBeaconServiceConnect() {
        Logger.d(TAG, "on service connect");
        // Consumers are notified in registration order.
        for (BeaconConsumer bc : listOfBeaconConsumer) {
            bc.onBeaconServiceConnect();
        }
    }

    @Override
    public Context getApplicationContext() {
        return this.applicationContext;
    }

    @Override
    public void unbindService(ServiceConnection mConnection) {
        Logger.d(TAG, "unbind service");
        // Consumers stop their regions before the context drops the connection.
        for (BeaconConsumer bc : listOfBeaconConsumer) {
            bc.unbindService(mConnection);
        }
        applicationContext.unbindService(mConnection);
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection serviceConnection, int i) {
        return applicationContext.bindService(intent, serviceConnection, i);
    }

    @Override
    public void updateParameters(@NonNull RangingManagerBgFgParameter rangingManagerBgFgParameter) {
        Logger.d(TAG, "update parameters");
        if (isInBackground) {
            if (parameter.isScanInBackgroundEnabled() != rangingManagerBgFgParameter.isScanInBackgroundEnabled()) {
                // Stored before updateBindIfStartOnce, because canScan reads the new flag.
                parameter = rangingManagerBgFgParameter;

                if (rangingManagerBgFgParameter.isScanInBackgroundEnabled()) {
                    updateBindIfStartOnce();
                } else {
                    unbind();
                }
            }
        } else {
            if (parameter.isScanInForegroundEnabled() != rangingManagerBgFgParameter.isScanInForegroundEnabled()) {
                parameter = rangingManagerBgFgParameter;

                if (rangingManagerBgFgParameter.isScanInForegroundEnabled()) {
                    updateBindIfStartOnce();
                } else {
                    unbind();
                }
            }
        }

        // Always stored, so the flag for the other app state is kept up to date for the next
        // switch.
        parameter = rangingManagerBgFgParameter;
    }

    @Override
    public void onAppInForeground() {
        // Set before updating the bind, because canScan depends on it.
        isInBackground = false;
        updateBindIfStartOnce();
    }

    @Override
    public void onAppInBackground() {
        isInBackground = true;
        updateBindIfStartOnce();
    }

    @VisibleForTesting
    boolean isStarted() {
        return isStarted;
    }
}
