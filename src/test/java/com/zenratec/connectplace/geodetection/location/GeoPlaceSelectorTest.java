/*
 * Drives GeoPlaceSelector around one place, the museum. Each fix on the museum's meridian goes
 * through selectNearPlaces with 100 and then updatePlacesIn. The test then reads whether any place
 * is in and which GPS accuracy the selector set on LocationManagerBg. The setup builds
 * LocationManagerBg from the platform's health-check managers and a GeofencingServiceConnector. It
 * also gives one preferences holder to both UserLocation and the selector. The second test blows
 * the fuse before a fix near the place.
 */
package com.zenratec.connectplace.geodetection.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.common.utils.dataholder.DataHolderSharedPreferences;
import com.zenratec.connectplace.common.utils.healthCheck.managers.LocationHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.managers.LocationPermissionHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.managers.WifiHealthCheckManager;
import com.zenratec.connectplace.geodetection.GeoDataHolder;
import com.zenratec.connectplace.geodetection.GeofencingServiceConnector;
import com.zenratec.connectplace.geodetection.model.GPSAccuracy;
import com.zenratec.connectplace.geodetection.model.LocationResult;
import com.zenratec.connectplace.geodetection.model.parameters.FuseLocationsManagerParameter;
import com.zenratec.connectplace.geodetection.model.parameters.GeoPlaceSelectorParameter;
import com.zenratec.util.adtag.detection.bridge.AdtagPlaceLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GeoPlaceSelectorTest {

    /**
     * Kept so that tests can read the GPS accuracy the selector asks of it.
     */
    private LocationManagerBg locationManagerBg;
    private GeoPlaceSelector<PlaceLocation> selector;
    /**
     * Timestamp of the last fix. It is fresh for each test instance and advances a minute per call
     * to at(), including the call made in museum().
     */
    private long time;

    @Before
    public void museum() {
        Context app = RuntimeEnvironment.getApplication();
        // The connector's last argument is an empty callback.
        GeofencingServiceConnector connector = new GeofencingServiceConnector(app,
                new LocationHealthCheckManager((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)),
                new LocationPermissionHealthCheckManager(app), new WifiHealthCheckManager(app), () -> { });
        // The same holder serves UserLocation and the selector.
        DataHolderSharedPreferences dataHolder = new DataHolderSharedPreferences(app, "geo");
        locationManagerBg = new LocationManagerBg(app, new GeoDataHolder(app), connector, new UserLocation(dataHolder));
        selector = new GeoPlaceSelector<>(locationManagerBg, dataHolder);
        // The museum of the data file: 150 m around 48.8606, 2.3376.
        selector.updatePlaces(null, null, Collections.<PlaceLocation>singletonList(new AdtagPlaceLocation("geo-1", at(48.8606).getLastLocation(), 150)));
    }

    @Test
    public void placeIsInFromTheSecondFixInsideAndKeptOverAShortExit() {
        // About 1.18 km south of the centre (0.0106° of latitude): not in, and no GPS power asked.
        assertIn(false, 48.8500);
        assertEquals(GPSAccuracy.NO_POWER, locationManagerBg.getGPSAccuracy());
        // 50 m inside the border: the first fix only starts following the place, at high accuracy.
        assertIn(false, 48.8597);
        // The accuracy goes to HIGH while the place is being confirmed.
        assertEquals(GPSAccuracy.HIGH, locationManagerBg.getGPSAccuracy());
        // The second fix at the same spot makes the place in, and the accuracy drops to LOW.
        assertIn(true, 48.8597);
        assertEquals(GPSAccuracy.LOW, locationManagerBg.getGPSAccuracy());
        // 28 m outside, back in at once; outside twice more, the place is left.
        assertIn(false, 48.8590);
        // A single fix outside did not drop the place, so this fix inside counts as in at once,
        // unlike the first entry, which took two fixes.
        assertIn(true, 48.8597);
        assertIn(false, 48.8590);
        // The second fix outside in a row leaves the place.
        assertIn(false, 48.8590);
        // After leaving, the place again needs two fixes inside.
        assertIn(false, 48.8597);
        assertIn(true, 48.8597);
    }

    @Test
    public void blownFuseKeepsNoPowerNearThePlace() {
        // A cap of 2 updates, so the three updates below exceed it.
        selector.updateParameters(new GeoPlaceSelectorParameter(new FuseLocationsManagerParameter(2)));
        for (int i = 0; i < 3; i++) {
            selector.updateFuseState(at(48.8588));
        }
        assertIn(false, 48.8588);
        // With the fuse blown, the selector keeps NO_POWER instead of raising the accuracy as in
        // the first test.
        assertEquals(GPSAccuracy.NO_POWER, locationManagerBg.getGPSAccuracy());
    }

    /**
     * Asserts only whether any place is in, not which one.
     */
    private void assertIn(boolean in, double latitude) {
        LocationResult result = at(latitude);
        selector.updatePlacesIn(result, selector.selectNearPlaces(result, 100));
        assertEquals(in, !selector.selectInPlaces().isEmpty());
    }

    /** A fix on the museum's meridian, a minute after the previous one. */
    private LocationResult at(double latitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(2.3376);
        // Incremented before use, so the museum's own fix is at 60,000 ms and a test's first fix
        // is at 120,000 ms.
        location.setTime(time += 60_000);
        return new LocationResult(location, Collections.singletonList(location));
    }
}
