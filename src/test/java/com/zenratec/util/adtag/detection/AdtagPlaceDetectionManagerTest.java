package com.zenratec.util.adtag.detection;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.weldetro.android.AppDriver;
import com.zenratec.connectplace.actions.model.PlaceInAppAction;
import com.zenratec.util.adtag.detection.bridge.AdtagPlaceNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Beacon proximity from the app's start. The beacon of the data file (its UUID, major 1,
 * minor 1) reaches the library the way the device delivers it: its iBeacon advertisement goes
 * through the library's own BLE scans (Robolectric's BluetoothLeScanner shadow), to the scan
 * callback of a running ScanJob and, between jobs, to the PendingIntent of the background scan.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdtagPlaceDetectionManagerTest {

    @Test
    public void beaconEnteringInBackgroundPostsItsNotificationsOnceInTheSpamWindow() {
        NotificationManager notifications = start();
        List<List<AdtagPlaceNotification>> contents = new ArrayList<>();
        AdtagPlaceDetectionManager.getInstance().registerInProximityInBackground(list -> contents.add(new ArrayList<>(list)));
        AppDriver.home();

        walk(true, () -> contents.size() == 1);
        assertEquals("Bienvenue au musée", contents.get(0).get(0).getTitle());
        assertEquals("Welcome / Discover the place", text(shadowOf(notifications).getNotification(2008)));
        assertEquals("Bienvenue au musée / Jouez au quiz du musée", text(shadowOf(notifications).getNotification(2009)));

        // gone: the periodic scan job (every 15 min in background) finds the region left
        for (int i = 0; i < 95; i++) {
            AppDriver.runJobs();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        walk(false, () -> contents.size() == 2);
        assertEquals(0, contents.get(1).size());
        assertEquals(0, shadowOf(notifications).size());

        // back within the enter notification's 10 minutes and the welcome's day: no new notification
        walk(true, () -> contents.size() == 3);
        assertEquals(1, contents.get(2).size());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void beaconNearInForegroundHandsItsInAppActionToTheAppListener() {
        NotificationManager notifications = start();
        List<PlaceInAppAction> actions = new ArrayList<>();
        AdtagPlaceDetectionManager.getInstance().registerInAppActionListener(actions::add);

        walk(true, () -> !actions.isEmpty());
        long end = SystemClock.uptimeMillis() + 5000;
        walk(true, () -> SystemClock.uptimeMillis() > end);
        assertEquals(1, actions.size());
        assertEquals("Quiz du musée", actions.get(0).getTitle());
        assertEquals("Ouvrez la carte culturelle", actions.get(0).getDescription());
        assertEquals(0, shadowOf(notifications).size());
    }

    /**
     * The app started from its launcher on a phone with Bluetooth on and location granted, signed
     * in, the SDK synchronized with the ad server (its job run) and its beacon scans scheduled.
     */
    private static NotificationManager start() {
        AppDriver.server();
        AppDriver.newProcess();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        AppDriver.signedIn("alice@example.com");
        AppDriver.launchAndFollow();
        for (int i = 0; i < 2; i++) {
            AppDriver.runJobs();
            AppDriver.settle();
        }
        return (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Time goes by in 100 ms steps, the beacon advertising or not, the system running the jobs,
     * until done (a background dispatch waits out a 6 s wall-clock delay).
     */
    private static void walk(boolean advertising, BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); ) {
            assertTrue("nothing came in time", System.currentTimeMillis() < end);
            AppDriver.runJobs();
            if (advertising) advertise();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The Bluetooth stack hands the advertisement to each scan it matches, by callback or PendingIntent. */
    private static void advertise() {
        ScanResult result = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(IBEACON), -60, SystemClock.elapsedRealtimeNanos());
        for (ShadowBluetoothLeScanner.ScanParams scan : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans()) {
            boolean matches = scan.scanFilters().isEmpty();
            for (ScanFilter filter : scan.scanFilters()) matches |= filter.matches(result);
            if (!matches) continue;
            if (scan.scanCallback() != null) {
                scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            } else {
                try {
                    scan.pendingIntent().send(RuntimeEnvironment.getApplication(), 0, new Intent()
                            .putExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                            .putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, new ArrayList<>(Collections.singletonList(result))));
                } catch (PendingIntent.CanceledException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Flags, then Apple's iBeacon frame: UUID a1b2c3d4-0000-4000-8000-000000000001, major 1, minor 1, power -59. */
    private static final byte[] IBEACON = {0x02, 0x01, 0x06, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15,
            (byte) 0xa1, (byte) 0xb2, (byte) 0xc3, (byte) 0xd4, 0, 0, 0x40, 0, (byte) 0x80, 0, 0, 0, 0, 0, 0, 0x01,
            0, 1, 0, 1, (byte) -59};

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    }
}
