/*
 * Obtains a GeoDetectionManager through GeoDetectionManager.initInstance, feeding it the
 * initializer's application context, global context provider and data holder together with the
 * given places provider. It then attaches the initializer's proximity health-check manager and
 * registers the manager as the initializer's permission listener. Every other method forwards one
 * callback, listener or parameter object to that same instance without changes, so this class
 * holds no state of its own beyond the final reference.
 */
package com.zenratec.util.adtag.detection;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;

import com.zenratec.adtag.AdtagInitializer;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderListener;
import com.zenratec.connectplace.geodetection.GeoDetectionManager;
import com.zenratec.connectplace.geodetection.model.interfaces.BetterLocationCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.ForegroundNotificationCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.FuseActivationCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.LocationCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.MovementDetectionCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.UserMovementCallback;
import com.zenratec.connectplace.geodetection.model.parameters.GeoDetectionParameter;
import com.zenratec.connectplace.provider.context.GlobalContextProvider;
import com.zenratec.connectplace.provider.context.model.ContextListener;
import com.zenratec.connectplace.provider.context.model.motion.MotionContext;
import com.zenratec.util.adtag.detection.connection.AdtagPlacesProvider;

public class AdtagGeoDetectionManager implements ParameterUpdater<GeoDetectionParameter> {

    private final GeoDetectionManager geoDetectionManager;

    /**
     * The manager must exist before the health-check manager and permission listener are attached,
     * and both steps use the instance returned by initInstance.
     */
    public AdtagGeoDetectionManager(AdtagInitializer adtagInitializer, AdtagPlacesProvider placesProvider) {
        final Context applicationContext = adtagInitializer.getApplicationContext();
        final GlobalContextProvider globalContextProvider = adtagInitializer.getGlobalContextProvider();
        // The application context is cast to Application, so an initializer whose
        // getApplicationContext returns any other Context type fails here with a
        // ClassCastException.
        geoDetectionManager = GeoDetectionManager.initInstance((Application) applicationContext, globalContextProvider, placesProvider, adtagInitializer.getDataHolder());
        geoDetectionManager.setProximityHealthCheckManager(adtagInitializer.getProximityHealthCheckManager());
        // The permission statuses come from the same initializer as well, so the geo permission
        // check tells a denied permission from one never asked.
        adtagInitializer.registerPermissionListener(geoDetectionManager);
    }

    public GeoDetectionManager getGeoDetectionManager() {
        return geoDetectionManager;
    }

    public void registerLocationCallback(LocationCallback locationCallback) {
        geoDetectionManager.registerLocationCallback(locationCallback);
    }

    public void setErrorProviderListener(ErrorProviderListener errorProviderListener) {
        geoDetectionManager.setErrorProviderListener(errorProviderListener);
    }

    @Override
    public void updateParameters(@NonNull GeoDetectionParameter value) {
        geoDetectionManager.updateParameters(value);
    }

    /**
     * The listener receives MotionContext updates; it is handed to the wrapped manager, which was
     * given the global context provider at construction.
     */
    public void registerContextListener(ContextListener<MotionContext> contextListener) {
        geoDetectionManager.registerContextListener(contextListener);
    }

    public void registerFuseActivationCallback(FuseActivationCallback fuseActivationCallback) {
        geoDetectionManager.registerFuseActivationCallback(fuseActivationCallback);
    }

    public void registerBetterLocationCallback(BetterLocationCallback betterLocationCallback) {
        geoDetectionManager.registerBetterLocationCallback(betterLocationCallback);
    }

    /**
     * Each movement-related callback below is registered separately on the wrapped manager, one
     * setter per callback type.
     */
    public void registerUserMovementCallback(UserMovementCallback userMovementCallback) {
        geoDetectionManager.registerUserMovementCallback(userMovementCallback);
    }

    public void registerMovementDetectionCallback(MovementDetectionCallback movementDetectionCallback) {
        geoDetectionManager.registerMovementDetectionCallback(movementDetectionCallback);
    }

    public void registerForegroundNotificationCallback(ForegroundNotificationCallback foregroundNotificationCallback) {
        geoDetectionManager.registerForegroundNotificationCallback(foregroundNotificationCallback);
    }
}
