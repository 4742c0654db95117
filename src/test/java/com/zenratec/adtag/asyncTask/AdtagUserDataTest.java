package com.zenratec.adtag.asyncTask;

import com.google.gson.JsonObject;
import com.weldetro.android.AppDriver;
import com.zenratec.adtag.analytics.AdtagLogsManager;
import com.zenratec.util.adtag.detection.analytics.model.AdtagLogNetworkError;
import com.zenratec.util.connection.ConnectorParameter;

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
public class AdtagUserDataTest {

    /**
     * Filled by the anonymous callbacks; every call is awaited before the next starts, which keeps
     * the indexes in call order.
     */
    private final List<JsonObject> results = new ArrayList<>();

    @Test
    public void userDataIsExportedThenDeleted() {
        StandinServer server = AppDriver.server();
        AppDriver.newProcess();
        RuntimeEnvironment.getApplication();
        AdtagLogsManager.getInstance().sendLog(new AdtagLogNetworkError("content", 500, "down", new ArrayList<>()));
        AdtagLogsManager.getInstance().pushLogsNow();
        assertTrue(AppDriver.settleUntil(() -> !server.analyticsLogs().isEmpty()));

        export();
        // The first export must return as many logs as the server has received.
        assertEquals(server.analyticsLogs().size(), results.get(0).getAsJsonArray("logs").size());
        new AdtagDeleteUserData() {
            @Override
            public void onPostExecuteSucceed(ConnectorParameter parameter, boolean processHasBeenComputingBefore) {
                results.add((JsonObject) parameter.getResult());
            }
        }.delete();
        assertTrue(AppDriver.settleUntil(() -> results.size() == 2));
        // The delete result holds a number under "logs" rather than an array, and it must equal
        // the count the first export returned, for example 1 when only the pushed log was stored.
        assertEquals(results.get(0).getAsJsonArray("logs").size(), results.get(1).get("logs").getAsInt());
        export();
        assertEquals(0, results.get(2).getAsJsonArray("logs").size());

        for (StandinServer.Request request : server.requests()) {
            if (request.path.startsWith("/v2/optin/")) {
                assertTrue(request.header("Authorization").startsWith("OAuth "));
                assertEquals("YOUR_ADTAG_COMPANY", request.header("ADTAG_FORCOMPANY"));
            }
        }
    }

    private void export() {
        // The size before the call lets the wait end on exactly one new result, however many came
        // before.
        int before = results.size();
        new AdtagExportUserData() {
            @Override
            public void onPostExecuteSucceed(ConnectorParameter parameter, boolean processHasBeenComputingBefore) {
                results.add((JsonObject) parameter.getResult());
            }
        }.export();
        assertTrue(AppDriver.settleUntil(() -> results.size() == before + 1));
    }
}
