/*
 * Covers motion context in two ways. The first test drives the whole app: it is started, signed in
 * and synchronized, and activities are delivered through ActivityRecognitionClient. That test
 * checks the listener on AdtagPlaceDetectionManager, the job under MOTION_CONTEXT_ID around 62 and
 * 63 s, and the motion sent with the first content request after a beacon is ranged. The second
 * test builds GlobalContextProvider directly over a preferences holder. It checks forwarding
 * before and after parameters, the kept starting date, the transition flag, and what a new
 * provider restores from the same holder.
 */
package com.zenratec.connectplace.provider.context;

import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.gson.JsonParser;
import com.weldetro.android.AppDriver;
import com.zenratec.adtag.AdtagInitializer;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.common.utils.dataholder.DataHolderSharedPreferences;
import com.zenratec.connectplace.provider.context.model.ContextParameters;
import com.zenratec.connectplace.provider.context.model.motion.MotionParameters;
import com.zenratec.connectplace.provider.context.model.motion.MotionBroadcastReceiver;
import com.zenratec.connectplace.provider.context.model.motion.MotionContext;
import com.zenratec.util.adtag.detection.AdtagPlaceDetectionManager;
import com.zenratec.util.adtag.detection.parser.AppleBeacon;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MotionContextProviderTest {

    /**
     * Used as the beacon's first identifier and in the region's name.
     */
    private static final String UUID = "a1b2c3d4-0000-4000-8000-000000000001";

    @Test
    public void recognisedMotionReachesListenersAndTheNextContentRequest() {
        StandinServer server = AppDriver.server();
        AppDriver.newProcess();
        AppDriver.signedIn("alice@example.com");
        AppDriver.launchAndFollow();
        AppDriver.runJobs();
        // Fails the test if synchronization never reports loaded while settling.
        assertTrue(AppDriver.settleUntil(AdtagInitializer.getInstance().getSdkSynchroStatus()::isLoaded));
        List<MotionContext> heard = new ArrayList<>();
        // Only the motion is kept; the provider and the transition flag are dropped.
        AdtagPlaceDetectionManager.getInstance().registerContextListener((provider, motion, isOnTransition) -> heard.add(motion));

        // Reference point for the timing of the job checks below.
        long recognised = SystemClock.elapsedRealtime();
        recognise(DetectedActivity.IN_VEHICLE);
        // IN_VEHICLE, delivered at 80 against TILTING at 20, is the most probable.
        assertEquals("IN_VEHICLE", heard.get(0).getMostProbable().getType().name());

        // without a result for the config's frequency (60 s) plus 3 s, the watchdog restarts recognition
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Idles to exactly 62 s after recognition. If 1,500 ms have already passed, it idles
        // 60,500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(recognised + 62000 - SystemClock.elapsedRealtime()));
        AppDriver.runJobs();
        // At 62 s a job with the motion context id is pending.
        assertNotNull(jobs.getPendingJob(MotionBroadcastReceiver.MOTION_CONTEXT_ID));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppDriver.runJobs();
        // One second later, at 63 s, with the jobs run, no such job is pending.
        assertNull(jobs.getPendingJob(MotionBroadcastReceiver.MOTION_CONTEXT_ID));

        // Ranging the beacon leads to a content request, whose body must carry the last motion.
        rangeBeacon();
        // get() throws if no request to the content path was made, so this also asserts that one
        // exists.
        String body = server.requests().stream().filter(r -> r.path.equals("/v2/sdk/content")).findFirst().get().body;
        // The motion sits under context.motion.mostProbable.type in the request's JSON.
        assertEquals("IN_VEHICLE", new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("context")
                .getAsJsonObject("motion").getAsJsonObject("mostProbable").get("type").getAsString());
        recognise(DetectedActivity.STILL);
        // The new activity reaches the listener as its second entry.
        assertEquals("STILL", heard.get(1).getMostProbable().getType().name());
    }

    @Test
    public void aMotionGoingOnKeepsItsStartAndTheSavedMotionOutlivesTheProcess() {
        AppDriver.server();
        AppDriver.newProcess();
        // Shared with the restarted provider below, so the saved motion can be read back.
        DataHolder saved = new DataHolderSharedPreferences(RuntimeEnvironment.getApplication(), "motion");
        GlobalContextProvider global = new GlobalContextProvider(RuntimeEnvironment.getApplication(), saved);
        List<String> heard = new ArrayList<>();
        // Each entry holds the most probable type and whether the update was a transition.
        global.registerContextListener((provider, context, isOnTransition) ->
                heard.add(context.getMotion().getMostProbable().getType() + " " + isOnTransition));
        MotionContextProvider motion = global.getMotionContextProvider();

        // nothing is forwarded before the parameters came
        motion.update(result(DetectedActivity.WALKING));
        // Although nothing is forwarded yet, the provider already holds the walking context and
        // its start.
        long walkingSince = motion.getLastContext().getStartingDate();
        global.updateParameters(new ContextParameters(new MotionParameters(true, 10000)));
        // Walking again keeps the same starting date.
        motion.update(result(DetectedActivity.WALKING));
        assertEquals(walkingSince, motion.getLastContext().getStartingDate());
        motion.update(result(DetectedActivity.STILL));
        // Walking is heard once with false, and the change to STILL is heard with true.
        assertEquals("[WALKING false, STILL true]", heard.toString());

        // A new provider over the same holder, as in the next process.
        GlobalContextProvider restarted = new GlobalContextProvider(RuntimeEnvironment.getApplication(), saved);
        restarted.registerContextListener((provider, context, isOnTransition) ->
                heard.add("restored " + context.getMotion().getMostProbable().getType()));
        restarted.updateParameters(new ContextParameters(new MotionParameters(true, 10000)));
        // Once it has its parameters, the new provider reports the saved STILL, which becomes the
        // third entry.
        assertEquals("restored STILL", heard.get(2));
    }

    /**
     * The given activity at 80 beats TILTING at 20, so it is always the most probable.
     */
    private static ActivityRecognitionResult result(int activity) {
        return new ActivityRecognitionResult(Arrays.asList(new DetectedActivity(activity, 80), new DetectedActivity(DetectedActivity.TILTING, 20)));
    }

    /** Play services recognise the activity; the system then sees the jobs the app scheduled. */
    private static void recognise(int activity) {
        // Idling the main looper handles the delivery; the jobs it scheduled are then run and the
        // app is settled.
        ActivityRecognitionClient.deliver(RuntimeEnvironment.getApplication(), result(activity));
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.runJobs();
        AppDriver.settle();
    }

    /** The beacon library reports the data file's first beacon ranged in the SDK's uuid region. */
    private static void rangeBeacon() {
        // Major and minor are "1". The rssi of -60 is close to the transmit power of -59.
        Beacon beacon = new Beacon.Builder().setId1(UUID).setId2("1").setId3("1").setRssi(-60).setTxPower(-59).build();
        // The region name is the SDK's uuid prefix followed by the UUID, with no identifiers
        // given. Each ranging notifier registered on BeaconManager gets the beacon wrapped as an
        // AppleBeacon.
        Region region = new Region("com.zenratec.connectplace.beacon.region.uuid." + UUID, null, null, null);
        for (RangeNotifier notifier : BeaconManager.getInstanceForApplication(RuntimeEnvironment.getApplication()).getRangingNotifiers()) {
            notifier.didRangeBeaconsInRegion(Collections.singletonList(new AppleBeacon(beacon)), region);
        }
        AppDriver.settle();
    }
}
