package com.zenratec.adtag.analytics;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldetro.android.AppDriver;
import com.zenratec.adtag.AdtagInitializer;
import com.zenratec.adtag.analytics.sqlite.CtLogDao;
import com.zenratec.adtag.optin.OPTIN;
import com.zenratec.connectplace.common.utils.bluetooth.BLE_STATUS;
import com.zenratec.util.adtag.detection.analytics.model.AdtagLogBleStatus;
import com.zenratec.util.adtag.detection.analytics.model.AdtagLogNetworkError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdtagLogsManagerTest {

    @Test
    public void logsAreStoredAndUploadedInBatches() {
        StandinServer server = AppDriver.server();
        AppDriver.newProcess();
        RuntimeEnvironment.getApplication();
        AppDriver.runJobs();
        // The wait for the SDK synchro to report loaded comes before any log is sent.
        assertTrue(AppDriver.settleUntil(AdtagInitializer.getInstance().getSdkSynchroStatus()::isLoaded));

        AdtagLogsManager logs = AdtagLogsManager.getInstance();
        for (int i = 0; i < 5; i++) {
            logs.sendLog(new AdtagLogBleStatus(BLE_STATUS.ENABLED));
        }
        // The five logs travel together: the first request to the multi endpoint must carry all
        // five in its "list" array.
        assertTrue(AppDriver.settleUntil(() -> !uploads(server).isEmpty()));
        assertEquals(5, uploads(server).get(0).getAsJsonArray("list").size());

        // pushLogsNow sends whatever is still stored; the wait lasts until the log table is empty,
        // and all five ENABLED status logs must then be among the server's analytics logs.
        logs.pushLogsNow();
        assertTrue(AppDriver.settleUntil(() -> storedLogs() == 0));
        assertEquals(5, count(server, "ble_status", "ENABLED"));
    }

    @Test
    public void logsNeedTheirOptinsAndStayUntilAccepted() {
        AppDriver.server();
        AppDriver.newProcess();
        RuntimeEnvironment.getApplication();
        AppDriver.settle();
        // With the user-data opt-in off and the server stopped before any log is sent, this push
        // cannot upload anything.
        AdtagInitializer.getInstance().updateOptin(OPTIN.USER_DATA, false);
        AdtagLogsManager logs = AdtagLogsManager.getInstance();
        StandinServer.stop();
        logs.sendLog(new AdtagLogBleStatus(BLE_STATUS.ENABLED));
        logs.sendLog(new AdtagLogNetworkError("content", 500, "down", new ArrayList<>()));
        logs.pushLogsNow();
        AppDriver.settle();

        // Starting a new server and settling uploads nothing by itself; only the second push sends
        // the stored logs. Exactly one network error log arrives, no BLE status log does, and the
        // table still ends empty.
        StandinServer server = AppDriver.server();
        AppDriver.settle();
        assertTrue(server.analyticsLogs().isEmpty());
        logs.pushLogsNow();
        assertTrue(AppDriver.settleUntil(() -> storedLogs() == 0));
        assertEquals(1, count(server, "subtype", "NETWORK_ERROR"));
        assertEquals(0, count(server, "ble_status", "ENABLED"));
    }

    private static int storedLogs() {
        // Opens its own DAO on each call and closes it after counting, so each poll of settleUntil
        // reads the current count.
        CtLogDao dao = new CtLogDao(RuntimeEnvironment.getApplication());
        int stored = dao.getNbLogs();
        dao.close();
        return stored;
    }

    private static List<JsonObject> uploads(StandinServer server) {
        List<JsonObject> uploads = new ArrayList<>();
        for (StandinServer.Request request : server.requests()) {
            // Only bodies posted to /stat/queue/multi are parsed, each as one JSON object; every
            // other request is skipped.
            if (request.path.equals("/stat/queue/multi")) uploads.add(new JsonParser().parse(request.body).getAsJsonObject());
        }
        return uploads;
    }

    /** The uploaded logs whose data has this value under this key. */
    private static int count(StandinServer server, String key, String value) {
        int count = 0;
        for (JsonObject log : server.analyticsLogs()) {
            JsonObject data = log.getAsJsonObject("data");
            // A log counts only when its "data" object has the key and that value, read as a
            // string, matches exactly.
            if (data.has(key) && data.get(key).getAsString().equals(value)) count++;
        }
        return count;
    }
}
