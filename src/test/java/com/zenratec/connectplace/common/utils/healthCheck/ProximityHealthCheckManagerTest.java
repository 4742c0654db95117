/*
 * Checks that a health-check listener registered for service 3 hears only the reports that concern
 * that service, and nothing once unregistered. In this test, a down report with code 43 reaches no
 * listener of service 3, while code 31 does. Clearing codes in one call produces a single status,
 * and the status map names only the listened service.
 */
package com.zenratec.connectplace.common.utils.healthCheck;

import com.weldetro.android.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProximityHealthCheckManagerTest {

    @Test
    public void aListenerFollowingOneServiceHearsOnlyItUntilUnregistered() {
        AppDriver.server();
        AppDriver.newProcess();
        ProximityHealthCheckManager manager = new ProximityHealthCheckManager();
        List<HealthStatus> told = new ArrayList<>();
        ProximityHealthCheckListener bluetooth = told::add;
        manager.registerProximityHealthCheckListener(bluetooth, 3);

        // Code 43 goes unheard; code 31 then produces a status whose map holds service 3 alone.
        manager.onProximityServiceDown(43, "location off");
        assertEquals(0, told.size());
        manager.onProximityServiceDown(31, "bluetooth off");
        assertEquals(Collections.singleton(3), told.get(0).getServiceStatusMap().keySet());
        // clearing a code of another service as well tells it once
        manager.onProximityServiceUp(31, 43);
        // Clearing 31 and 43 together adds exactly one status, in which service 3 is no longer
        // down.
        assertEquals(2, told.size());
        assertFalse(told.get(1).getServiceStatusMap().get(3).isDown());

        // After unregistering, a down report with code 32 adds nothing, and the list stays at two.
        manager.unregisterProximityHealthCheckListener(bluetooth);
        manager.onProximityServiceDown(32, "no bluetooth");
        assertEquals(2, told.size());
    }
}
