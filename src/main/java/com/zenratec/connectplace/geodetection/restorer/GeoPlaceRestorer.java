/*
 * Puts a file cache in front of a PlaceProvider. The first fetchPlaces call sets
 * tryToGetPlacesFromCache and starts a RestorerLoaderAsyncTask on the cache file. If that task
 * reports a failure naming this object as the provider, onPlacesLoadingFail calls fetchPlaces
 * again, which now goes to the provider because the flag is set. Provider results come back
 * through updatePlaces, are saved to the same file and forwarded to every registered notifier. The
 * flag stays set until setTryToGetPlacesFromCache clears it, so later fetches skip the file.
 */
package com.zenratec.connectplace.geodetection.restorer;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.common.utils.InterfaceAdapter;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.file.FileAsyncParameter;
import com.zenratec.connectplace.common.utils.file.FileSaveAsyncTask;
import com.zenratec.connectplace.common.utils.file.handler.GsonFileLoaderHandler;
import com.zenratec.connectplace.common.utils.file.handler.GsonFileSaverHandler;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderInfo;
import com.zenratec.connectplace.geodetection.model.FetchInfo;
import com.zenratec.connectplace.geodetection.model.PlaceInfo;
import com.zenratec.connectplace.geodetection.model.interfaces.PlaceLoaderNotifier;
import com.zenratec.connectplace.geodetection.model.interfaces.PlaceProvider;
import com.zenratec.connectplace.geodetection.model.interfaces.PlaceRestorer;
import com.zenratec.connectplace.geodetection.model.parameters.PlaceRestorerParameter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GeoPlaceRestorer<GeoPlaceLocation extends PlaceLocation> implements PlaceRestorer<GeoPlaceLocation>,
        ParameterUpdater<PlaceRestorerParameter> {

    private final Context context;
    private final Gson gson;

    /**
     * Shared by loadPlaceInfo and savePlaceInfo, so a load reads the file that a save writes.
     */
    protected static final String FILE_RESTORER = "restorer.connectPlace";

    private final List<PlaceLoaderNotifier<GeoPlaceLocation>> placeLoaderNotifiers;

    private PlaceRestorerParameter parameter;
    private PlaceProvider<GeoPlaceLocation> placeProvider;

    /**
     * True once a cache load has been started; while it is true, fetchPlaces goes to the provider
     * instead of the file.
     */
    private boolean tryToGetPlacesFromCache;
    private RestorerLoaderAsyncTask<GeoPlaceLocation> restorerLoaderAsyncTask;


    public GeoPlaceRestorer(Context context, PlaceProvider<GeoPlaceLocation> placeProvider) {
        // Keeps the application context so the async file tasks do not hold on to a shorter-lived
        // context such as an activity.
        this.context = context.getApplicationContext();
        this.placeProvider = placeProvider;
        this.parameter = new PlaceRestorerParameter(200);
        this.placeLoaderNotifiers = new ArrayList<>();
        // Registering here routes the provider's results and failures into updatePlaces and
        // onPlacesLoadingFail of this object.
        placeProvider.registerPlaceLoaderNotifier(this);

        gson = buildGson();
    }

    private Gson buildGson() {
        GsonBuilder builder = new GsonBuilder();
        // PlaceLocation is the element type that getType declares, so its values are written and
        // read through InterfaceAdapter.
        builder.registerTypeAdapter(PlaceLocation.class, new InterfaceAdapter());
        builder.setExclusionStrategies(new LocationExclusionStrategy());
        return builder.create();
    }

    public synchronized boolean tryToLoadPlaces() {
        return tryToGetPlacesFromCache;
    }

    @Override
    public synchronized boolean fetchInProgress() {
        if (restorerLoaderAsyncTask == null) {
            return placeProvider.fetchInProgress();
        }
        // PENDING counts as busy because the task is created just before execute; once it is
        // FINISHED only the provider's state matters.
        return (restorerLoaderAsyncTask.getStatus() == AsyncTask.Status.PENDING ||
                restorerLoaderAsyncTask.getStatus() == AsyncTask.Status.RUNNING ||
                placeProvider.fetchInProgress());

    }

    public void loadPlaceInfo(FetchInfo fetchInfo) {
        // Set before the load starts so that a cache failure, which calls fetchPlaces again,
        // reaches the provider instead of starting another load.
        tryToGetPlacesFromCache = true;
        // The security distance is read now, so a later updateParameters call does not affect this
        // task.
        restorerLoaderAsyncTask = new RestorerLoaderAsyncTask<>(this, parameter.getSecurityDistance(), fetchInfo);
        GsonFileLoaderHandler handler = new GsonFileLoaderHandler<>(getType(), gson);
        FileAsyncParameter<PlaceInfo<GeoPlaceLocation>> parameter = new FileAsyncParameter<>(context, FILE_RESTORER, handler);
        restorerLoaderAsyncTask.execute(parameter);
    }

    @Override
    public synchronized void fetchPlaces(FetchInfo fetchInfo) {
        if (tryToGetPlacesFromCache) {
            placeProvider.fetchPlaces(fetchInfo);
        } else {
            loadPlaceInfo(fetchInfo);
        }
    }

    @Override
    public void registerPlaceLoaderNotifier(PlaceLoaderNotifier placeLoaderNotifier) {
        placeLoaderNotifiers.add(placeLoaderNotifier);
    }

    @Override
    public void updatePlaces(PlaceProvider placeProvider, FetchInfo fetchInfo, List<GeoPlaceLocation> places) {
        // Places restored from the file arrive with this object as the provider and are not
        // written back.
        if (placeProvider != this) {
            savePlaceInfo(new PlaceInfo<>(fetchInfo, places));
        }

        for (PlaceLoaderNotifier<GeoPlaceLocation> placeLoaderNotifier : placeLoaderNotifiers) {
            placeLoaderNotifier.updatePlaces(this, fetchInfo, places);
        }
    }


    @Override
    public void onPlacesLoadingFail(PlaceProvider placeProvider, FetchInfo fetchInfo, ErrorProviderInfo errorProviderInfo) {
        // A failure of the own cache load is retried through fetchPlaces, which the set flag sends
        // to the provider; provider failures go to the notifiers instead.
        if (placeProvider == this) {
            fetchPlaces(fetchInfo);
        } else {
            for (PlaceLoaderNotifier<GeoPlaceLocation> placeLoaderNotifier : placeLoaderNotifiers) {
                placeLoaderNotifier.onPlacesLoadingFail(this, fetchInfo, errorProviderInfo);
            }
        }
    }

    void savePlaceInfo(PlaceInfo<GeoPlaceLocation> placeInfo) {
        FileSaveAsyncTask restorerAsyncSaverTask = new FileSaveAsyncTask();
        GsonFileSaverHandler handler = new GsonFileSaverHandler<>(placeInfo, getType(), gson);
        FileAsyncParameter parameter = new FileAsyncParameter(context, FILE_RESTORER, handler);
        restorerAsyncSaverTask.execute(parameter);
    }


    @Override
    public void updateParameters(@NonNull PlaceRestorerParameter placeRestorerParameter) {
        parameter = placeRestorerParameter;
    }

    Type getType() {
        // Uses PlaceInfo<PlaceLocation> rather than the type parameter, which is erased at
        // runtime, so saving and loading use one declared type.
        return TypeToken.getParameterized(PlaceInfo.class, PlaceLocation.class).getType();
    }

    Gson getGson() {
        return gson;
    }

    public void setTryToGetPlacesFromCache(boolean tryToGetPlacesFromCache) {
        this.tryToGetPlacesFromCache = tryToGetPlacesFromCache;
    }
}
