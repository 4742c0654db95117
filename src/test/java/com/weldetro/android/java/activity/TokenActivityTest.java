/*
 * Checks how TokenActivity routes at start-up. With the network reported as disconnected, a retry
 * shows the no-connection toast and starts nothing; once the saved network info is restored, a
 * retry with a stored valid token leads to MainActivity with the user loaded. Without a token,
 * login opens and /token.php is never called; with a rejected token, login opens after one call.
 * Network state is switched through the ConnectivityManager shadow.
 */
package com.weldetro.android.java.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.weldetro.android.AppDriver;
import com.weldetro.android.R;
import com.weldetro.android.java.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TokenActivityTest {

    @Test
    public void offlineRetryThenStoredValidTokenOpensMain() {
        AppDriver.server();
        AppDriver.signedIn("alice@example.com");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current active network is kept so it can be put back for the second retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        // A DISCONNECTED Wi-Fi info becomes the active network, so the app sees no connection.
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        Activity token = AppDriver.launch();
        retryButton(token).performClick();
        assertEquals(token.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        // Nothing starts while offline; the activity stays on its retry screen.
        assertNull(shadowOf(token).getNextStartedActivity());

        network.setActiveNetworkInfo(online);
        retryButton(token).performClick();
        AppDriver.settle();
        Activity shown = AppDriver.follow(token);
        assertEquals(MainActivity.class, shown.getClass());
        // The user's name is read back from what was stored once the token was accepted.
        assertEquals("Alice", Utils.getUser(shown).name);
    }

    private static View retryButton(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The retry button is found by position, as the first child of the content root's first
        // child, so reordering that layout points this at another view.
        return ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void noOrInvalidTokenOpensLogin() {
        StandinServer server = AppDriver.server();
        assertEquals(LoginActivity.class, AppDriver.launchAndFollow().getClass());
        // With no stored token, login opens and no /token.php request is made.
        assertEquals(0, server.requests().stream().filter(r -> r.path.equals("/token.php")).count());

        // commit writes synchronously, so the token is stored before the next launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(Utils.PREFERENCES_KEY, Context.MODE_PRIVATE)
                .edit().putString(Utils.TOKEN_KEY, "expired").commit();
        assertEquals(LoginActivity.class, AppDriver.launchAndFollow().getClass());
        // The request count is cumulative over the test; the first launch made none, so 1 means
        // the second launch checked the token once.
        assertEquals(1, server.requests().stream().filter(r -> r.path.equals("/token.php")).count());
    }
}
