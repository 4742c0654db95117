/*
 * Exercises the fuse that stops location updates. Fixes stamped at given minutes are fed to a
 * FuseLocationsManager capped at 3 updates. The test checks when the fuse blows, that its
 * activation callback fires just once, and that a fresh manager over the same preferences still
 * reads it as blown.
 */
package com.zenratec.connectplace.geodetection.location;

import android.location.Location;

import com.zenratec.connectplace.common.utils.dataholder.DataHolderSharedPreferences;
import com.zenratec.connectplace.geodetection.model.LocationResult;
import com.zenratec.connectplace.geodetection.model.parameters.FuseLocationsManagerParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FuseLocationsManagerTest {

    /**
     * Shared by every manager that fuse() builds, so the second one reads the state the first one
     * saved; the final assertion depends on that.
     */
    private final DataHolderSharedPreferences dataHolder = new DataHolderSharedPreferences(RuntimeEnvironment.getApplication(), "fuse");

    @Test
    public void moreUpdatesThanAuthorisedWithinAnHourBlowTheFuseForGood() {
        FuseLocationsManager fuse = fuse(3);
        List<Integer> activations = new ArrayList<>();
        // Records the maximum that each activation reports.
        fuse.registerFuseActivationCallback((max, timer, until) -> activations.add(max));
        // An hour passed under the limit starts a new count: 6 updates in 73 minutes pass.
        for (int minute : new int[]{0, 40, 70, 71, 72, 73}) {
            // Minutes 0 and 40 pass, and so do the four updates from 70 to 73.
            fuse.updateFuseState(at(minute));
        }
        assertFalse(fuse.isFuseActivated());
        // The sixth update within the last few minutes, at minute 74, is the one that blows the
        // fuse.
        fuse.updateFuseState(at(74));
        assertTrue(fuse.isFuseActivated());
        // An update after blowing must not fire the callback a second time, as the single-entry
        // list below shows.
        fuse.updateFuseState(at(75));
        assertEquals(Collections.singletonList(3), activations);
        // The next process finds it blown.
        assertTrue(fuse(3).isFuseActivated());
    }

    /**
     * Parameters are set before any update, so the cap is in force from the first fix.
     */
    private FuseLocationsManager fuse(int maxAuthorizedUpdates) {
        FuseLocationsManager fuse = new FuseLocationsManager(dataHolder);
        fuse.updateParameters(new FuseLocationsManagerParameter(maxAuthorizedUpdates));
        return fuse;
    }

    /**
     * Only the fix's time is set, in milliseconds; minute 74 gives 4,440,000. The fix is both the
     * last location and the single entry of the list.
     */
    private static LocationResult at(int minute) {
        Location location = new Location("gps");
        location.setTime(minute * 60_000L);
        return new LocationResult(location, Collections.singletonList(location));
    }
}
