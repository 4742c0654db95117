/*
 * Tests AdtagInitializer in a fresh process per test, with the application created lazily. The
 * tests check that the setup is synchronized with the server and again after the interval. A
 * synchronization that fails without a network is reported to health listeners and retried.
 * Health, permission and foreground/background listeners are told about device changes. A zone
 * filtered out by the server's config gets no enter notification. @LazyApplication defers building
 * the Application until first access, so AppDriver.newProcess and the server run before the SDK
 * starts; jobs run only when AppDriver.runJobs is called.
 */
package com.zenratec.adtag;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonParser;
import com.weldetro.android.AppDriver;
import com.zenratec.adtag.asyncTask.sdk.AdtagSdkSynchroStatus;
import com.zenratec.connectplace.beacondetection.BeaconDetectionManager;
import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityInBackground;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;
import com.zenratec.connectplace.common.utils.healthCheck.HealthStatus;
import com.zenratec.connectplace.common.utils.healthCheck.ServiceStatus;
import com.zenratec.connectplace.common.utils.healthCheck.Status;
import com.zenratec.connectplace.common.utils.permission.PermissionInfo;
import com.zenratec.connectplace.common.utils.permission.PermissionStatus;
import com.zenratec.util.adtag.detection.parser.AppleBeacon;

import org.altbeacon.beacon.Beacon;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdtagInitializerTest {

    /**
     * Job id under which the next synchronization is scheduled; the first test reads its minimum
     * latency.
     */
    private static final int SYNCHRO_JOB = 20072017;
    /**
     * Notification id posted when a place is entered, read back through the notification manager's
     * shadow.
     */
    private static final int ENTER_NOTIFICATION = 2009;
    /**
     * The one permission every permission check here uses.
     */
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;

    @Test
    public void appStartSynchronizesTheSetupAndAgainAfterTheInterval() {
        StandinServer server = AppDriver.server();
        AppDriver.newProcess();
        // First access creates the Application, so the SDK starts after the new process and the
        // server exist.
        RuntimeEnvironment.getApplication();
        AdtagSdkSynchroStatus status = AdtagInitializer.getInstance().getSdkSynchroStatus();
        AppDriver.launch();
        // The synchronization runs as a scheduled job, so jobs are run before waiting on isLoaded.
        AppDriver.runJobs();
        assertTrue(AppDriver.settleUntil(status::isLoaded));
        assertEquals("Quiz", status.getCurrentVersionName());
        assertEquals("fr", status.getDefaultLang());
        assertFalse(status.isTimeToUpdate());
        // The next synchronization is pending with a 5000 ms minimum latency.
        assertEquals(5000, scheduler().getPendingJob(SYNCHRO_JOB).getMinLatencyMillis());
        StandinServer.Request config = lastConfigRequest(server);
        // The config request must carry an OAuth authorization and the company and SDK headers set
        // up for the app.
        assertTrue(config.header("Authorization").startsWith("OAuth "));
        assertEquals("YOUR_ADTAG_COMPANY", config.header("ADTAG_FORCOMPANY"));
        assertEquals("YOUR_ADTAG_LOGIN", config.header("X-SDK"));

        // the user leaves the app and comes back once the interval has passed
        AppDriver.home();
        // Waits with the app away until the status says an update is due.
        assertTrue(AppDriver.settleUntil(status::isTimeToUpdate));
        AppDriver.launch();
        // Coming back after the interval starts the work at once, before any job runs.
        assertTrue(status.isWorkInProgress());
        AppDriver.runJobs();
        assertTrue(AppDriver.settleUntil(() -> !status.isWorkInProgress()));
        // The repeat config request is conditional, carrying If-Modified-Since, and the status
        // stays loaded afterwards.
        assertTrue(lastConfigRequest(server).header("If-Modified-Since") != null);
        assertTrue(status.isLoaded());
        assertFalse(status.isTimeToUpdate());
    }

    @Test
    public void failedSynchroIsReportedAndRetried() {
        AppDriver.server();
        AppDriver.newProcess();
        RuntimeEnvironment.getApplication();
        AdtagInitializer sdk = AdtagInitializer.getInstance();
        List<HealthStatus> health = new ArrayList<>();
        // Registered with 1, the key under which the synchronization service's status appears in
        // each health report's map.
        sdk.registerProximityHealthCheckListener(health::add, 1);
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network the first synchronization fails.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        AppDriver.runJobs();
        assertTrue(AppDriver.settleUntil(() -> !health.isEmpty()));
        ServiceStatus synchro = health.get(health.size() - 1).getServiceStatusMap().get(1);
        assertTrue(synchro.isDown());
        // The first status reported for the synchronization service carries code 13.
        assertEquals(13, synchro.getStatuses().get(0).getCode());
        assertFalse(sdk.getSdkSynchroStatus().isLoaded());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With the network back, one job run and one settle are not enough for a load.
        AppDriver.runJobs();
        AppDriver.settle();
        assertFalse(sdk.getSdkSynchroStatus().isLoaded());
        // Only after 30 seconds of main-looper time does the job run below load the setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        AppDriver.runJobs();
        assertTrue(AppDriver.settleUntil(sdk.getSdkSynchroStatus()::isLoaded));
        // The latest health report shows the synchronization service up again.
        assertFalse(health.get(health.size() - 1).getServiceStatusMap().get(1).isDown());
    }

    @Test
    public void listenersHearHealthPermissionAndAppState() {
        AppDriver.server();
        AppDriver.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        // The device is made to report Bluetooth LE support before the SDK is set up.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        AppDriver.signedIn("alice@example.com");
        Activity main = AppDriver.launchAndFollow();
        AppDriver.runJobs();
        // The listeners are registered only once the setup is loaded.
        assertTrue(AppDriver.settleUntil(AdtagInitializer.getInstance().getSdkSynchroStatus()::isLoaded));
        AdtagInitializer sdk = AdtagInitializer.getInstance();
        List<HealthStatus> health = new ArrayList<>();
        List<PermissionStatus> permission = new ArrayList<>();
        List<String> states = new ArrayList<>();
        sdk.registerProximityHealthCheckListener(health::add);
        sdk.registerPermissionListener(infos -> permission.add(status(infos)));
        sdk.registerAppStateListener(new AppStateListener() {
            public void onAppInForeground() { states.add("fg"); }
            public void onAppInBackground() { states.add("bg"); }
        });
        // bluetooth off (31), location never asked (41), network provider off (43)
        assertEquals("[31]", codes(health, 3));
        assertEquals("[41, 43]", codes(health, 4));
        assertEquals(PermissionStatus.NEVER_REQUESTED, sdk.checkPermissionStatus(COARSE));

        // asked and refused, then bluetooth and the network provider on, wifi off
        sdk.askPermissions(COARSE);
        assertEquals(COARSE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The request is left unanswered while the app goes away and back, so the status becomes
        // ALREADY_REQUESTED_BUT_DENIED, as the list at the end shows.
        leaveAndReturn(main);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // The changes are checked while the app is away: the service 3 errors are gone and service
        // 4 now reports 42 and 47.
        leave(main);
        assertEquals("[]", codes(health, 3));
        assertEquals("[42, 47]", codes(health, 4));
        comeBack(main);

        // Granting on the application's shadow, then a trip away and back, lets the SDK see the
        // permission granted.
        shadowOf(app).grantPermissions(COARSE);
        leaveAndReturn(main);
        assertEquals("[47]", codes(health, 4));
        assertEquals(PermissionStatus.GRANTED, sdk.checkPermissionStatus(COARSE));
        // Each status change was reported once and in order.
        assertEquals("[NEVER_REQUESTED, ALREADY_REQUESTED_BUT_DENIED, GRANTED]", permission.toString());
        // back within 500 ms, as when one activity replaces another: no trip to background
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        // 400 ms is under that threshold, so resuming cancels the pending move to background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        comeBack(main);
        // The first fg was reported before any leave, then one bg and fg pair for each of the
        // three trips away, and none for the short pause.
        assertEquals("[fg, bg, fg, bg, fg, bg, fg]", states.toString());
    }

    @Test
    public void regionFilterKeepsBackTheNotificationsOfTheFilteredZone() {
        StandinServer server = AppDriver.server();
        AppDriver.newProcess();
        // the server filters the zone "Accueil" out
        server.adConfig().getAsJsonObject("beacon").getAsJsonObject("notifications").getAsJsonArray("strategies")
                .add(new JsonParser().parse("{\"name\": \"spamRegionFilter\", \"parameters\": {\"group\": \"Accueil\"}}"));
        AppDriver.signedIn("alice@example.com");
        // initGroup is called before the launch, ahead of the synchronization.
        AdtagInitializer.getInstance().initGroup("Zone", "Nom");
        AppDriver.launchAndFollow();
        AppDriver.runJobs();
        assertTrue(AppDriver.settleUntil(AdtagInitializer.getInstance().getSdkSynchroStatus()::isLoaded));
        // The app goes to background so detections take the background path.
        AppDriver.home();

        // The beacon with minor 1 gets no enter notification, while the one with minor 2 below
        // does.
        detectInBackground("1");
        assertNull(enterNotification());
        List<Place> places = detectInBackground("2");
        assertEquals("La grande salle", enterNotification().extras.getString(Notification.EXTRA_TITLE));
        // the detection's list, which the place merger keeps, still holds its beacon
        assertEquals(1, places.size());
    }

    /** The codes of the service's current errors, as its listener was last told. */
    private static String codes(List<HealthStatus> told, int service) {
        // Reads only the last report and sorts and deduplicates the codes, so a report of 43, 41
        // gives [41, 43].
        ServiceStatus status = told.get(told.size() - 1).getServiceStatusMap().get(service);
        Set<Integer> codes = new TreeSet<>();
        for (Status error : status.getStatuses()) {
            codes.add(error.getCode());
        }
        return codes.toString();
    }

    private static PermissionStatus status(List<PermissionInfo> infos) {
        // Returns the status of the coarse location entry, or null when the report lacks one,
        // which would show as null in the recorded list.
        for (PermissionInfo info : infos) {
            if (COARSE.equals(info.getPermission())) return info.getPermissionStatus();
        }
        return null;
    }

    /** The user leaves the app (or a system dialog covers it) long enough for it to go to background, then comes back. */
    private static void leaveAndReturn(Activity activity) {
        // Leaving and coming back each settle, so both transitions reach the app-state tracking.
        leave(activity);
        comeBack(activity);
    }

    private static void leave(Activity activity) {
        // Pausing through the instrumentation, then a settle, lets the app-state tracking see the
        // app leave.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        AppDriver.settle();
    }

    private static void comeBack(Activity activity) {
        // Resuming through the instrumentation, then a settle, brings the app back to foreground.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        AppDriver.settle();
    }

    /** The beacon detection hands the beacon of this minor on as found in background, as its ranging does once its delay is over; returns the list handed on. */
    private static List<Place> detectInBackground(String minor) {
        // The detection manager is taken from its shared instance, the one the SDK registered its
        // listeners on.
        BeaconDetectionManager beacons = BeaconDetectionManager.getInstance();
        // Builds one beacon with fixed first and second ids and the minor as its third id; the
        // mutable list is handed on and then returned, so the caller sees what the listeners left
        // in it.
        List<Place> places = new ArrayList<>(Collections.singletonList(new AppleBeacon(new Beacon.Builder()
                .setId1("a1b2c3d4-0000-4000-8000-000000000001").setId2("1").setId3(minor).setRssi(-60).setTxPower(-59).build())));
        // Every background proximity listener of the range notifier is called directly, without
        // any scanning.
        for (PlaceInProximityInBackground listener : beacons.getRangeNotifierInBackground().getPlaceInProximityInBackgrounds()) {
            listener.placesInProximityInBackground(beacons, places);
        }
        // The settle lets work queued by the listeners, such as posting the notification, run.
        AppDriver.settle();
        return places;
    }

    private static Notification enterNotification() {
        // Reads the notification posted under ENTER_NOTIFICATION, or null when none was posted.
        android.app.NotificationManager manager = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(ENTER_NOTIFICATION);
    }

    private static JobScheduler scheduler() {
        // The shadowed system job scheduler, through which pending jobs are looked up by id.
        return RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
    }

    private static StandinServer.Request lastConfigRequest(StandinServer server) {
        StandinServer.Request config = null;
        for (StandinServer.Request request : server.requests()) {
            // Keeps the last config request in log order; null when there is none, which would
            // make the header checks throw.
            if (request.path.equals("/mobileSdk/config")) config = request;
        }
        return config;
    }
}
