package com.zenratec.connectplace.geodetection;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.weldetro.android.AppDriver;
import com.zenratec.connectplace.actions.model.PlaceInAppAction;
import com.zenratec.util.adtag.detection.AdtagPlaceDetectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Geo proximity and its wake-ups from the app's start. Locations reach the SDK the way
 * the device delivers them: fixes of the platform's location (Robolectric's LocationManager
 * shadow) heard by the Play services stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GeoDetectionManagerTest {

    private int fixes;

    @Test
    public void placeEnteredGivesInAppActionInForegroundAndNotificationInBackground() {
        start();
        List<PlaceInAppAction> actions = new ArrayList<>();
        AdtagPlaceDetectionManager.getInstance().registerInAppActionListener(actions::add);
        List<Integer> placesNear = new ArrayList<>();
        AdtagPlaceDetectionManager.getInstance().registerPlaceInProximity(places -> placesNear.add(places.size()));

        // Far from every place of the data file, then 50 m outside the museum's 150 m: no place.
        at(48.0, 2.0);
        at(48.8588, 2.3376);
        assertEquals(Collections.singleton(0), new HashSet<>(placesNear));
        // Inside: the in-app action once its conditions hold.
        for (int i = 0; i < 6; i++) at(48.8597 + i * 0.00001, 2.3376);
        assertEquals(1, actions.size());
        assertEquals("geo-1", actions.get(0).getPlaceId());
        assertEquals("Le musée est là", actions.get(0).getTitle());

        // In background the fix comes through the receiver and the job: the place's notification.
        AppDriver.home();
        assertTrue(titles().isEmpty());
        at(48.8598, 2.3376);
        assertTrue(titles().toString(), titles().contains("Vous êtes près du musée"));
    }

    @Test
    public void geofenceCrossingAndMovementWakeTheBackgroundDetection() {
        start();
        List<Location> dispatched = new ArrayList<>();
        AdtagPlaceDetectionManager.getInstance().registerLocationCallback(result -> dispatched.add(result.getLastLocation()));
        at(48.8570, 2.3376);
        AppDriver.home();
        // The geofences around the user's last position (the SDK asks for them itself below O only).
        GeoDetectionManager.getInstance().registerGeofencingRegions();
        AppDriver.settle();

        // Still: background tracking stops.
        for (int i = 0; i < 4; i++) motion(DetectedActivity.STILL);
        at(48.8573, 2.3376);
        assertEquals(1, dispatched.size());

        // 150 m north the user enters the geofence placed there: its location is dispatched and
        // background tracking starts again.
        at(48.85835, 2.3376);
        assertEquals("geofencingProvider", dispatched.get(1).getProvider());
        at(48.8586, 2.3376);
        assertEquals(48.8586, dispatched.get(2).getLatitude(), 0);

        // Still again stops it, moving starts it again.
        for (int i = 0; i < 4; i++) motion(DetectedActivity.STILL);
        at(48.8589, 2.3376);
        assertEquals(3, dispatched.size());
        motion(DetectedActivity.WALKING);
        at(48.8592, 2.3376);
        assertEquals(48.8592, dispatched.get(3).getLatitude(), 0);
    }

    /** The app started from its launcher by a signed-in user with location granted and on, the SDK synchronized. */
    private static void start() {
        AppDriver.server();
        AppDriver.newProcess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        AppDriver.signedIn("alice@example.com");
        AppDriver.launchAndFollow();
        AppDriver.runJobs();
        AppDriver.settle();
    }

    /**
     * A GPS fix at this place, 200 s after the previous one (longer than any request's fastest
     * interval), and the jobs it leads to run.
     */
    private void at(double latitude, double longitude) {
        fixes++;
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis() + fixes * 200_000L);
        location.setElapsedRealtimeNanos(fixes * 200_000_000_000L);
        shadowOf(locationManager()).simulateLocation(location);
        AppDriver.settle();
        AppDriver.runJobs();
        AppDriver.settle();
    }

    /** The activity recognition reports this activity. */
    private static void motion(int type) {
        ActivityRecognitionClient.deliver(RuntimeEnvironment.getApplication(),
                new ActivityRecognitionResult(Collections.singletonList(new DetectedActivity(type, 90))));
        AppDriver.settle();
    }

    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            titles.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        return titles;
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }
}
