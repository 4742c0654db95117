package com.zenratec.adtag;

import android.app.job.JobScheduler;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weldetro.android.AppDriver;
import com.zenratec.adtag.asyncTask.sdk.AdtagSdkSynchroStatus;
import com.zenratec.connectplace.common.utils.healthCheck.HealthStatus;
import com.zenratec.connectplace.common.utils.healthCheck.ServiceStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdtagInitializerTest {

    private static final int SYNCHRO_JOB = 20072017;

    @Test
    public void appStartSynchronizesTheSetupAndAgainAfterTheInterval() {
        StandinServer server = AppDriver.server();
        AppDriver.newProcess();
        RuntimeEnvironment.getApplication();
        AdtagSdkSynchroStatus status = AdtagInitializer.getInstance().getSdkSynchroStatus();
        AppDriver.launch();
        AppDriver.runJobs();
        assertTrue(AppDriver.settleUntil(status::isLoaded));
        assertEquals("Quiz", status.getCurrentVersionName());
        assertEquals("fr", status.getDefaultLang());
        assertFalse(status.isTimeToUpdate());
        assertEquals(5000, scheduler().getPendingJob(SYNCHRO_JOB).getMinLatencyMillis());
        StandinServer.Request config = lastConfigRequest(server);
        assertTrue(config.header("Authorization").startsWith("OAuth "));
        assertEquals("YOUR_ADTAG_COMPANY", config.header("ADTAG_FORCOMPANY"));
        assertEquals("YOUR_ADTAG_LOGIN", config.header("X-SDK"));

        // the user leaves the app and comes back once the interval has passed
        AppDriver.home();
        assertTrue(AppDriver.settleUntil(status::isTimeToUpdate));
        AppDriver.launch();
        assertTrue(status.isWorkInProgress());
        AppDriver.runJobs();
        assertTrue(AppDriver.settleUntil(() -> !status.isWorkInProgress()));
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
        sdk.registerProximityHealthCheckListener(health::add, 1);
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        AppDriver.runJobs();
        assertTrue(AppDriver.settleUntil(() -> !health.isEmpty()));
        ServiceStatus synchro = health.get(health.size() - 1).getServiceStatusMap().get(1);
        assertTrue(synchro.isDown());
        assertEquals(13, synchro.getStatuses().get(0).getCode());
        assertFalse(sdk.getSdkSynchroStatus().isLoaded());
        assertEquals(100, scheduler().getPendingJob(SYNCHRO_JOB).getMinLatencyMillis());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppDriver.runJobs();
        assertTrue(AppDriver.settleUntil(sdk.getSdkSynchroStatus()::isLoaded));
        assertFalse(health.get(health.size() - 1).getServiceStatusMap().get(1).isDown());
    }

    private static JobScheduler scheduler() {
        return RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
    }

    private static StandinServer.Request lastConfigRequest(StandinServer server) {
        StandinServer.Request config = null;
        for (StandinServer.Request request : server.requests()) {
            if (request.path.equals("/mobileSdk/config")) config = request;
        }
        return config;
    }
}
