package com.weldetro.android;

import android.app.Activity;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.weldetro.android.java.activity.MainActivity;
import com.weldetro.android.java.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandinServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app the way a phone would, for the tests and the start command: the stand-in servers up,
 * the launcher activity from its launcher intent, the screens the app opens by itself.
 */
public final class AppDriver {

    /** The process-wide singletons of the SDK and its libraries; a new process starts without them. */
    private static final String[] SINGLETONS = {
            "com.zenratec.adtag.AdtagInitializer",
            "com.zenratec.adtag.analytics.AdtagLogsManager",
            "com.zenratec.adtag.model.AdtagUserConnect",
            "com.zenratec.util.adtag.detection.AdtagPlaceDetectionManager",
            "com.zenratec.util.adtag.detection.bridge.AdtagPlaceInAppActionCache",
            "com.zenratec.adtag.sqlite.AdtagSQLiteOpenHelperFactory",
            "com.zenratec.util.cache.MemoryCache",
            "com.zenratec.util.sharedpreferences.SharedPreferencesManager",
            "com.zenratec.util.connection.CheckConnectivity",
            "com.zenratec.util.file.FileManager",
            "com.zenratec.connectplace.beacondetection.BeaconDetectionManager",
            "com.zenratec.connectplace.beacondetection.altbeacon.BeaconManagerAlt",
            "com.zenratec.connectplace.common.utils.bluetooth.BluetoothManager",
            "com.zenratec.connectplace.geodetection.GeoDetectionManager",
            "com.zenratec.connectplace.provider.context.GlobalContextProvider",
            "com.zenratec.connectplace.actions.notification.NotificationManagerFactory",
            "org.altbeacon.beacon.BeaconManager",
            "org.altbeacon.beacon.service.ScanJobScheduler",
            "org.altbeacon.beacon.service.MonitoringStatus",
            "android.support.v4.content.LocalBroadcastManager"};

    /** The jobs the system holds, by id. */
    private static final Map<Integer, Job> jobs = new HashMap<>();
    private static ActivityController<? extends Activity> shown;
    /** Every activity started, so a test can close its screens before the next test starts. */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    private AppDriver() {
    }

    /**
     * Clears the singletons a previous test left, as a new process would start: to call before the
     * application is created (a test class marked {@code @LazyApplication(LazyLoad.ON)}).
     */
    public static void newProcess() {
        jobs.clear();
        try {
            for (String name : SINGLETONS) {
                Class<?> type = Class.forName(name);
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && field.getType() == type) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in servers, fresh from their data file. */
    public static StandinServer server() {
        StandinServer server = StandinServer.start();
        server.reset();
        return server;
    }

    /** Signs a user of the data file in, as a past sign-in would have left the token. */
    public static void signedIn(String email) {
        String token = StandinServer.start().issueToken(email);
        RuntimeEnvironment.getApplication().getSharedPreferences(Utils.PREFERENCES_KEY, Context.MODE_PRIVATE)
                .edit().putString(Utils.TOKEN_KEY, token).commit();
    }

    /** Starts the launcher activity from its launcher intent and lets it settle. */
    public static Activity launch() {
        // The arch view model factory keeps the first Application it is given; each test's app is a new one.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = start(launcher);
        settle();
        return activity;
    }

    /** Starts the activities the given one opened, one after the other, and returns the last. */
    public static Activity follow(Activity activity) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
            activity = start(next);
            settle();
        }
        return activity;
    }

    /** The launcher activity and then each screen it opens by itself. */
    public static Activity launchAndFollow() {
        return follow(launch());
    }

    private static Activity start(Intent intent) {
        try {
            shown = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup();
            started.add(shown);
            return shown.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Destroys the activities a test left open, so that no layout pass of theirs is left for the next
     * test's start (Robolectric keeps the main thread's choreographer between tests).
     */
    public static void closeAll() {
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).get().isDestroyed()) {
                started.get(i).destroy();
            }
        }
        started.clear();
    }

    /** Presses Home: the activity shown last is paused and stopped, and the app settles in background. */
    public static void home() {
        shown.pause().stop();
        settle();
    }

    /**
     * Does the system's part of JobScheduler at this moment: a running job that the app cancelled
     * or scheduled anew is stopped, a finished one leaves the schedule unless it asked to be
     * rescheduled (then it is due again after its back-off), and the jobs that are due start (a
     * minimum latency under a second counts as none; a periodic job is due once per interval).
     */
    public static void runJobs() {
        JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        long now = SystemClock.elapsedRealtime();
        for (Iterator<Job> it = jobs.values().iterator(); it.hasNext(); ) {
            Job job = it.next();
            JobInfo scheduled = shadowOf(scheduler).getPendingJob(job.info.getId());
            if (job.service != null && (job.parameters == null || shadowOf(job.service).getIsJobFinished())) {
                boolean retry = job.parameters != null && shadowOf(job.service).getIsRescheduleNeeded();
                job.service = null;
                if (retry) {
                    job.retryAt = now + job.info.getInitialBackoffMillis();
                } else if (scheduled == job.info && !job.info.isPeriodic()) {
                    scheduler.cancel(job.info.getId());
                    scheduled = null;
                }
            }
            if (scheduled != job.info) {
                if (job.service != null) job.service.onStopJob(job.parameters);
                it.remove();
            }
        }
        for (JobInfo info : scheduler.getAllPendingJobs()) {
            Job job = jobs.get(info.getId());
            if (job == null) {
                job = new Job(info, now);
                jobs.put(info.getId(), job);
            }
            long wait = info.isPeriodic() ? info.getIntervalMillis() : info.getMinLatencyMillis() < 1000 ? 0 : info.getMinLatencyMillis();
            if (job.service == null && (job.retryAt > 0 ? now >= job.retryAt : now - job.since >= wait)) {
                job.retryAt = 0;
                job.since = now;
                job.parameters = new JobParameters(null, null, info.getId(), info.getExtras(), null, null, 0, false, false, false, null, null, null);
                try {
                    job.service = (JobService) Robolectric.buildService(
                            Class.forName(info.getService().getClassName()).asSubclass(Service.class)).create().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                // false: the job's work is done once onStartJob returns
                if (!job.service.onStartJob(job.parameters)) job.parameters = null;
            }
        }
    }

    /** A job the app scheduled, as the system holds it: since when it waits, its service while it runs. */
    private static final class Job {
        final JobInfo info;
        long since;
        long retryAt;
        JobService service;
        JobParameters parameters;

        Job(JobInfo info, long since) {
            this.info = info;
            this.since = since;
        }
    }

    /** Lets requests to the stand-ins answer and the main looper run what they post, timers included. */
    public static void settle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Settles until the condition holds, for at most about ten seconds; tells whether it holds. */
    public static boolean settleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return condition.getAsBoolean();
    }

    /** Taps the drawer entry at this position (0 Home ... 6 Contact) and lets its screen settle. */
    public static Fragment menu(MainActivity activity, int position) {
        ListView drawer = activity.drawerList;
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        settle();
        return screen(activity);
    }

    /** The screen on top of the main activity's content frame. */
    public static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Sends an interface.php query the way another user's phone would (the other player's moves). */
    public static void asUser(String email, String query) throws IOException {
        URLConnection connection = new URL("https://app.quizgame.example/interface.php?" + query).openConnection();
        connection.setRequestProperty(Utils.TOKEN_KEY, StandinServer.start().issueToken(email));
        connection.getInputStream().close();
    }
}
