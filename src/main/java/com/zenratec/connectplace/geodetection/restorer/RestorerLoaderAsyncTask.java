/*
 * Reads the cached PlaceInfo through FileLoaderAsyncTask and, once the load finishes, decides
 * whether it may be used: a missing result or stale data is reported as a failure, anything else
 * is handed to updatePlaces. Every report names the restorer itself as the provider, which is how
 * GeoPlaceRestorer tells cache outcomes from provider ones and retries a failed cache load through
 * the provider.
 */
package com.zenratec.connectplace.geodetection.restorer;

import android.location.Location;

import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.common.utils.file.FileAsyncParameter;
import com.zenratec.connectplace.common.utils.file.FileLoaderAsyncTask;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderInfo;
import com.zenratec.connectplace.common.utils.provider.ProviderStatus;
import com.zenratec.connectplace.geodetection.model.Clock;
import com.zenratec.connectplace.geodetection.model.FetchInfo;
import com.zenratec.connectplace.geodetection.model.LocationWithContext;
import com.zenratec.connectplace.geodetection.model.PlaceInfo;
import com.zenratec.connectplace.geodetection.model.interfaces.PlaceRestorer;

class RestorerLoaderAsyncTask<GeoPlaceLocation extends PlaceLocation> extends FileLoaderAsyncTask<PlaceInfo<GeoPlaceLocation>> {

    private final PlaceRestorer<GeoPlaceLocation> placeRestorer;
    private final FetchInfo fetchInfo;
    private final int securityDistance;

    public RestorerLoaderAsyncTask(PlaceRestorer<GeoPlaceLocation> placeRestorer, int securityDistance, FetchInfo fetchInfo) {
        this.placeRestorer = placeRestorer;
        this.securityDistance = securityDistance;
        this.fetchInfo = fetchInfo;
    }

    @Override
    protected void onPostExecute(FileAsyncParameter<PlaceInfo<GeoPlaceLocation>> fileRestorerAsyncParameters) {
        super.onPostExecute(fileRestorerAsyncParameters);

        PlaceInfo<GeoPlaceLocation> placeInfo = fileRestorerAsyncParameters.getResult();
        // A null result is reported as a cache miss.
        if (placeInfo == null) {
            placeRestorer.onPlacesLoadingFail(placeRestorer, fetchInfo, new ErrorProviderInfo(ProviderStatus.DB_ERROR, -3, "place is not in cache"));
            return;
        }

        if (!isFetchInfoStillUpToDate(placeInfo.getFetchInfo(), fetchInfo)) {
            placeRestorer.onPlacesLoadingFail(placeRestorer, fetchInfo, new ErrorProviderInfo(ProviderStatus.DB_ERROR, -3, "cache is out of date"));
            return;
        }

        // Passes the stored fetch info rather than the current one.
        placeRestorer.updatePlaces(placeRestorer, placeInfo.getFetchInfo(), placeInfo.getPlaces());
    }

    public boolean isFetchInfoStillUpToDate(FetchInfo storedFetchInfo, FetchInfo currentFetchInfo) {
        // Data whose next update time has already passed is stale, whatever the position.
        if (storedFetchInfo.getNextUpdateTime() < Clock.getCurrentTime()) {
            return false;
        }

        Location storedLoc = convertToLocation(storedFetchInfo.getLocation());
        Location currentLoc = convertToLocation(currentFetchInfo.getLocation());
        // The current position must lie strictly inside the stored radius shrunk by
        // securityDistance, compared in the metres that distanceTo returns; with radius 1000 and
        // security distance 200, 799 m passes and 800 m fails, and a security distance at or above
        // the radius rejects every position.
        return (storedLoc.distanceTo(currentLoc) < storedFetchInfo.getRadius() - securityDistance);
    }

    Location convertToLocation(LocationWithContext locationWithContext) {
        Location location = new Location("connectPlace");
        location.setLatitude(locationWithContext.lat());
        location.setLongitude(locationWithContext.lng());
        return location;
    }

}
