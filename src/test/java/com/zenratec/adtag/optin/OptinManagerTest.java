package com.zenratec.adtag.optin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.weldetro.android.AppDriver;
import com.zenratec.adtag.AdtagInitializer;
import com.zenratec.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OptinManagerTest {

    @Test
    public void optinChoiceIsKeptAndUploaded() {
        StandinServer server = AppDriver.server();
        AppDriver.newProcess();
        RuntimeEnvironment.getApplication();
        AdtagInitializer sdk = AdtagInitializer.getInstance();
        assertFalse(sdk.optinsNeverAsked());
        assertTrue(sdk.isOptinAuthorized(OPTIN.USER_DATA));
        // The status must reach DONE before the first upload's USER_DATA value is read.
        assertTrue(AppDriver.settleUntil(() -> sdk.getOptinManager().getOptinWsStatus() == OPTIN_WS_STATUS.DONE));
        assertEquals(true, uploaded(server, OPTIN.USER_DATA));

        sdk.updateOptin(OPTIN.USER_DATA, false);
        sdk.allOptinsAreUpdated();
        assertTrue(AppDriver.settleUntil(() -> Boolean.FALSE.equals(uploaded(server, OPTIN.USER_DATA))));
        assertEquals(true, uploaded(server, OPTIN.STATUS));
        // The upload identifies the device under "phoneId" with the id Utils derives from the
        // application.
        assertEquals(Utils.getDeviceId(RuntimeEnvironment.getApplication()), server.optins().get("phoneId").getAsString());
        assertFalse(sdk.isOptinAuthorized(OPTIN.USER_DATA));
        // A new OptinManager on the same data holder, with no callback, gives the same answer, so
        // the refusal is kept in the data holder and not only in the SDK's own manager.
        assertFalse(new OptinManager(RuntimeEnvironment.getApplication(), sdk.getDataHolder(), null).isAuthorised(OPTIN.USER_DATA));

        // a choice changed while an upload runs waits for the next synchro
        int sent = server.requests().size();
        // The change to true is sent by allOptinsAreUpdated, and the switch back to false follows
        // at once, while that request is still out.
        sdk.updateOptin(OPTIN.USER_DATA, true);
        sdk.allOptinsAreUpdated();
        sdk.updateOptin(OPTIN.USER_DATA, false);
        // A request count above the one taken before shows the true value went out; after it
        // settles, the status is WAITING_FOR_UPLOAD and not DONE.
        assertTrue(AppDriver.settleUntil(() -> server.requests().size() > sent));
        AppDriver.settle();
        assertEquals(OPTIN_WS_STATUS.WAITING_FOR_UPLOAD, sdk.getOptinManager().getOptinWsStatus());
    }

    @Test
    public void failedUploadIsSentAgainAtTheNextSynchro() {
        AppDriver.server();
        AppDriver.newProcess();
        RuntimeEnvironment.getApplication();
        AdtagInitializer sdk = AdtagInitializer.getInstance();
        assertTrue(AppDriver.settleUntil(() -> sdk.getOptinManager().getOptinWsStatus() == OPTIN_WS_STATUS.DONE));
        StandinServer.stop();
        sdk.updateOptin(OPTIN.USER_DATA, false);
        sdk.allOptinsAreUpdated();
        // a process that ends while this upload runs leaves the choice to the next one's synchro
        List<OptinManager> sending = new ArrayList<>();
        // synchronize hands this manager to the callback once, before its upload fails against the
        // stopped server.
        new OptinManager(RuntimeEnvironment.getApplication(), sdk.getDataHolder(), sending::add).synchronize();
        assertEquals(1, sending.size());
        assertTrue(AppDriver.settleUntil(() -> sdk.getOptinManager().getOptinWsStatus() == OPTIN_WS_STATUS.WAITING_FOR_UPLOAD));

        StandinServer server = AppDriver.server();
        AppDriver.settle();
        // Starting a server and settling resends nothing; the pending false value goes out only
        // when runJobs runs the scheduled work.
        assertNull(server.optins());
        AppDriver.runJobs();
        assertTrue(AppDriver.settleUntil(() -> Boolean.FALSE.equals(uploaded(server, OPTIN.USER_DATA))));
    }

    /** The value of this opt-in in the last upload, or null. */
    private static Boolean uploaded(StandinServer server, OPTIN optin) {
        JsonObject optins = server.optins();
        // null covers both the case of no upload yet and the case of an upload without this type;
        // entries are matched on "type" against the enum's name.
        if (optins == null) return null;
        for (JsonElement element : optins.getAsJsonArray("optins")) {
            if (element.getAsJsonObject().get("type").getAsString().equals(optin.name())) {
                return element.getAsJsonObject().get("value").getAsBoolean();
            }
        }
        return null;
    }
}
