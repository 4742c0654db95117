package com.zenratec.connectplace.geodetection.restorer;

import android.location.Location;

import com.weldetro.android.AppDriver;
import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderInfo;
import com.zenratec.connectplace.geodetection.model.Clock;
import com.zenratec.connectplace.geodetection.model.FetchInfo;
import com.zenratec.connectplace.geodetection.model.interfaces.PlaceLoaderNotifier;
import com.zenratec.connectplace.geodetection.model.interfaces.PlaceProvider;
import com.zenratec.util.adtag.detection.connection.AdtagPlacesProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

import standin.StandinServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GeoPlaceRestorerTest {

    /** The latitude each delivered list of places was fetched at. */
    private final List<Double> fetchedAt = new ArrayList<>();

    @Test
    public void placesCachedByOneProcessAreRestoredByTheNextNearTheFetch() {
        StandinServer server = AppDriver.server();
        AppDriver.newProcess();
        // A first process fetches the places around the museum from the ad server and keeps them.
        fetch(restorer(), 48.8588);
        assertEquals(1, geofenceRequests(server));

        // The next process: its first fetch 100 m away is answered from the file (the places of
        // the first fetch)...
        GeoPlaceRestorer<PlaceLocation> next = restorer();
        fetch(next, 48.8597);
        assertEquals(1, geofenceRequests(server));
        assertEquals(48.8588, fetchedAt.get(1), 0);
        // ... once: its later fetches go to the server.
        fetch(next, 48.8597);
        assertEquals(2, geofenceRequests(server));
        assertEquals(48.8597, fetchedAt.get(2), 0);

        // 370 m from the last fetch kept, farther than its 500 m less the 200 m security distance:
        // the server.
        fetch(restorer(), 48.8630);
        assertEquals(3, geofenceRequests(server));
        assertEquals(48.8630, fetchedAt.get(3), 0);
    }

    private GeoPlaceRestorer<PlaceLocation> restorer() {
        GeoPlaceRestorer<PlaceLocation> restorer = new GeoPlaceRestorer<>(RuntimeEnvironment.getApplication(), new AdtagPlacesProvider());
        restorer.registerPlaceLoaderNotifier(new PlaceLoaderNotifier<PlaceLocation>() {
            @Override
            public void updatePlaces(PlaceProvider placeProvider, FetchInfo fetchInfo, List<PlaceLocation> places) {
                assertEquals("geo-1", places.get(0).getId());
                fetchedAt.add(fetchInfo.getLocation().lat());
            }

            @Override
            public void onPlacesLoadingFail(PlaceProvider placeProvider, FetchInfo fetchInfo, ErrorProviderInfo errorProviderInfo) {
                fetchedAt.add(null);
            }
        });
        return restorer;
    }

    /** Places within 500 m of this latitude on the museum's meridian, renewed in an hour, as the SDK asks. */
    private void fetch(GeoPlaceRestorer<PlaceLocation> restorer, double latitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(2.3376);
        int before = fetchedAt.size();
        restorer.fetchPlaces(new FetchInfo(location, 500, Clock.getCurrentTime() + 3_600_000L));
        AppDriver.settleUntil(() -> fetchedAt.size() > before);
    }

    private static int geofenceRequests(StandinServer server) {
        int count = 0;
        for (StandinServer.Request request : server.requests()) {
            if (request.path.equals("/v2/sdk/geofence")) count++;
        }
        return count;
    }
}
