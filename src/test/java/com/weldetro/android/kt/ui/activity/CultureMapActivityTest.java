/*
 * Tests the culture map activity and offers two helpers that the other place tests reuse. openMap
 * signs in, launches the app and follows Home's culture-map card to the map. pins reads each
 * marker's icon resource in marker order. One test checks the pins, the progress percentage and
 * the location request, including a reload after the grant. The other ends the session before
 * opening the map and checks that nothing loads and the start button only shows a loading toast.
 */
package com.weldetro.android.kt.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.weldetro.android.AppDriver;
import com.weldetro.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandinServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CultureMapActivityTest {

    /**
     * Runs after every test, even a failing one, so AppDriver.closeAll is called each time.
     */
    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /** Signed in, from the app's start: Home's culture-map card opens the map. */
    static CultureMapActivity openMap(String email) {
        // The account is set before launching, so launchAndFollow starts signed in; callers start
        // AppDriver.server() first.
        AppDriver.signedIn(email);
        Activity main = AppDriver.launchAndFollow();
        main.findViewById(R.id.cultureMap).performClick();
        // follow returns the activity the click started, which must be the map for the cast to
        // hold.
        return (CultureMapActivity) AppDriver.follow(main);
    }

    /** The image of each pin, in the order of /places. */
    static List<Integer> pins(CultureMapActivity map) {
        List<Integer> pins = new ArrayList<>();
        // Only each marker's icon resource id is kept, in the order getMarkers returns them.
        for (Marker marker : map.getMMap().getMarkers()) pins.add(marker.getIcon().getResourceId());
        return pins;
    }

    @Test
    public void mapShowsPinsAndProgressAndAsksLocation() {
        AppDriver.server();
        CultureMapActivity map = openMap("alice@example.com");

        // alice has unlocked the abbey, one of the three places
        List<Integer> pins = Arrays.asList(R.drawable.ic_pin, R.drawable.ic_pin, R.drawable.ic_pin_unlocked);
        assertEquals(pins, pins(map));
        // 33 % is one place unlocked out of three.
        assertEquals("33 %", ((TextView) map.findViewById(R.id.percentage)).getText().toString());
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION};
        // Opening the map asks for fine location only.
        assertArrayEquals(location, shadowOf(map).getLastRequestedPermission().requestedPermissions);

        // granted: my location shows, the places load again without doubling the pins
        shadowOf(map.getApplication()).grantPermissions(location);
        map.onRequestPermissionsResult(shadowOf(map).getLastRequestedPermission().requestCode, location,
                new int[]{PackageManager.PERMISSION_GRANTED});
        AppDriver.settle();
        assertTrue(map.getMMap().isMyLocationEnabled());
        // The same list after the reload shows the markers were replaced, not added a second time.
        assertEquals(pins, pins(map));
    }

    @Test
    public void placesNotLoadedKeepsSearchClosed() {
        StandinServer server = AppDriver.server();
        AppDriver.signedIn("alice@example.com");
        Activity main = AppDriver.launchAndFollow();
        server.reset(); // the session ends: /places and /stats answer 401
        main.findViewById(R.id.cultureMap).performClick();
        CultureMapActivity map = (CultureMapActivity) AppDriver.follow(main);

        // No markers, because /places failed.
        assertTrue(map.getMMap().getMarkers().isEmpty());
        // The progress bar stays fully opaque while places are missing.
        assertEquals(1f, map.findViewById(R.id.progressBar).getAlpha(), 0f);
        map.findViewById(R.id.startGame).performClick();
        // Without places the start button only shows the loading toast and opens no activity.
        assertEquals(map.getString(R.string.culture_loading), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(map).getNextStartedActivity());
    }
}
