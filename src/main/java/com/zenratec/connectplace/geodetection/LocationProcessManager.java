/*
 * Keeps a set of nearby places up to date from a place provider as location updates arrive, and
 * reports the places the user is inside to registered listeners. onLocationUpdate chooses between
 * starting a fetch through the provider and running the selector. The provider answers later
 * through updatePlaces or onPlacesLoadingFail, and both replay the last location that was not yet
 * processed, held in lastUntreatedLocationResult. runProcess asks the selector for near places,
 * marks those containing the location, and posts the result to foreground or background listeners
 * on the main thread. An error limiter counts fetch outcomes and blocks new fetches while it
 * reports a waiting time.
 */
package com.zenratec.connectplace.geodetection;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.common.content.detection.DetectionManager;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityDetectorInBackground;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityDetectorInForeground;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityInBackground;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityInForeground;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.ParameterUpdater;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderInfo;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderListener;
import com.zenratec.connectplace.geodetection.location.GeoPlaceSelector;
import com.zenratec.connectplace.geodetection.location.LocationUtils;
import com.zenratec.connectplace.geodetection.model.Clock;
import com.zenratec.connectplace.geodetection.model.FetchInfo;
import com.zenratec.connectplace.geodetection.model.LocationResult;
import com.zenratec.connectplace.geodetection.model.interfaces.BetterLocationCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.LocationCallback;
import com.zenratec.connectplace.geodetection.model.interfaces.PlaceLoaderNotifier;
import com.zenratec.connectplace.geodetection.model.interfaces.PlaceProvider;
import com.zenratec.connectplace.geodetection.model.interfaces.PlaceSelector;
import com.zenratec.connectplace.geodetection.model.parameters.LocationProcessParameter;
import com.zenratec.connectplace.provider.ProviderCallErrorLimiter;
import com.zenratec.connectplace.provider.ProviderCallErrorLimiterDefault;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the places and dispatches the ones in proximity to the registered listeners. <br/>
 */
public class LocationProcessManager<GeoPlaceLocation extends PlaceLocation>
    implements AppStateListener, LocationCallback, ParameterUpdater<LocationProcessParameter>,
               PlaceInProximityDetectorInForeground, PlaceInProximityDetectorInBackground, PlaceLoaderNotifier<GeoPlaceLocation> {

  private static final String TAG = "LocationProcessManager";

  private final PlaceProvider<GeoPlaceLocation> placeProvider;
  private final PlaceSelector<GeoPlaceLocation> placeSelector;
  private final DetectionManager<?> detectionManager;
  private final ProviderCallErrorLimiter providerCallErrorLimiter;

  private final List<PlaceInProximityInForeground> placeInProximityInForegrounds;
  private final List<PlaceInProximityInBackground> placeInProximityInBackgrounds;

  private LocationProcessParameter parameters;

  private boolean isPlacesLoaded;
  private long nextUpdateTime;

  private List<GeoPlaceLocation> geofences;

  private Location lastLocationAssociatedToUpdate;
  private LocationResult lastLocationResult;

  private ErrorProviderListener errorProviderListener;
  private BetterLocationCallback betterLocationCallback;

  private boolean isOnBackground = false;

  private LocationResult lastUntreatedLocationResult;
  private boolean forceDispatch;

  static final int MAX_GEOFENCES = 100;

  /**
   * @param detectionManager the detection manager passed to the listeners
   * @param providerCallErrorLimiter the error limiter to use
   * @param placeProvider where to fetch places
   * @param placeSelector the selector to use
   */
  public LocationProcessManager(DetectionManager<?> detectionManager, ProviderCallErrorLimiter providerCallErrorLimiter, PlaceProvider<GeoPlaceLocation> placeProvider, PlaceSelector<GeoPlaceLocation> placeSelector) {
    this.detectionManager = detectionManager;
    this.providerCallErrorLimiter = providerCallErrorLimiter;
    this.placeProvider = placeProvider;
    this.placeSelector = placeSelector;
    // 60 * 60 * 1000 is one hour in milliseconds; these defaults stay in force until
    // updateParameters replaces them.
    this.parameters = new LocationProcessParameter(10000, 250, 60 * 60 * 1000);

    // Zero is earlier than any clock time, so no fetch result has yet set a real expiry.
    this.nextUpdateTime = 0L;

    // Registering here lets the provider report fetch results back through updatePlaces and
    // onPlacesLoadingFail.
    this.placeProvider.registerPlaceLoaderNotifier(this);

    this.geofences = new ArrayList<>();

    this.placeInProximityInForegrounds = new ArrayList<>();
    this.placeInProximityInBackgrounds = new ArrayList<>();
  }

  public LocationProcessManager(DetectionManager<?> detectionManager, PlaceProvider<GeoPlaceLocation> placeProvider, PlaceSelector<GeoPlaceLocation>  placeSelector) {
    this(detectionManager, new ProviderCallErrorLimiterDefault(), placeProvider, placeSelector);
  }

  public void setErrorProviderListener(ErrorProviderListener errorProviderListener) {
    this.errorProviderListener = errorProviderListener;
  }

  @Override
  public void onLocationUpdate(final LocationResult locationResult) {
    // The new result must be compared with the previous one before the next lines overwrite
    // lastLocationResult.
    boolean isBetterLocation = LocationUtils.isBetterLocation(lastLocationResult, locationResult,GeoDetectionManager.getInstance().getGPSAccuracy());

    // The result stays untreated until runProcess clears it, so a fetch callback arriving later
    // can replay it through this method.
    lastUntreatedLocationResult = locationResult;
    lastLocationResult = lastUntreatedLocationResult;

    // forceDispatch is set only after a failed fetch; it lets processing go ahead even if the
    // provider still reports a fetch, and it skips the renewal check below so the failure does not
    // start another fetch at once.
    if (isPlacesLoaded && (!fetchInProgress() || forceDispatch)) {
      boolean fetchInProgress = false;
      if (!forceDispatch && placesNeedUpdate(locationResult.getLastLocation())) {
        Logger.d(TAG, "Geofences need to be updated - launch fetching - launch fetch");
        fetchInProgress = true;
      }

      if (fetchInProgress) {
        // fetchPlaces returns false when the error limiter blocks the call, and the code then
        // falls through to run the selector on the places already loaded.
        fetchInProgress = fetchPlaces(lastLocationResult.getLastLocation());
      }
      if (!fetchInProgress && isBetterLocation) {
        // If a fetch was started, the location stays untreated and updatePlaces runs it again once
        // the new places arrive.
        runProcess(locationResult);
      }
      // A location judged not better is handed to the callback instead of being processed.
      if (lastLocationResult != null && !isBetterLocation && betterLocationCallback != null) {
        betterLocationCallback.onLocationRejected(lastLocationResult);
      }
    } else if (fetchInProgress()){
      Logger.d(TAG, "fetch in progress - waiting");
    } else {
      Logger.d(TAG, "No geofences - launch fetch");
      // The result of fetchPlaces is ignored here; if the limiter blocks it, nothing happens until
      // the next location update.
      fetchPlaces(locationResult.getLastLocation());
    }

    // Every update is added to the user's location history, whichever branch ran.
    GeoDetectionManager.getInstance().getUserLocation().addLocationToHistoric(locationResult);
  }

  boolean fetchInProgress(){
    return placeProvider.fetchInProgress();
  }

  @VisibleForTesting
  void runProcess(LocationResult lastLocationResult) {
    Logger.d(TAG, "run process to select place");
    // Clearing both fields marks the location as handled, so later provider callbacks do not
    // replay it.
    forceDispatch = false;
    lastUntreatedLocationResult = null;

    if (placeSelector instanceof GeoPlaceSelector) {
      ((GeoPlaceSelector)placeSelector).updateFuseState(lastLocationResult);
    }

    // At most MAX_GEOFENCES near places are kept as the current geofences.
    geofences = placeSelector.selectNearPlaces(lastLocationResult, MAX_GEOFENCES);
    placeSelector.updatePlacesIn(lastLocationResult, geofences);
    // The raw double cast views the selector's list as List<Place> without copying it; it is
    // unchecked.
    notifyDelegates((List<Place>) (List) placeSelector.selectInPlaces());
  }

  @Override
  public void updatePlaces(PlaceProvider placeProvider, FetchInfo fetchInfo, List<GeoPlaceLocation> places) {
    // The fetch point is stored so placesNeedUpdate can measure how far the user has moved from
    // it.
    lastLocationAssociatedToUpdate = fetchInfo.getLocation().convertToNativeLocation();
    isPlacesLoaded = true;
    nextUpdateTime = fetchInfo.getNextUpdateTime();
    placeSelector.updatePlaces(placeProvider, fetchInfo, places);
    providerCallErrorLimiter.addSuccess();

    // The replay runs with isPlacesLoaded now true, so a waiting location is processed against the
    // fresh places.
    if (lastUntreatedLocationResult != null) {
      onLocationUpdate(lastUntreatedLocationResult);
    }
  }

  @Override
  public void onPlacesLoadingFail(PlaceProvider placeProvider, FetchInfo fetchInfo, ErrorProviderInfo errorProviderInfo) {
    // The failure is counted, which can make the limiter impose a waiting time on the next
    // fetchPlaces call.
    providerCallErrorLimiter.addError();

    if (errorProviderListener != null) {
      errorProviderListener.onProviderError(TAG, errorProviderInfo.getCode(), errorProviderInfo.getDescription(), null);
    }

    if (lastUntreatedLocationResult != null) {
      // If no places were ever loaded, the replay still reaches the fetch branch of
      // onLocationUpdate, where the limiter decides.
      forceDispatch = true;
      onLocationUpdate(lastUntreatedLocationResult);
    }
  }

  @VisibleForTesting
  boolean placesNeedUpdate(Location currentLocation) {
    // The checks run in order: no places yet, expiry passed, or moved too far; for example, with a
    // renewal distance of 250 metres, a location 300 metres from the fetch point triggers a fetch.
    if (!isPlacesLoaded) {
      return true;
    } else if (nextUpdateTime < Clock.getCurrentTime()) {
      return true;
    } else if (currentLocation.distanceTo(lastLocationAssociatedToUpdate) > parameters.getDistanceToRenewFetch()) {
      return true;
    }
    return false;
  }

  @VisibleForTesting
  boolean fetchPlaces(Location currentLocation) {
    // the fetch is skipped while the error limiter still imposes a waiting time
    if (providerCallErrorLimiter.getWaitingTime() <= 0) {
      // The next update time requested is now plus the renewal time, and updatePlaces later reads
      // the provider's value back from the FetchInfo.
      placeProvider.fetchPlaces(new FetchInfo(currentLocation, parameters.getRadiusToFetchGeofences(), Clock.getCurrentTime() + parameters.getTimeToRenewFetch()));
      Logger.d(TAG, "Fetch places from PlaceProvider");
    } else {
      String errorMessage = "provider can't be before " + providerCallErrorLimiter.getWaitingTime() + " ms";
      Logger.d(TAG, errorMessage);
      if (errorProviderListener != null) {
        // Code -2 marks a fetch refused by the limiter, unlike provider failures, which carry the
        // provider's own code.
        errorProviderListener.onProviderError(TAG, -2, errorMessage, null);
      }
      return false;
    }
    return true;
  }

  @VisibleForTesting
  void notifyDelegates(final List<Place> placeInProximities) {
    // Listeners are always called on the main thread, and isOnBackground is read when the posted
    // task runs, not when it is posted.
    Handler mainHandler = new Handler(Looper.getMainLooper());

    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        if (isOnBackground) {
          for (final PlaceInProximityInBackground placeInProximityInBackground : placeInProximityInBackgrounds) {
            placeInProximityInBackground.placesInProximityInBackground(detectionManager, placeInProximities);
          }
        } else {
          for (final PlaceInProximityInForeground placeInProximityInForeground : placeInProximityInForegrounds) {
            placeInProximityInForeground.placesInProximityInForeground(detectionManager, placeInProximities);
          }
        }
      }
    });
  }

  @Override
  public void registerPlaceInProximityInForeground(PlaceInProximityInForeground placeInProximityInForeground) {
    // The list does not reject duplicates, so a listener registered twice is notified twice.
    this.placeInProximityInForegrounds.add(placeInProximityInForeground);
  }

  @Override
  public void registerPlaceInProximityInBackground(PlaceInProximityInBackground placeInProximityInBackground) {
    this.placeInProximityInBackgrounds.add(placeInProximityInBackground);
  }

  @Override
  public void onAppInForeground() {
    // The state only decides which listener list notifyDelegates walks.
    isOnBackground = false;
  }

  @Override
  public void onAppInBackground() {
    isOnBackground = true;
  }

  @Override
  public void updateParameters(@NonNull LocationProcessParameter parameters) {
    // New values apply to the next renewal check and fetch; the expiry already stored from an
    // earlier fetch is kept.
    this.parameters = parameters;
  }

  void setNextUpdateTime(long nextUpdateTime) {
    this.nextUpdateTime = nextUpdateTime;
  }

  @VisibleForTesting
  boolean isOnBackground() {
    return isOnBackground;
  }

  @VisibleForTesting
  void setOnBackground(boolean isOnBackground) {
    this.isOnBackground = isOnBackground;
  }

  @VisibleForTesting
  boolean isPlacesLoaded() {
    return isPlacesLoaded;
  }

  @VisibleForTesting
  void setPlacesLoaded(boolean placesLoaded) {
    isPlacesLoaded = placesLoaded;
  }

  @VisibleForTesting
  boolean isForceDispatch() {
    return forceDispatch;
  }

  @VisibleForTesting
  Location getLastLocationAssociatedToUpdate() {
    return lastLocationAssociatedToUpdate;
  }

  @VisibleForTesting
  void setLastLocationAssociatedToUpdate(Location lastLocationAssociatedToUpdate) {
    this.lastLocationAssociatedToUpdate = lastLocationAssociatedToUpdate;
  }

  @VisibleForTesting
  LocationResult getLastLocationResult() {
    return lastLocationResult;
  }

  @VisibleForTesting
  LocationResult getLastUntreatedLocationResult() {
    return lastUntreatedLocationResult;
  }

  @VisibleForTesting
  void setLastUntreatedLocationResult(LocationResult lastUntreatedLocationResult) {
    this.lastUntreatedLocationResult = lastUntreatedLocationResult;
  }

  @VisibleForTesting
  LocationProcessParameter getParameters() {
    return parameters;
  }

  /**
   * Only one callback is kept; registering another replaces it.
   */
  public void registerBetterLocationCallback(BetterLocationCallback betterLocationCallback) {
    this.betterLocationCallback = betterLocationCallback;
  }

  @VisibleForTesting List<GeoPlaceLocation> getGeofences() {
    return geofences;
  }
}
