/*
 * Drives the main screen through Robolectric with two tests. The first walks the navigation drawer
 * over its seven entries and checks which fragment each entry shows and how the action bar looks
 * for it. The second checks that resuming after a long enough pause restarts the app through
 * TokenActivity, and that the push token request is sent once across both launches. The helpers
 * fill gaps in the host: slide draws frames so drawer animations can end, and away moves the
 * application's launchDate field back to simulate time passing between pause and resume.
 */
package com.weldetro.android.java.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Gravity;

import com.weldetro.android.AppDriver;
import com.weldetro.android.CDCApplication;
import com.weldetro.android.R;
import com.weldetro.android.java.fragment.ContactFragment;
import com.weldetro.android.java.fragment.HomeFragment;
import com.weldetro.android.java.fragment.NewsFragment;
import com.weldetro.android.java.fragment.ProfileFragment;
import com.weldetro.android.java.fragment.RankingFragment;
import com.weldetro.android.java.fragment.TrainingFragment;
import com.weldetro.android.java.fragment.TrophiesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.stream.Stream;

import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void drawerOpensEachScreenWithItsTitle() {
        AppDriver.server();
        AppDriver.signedIn("alice@example.com");
        MainActivity main = (MainActivity) AppDriver.launchAndFollow();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // screens and titles are parallel arrays indexed by drawer position; a null title marks a
        // screen checked for a custom action bar view instead of a text title, except position 4,
        // which is checked for a hidden bar.
        Class<?>[] screens = {HomeFragment.class, ProfileFragment.class, RankingFragment.class, TrophiesFragment.class,
                TrainingFragment.class, NewsFragment.class, ContactFragment.class};
        String[] titles = {null, "MON PROFIL", "MON CLASSEMENT", "MON PANTHÉON", null, "L'ACTU", "CONTACT"};
        for (int pos = 0; pos < screens.length; pos++) {
            // The home button opens the drawer only while the bar is showing; after the training
            // pass hides it, the next pass must open the drawer directly.
            if (main.getSupportActionBar().isShowing()) {
                main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            } else {
                // training hides the action bar: the drawer is swiped open
                drawer.openDrawer(Gravity.START);
            }
            // Without these frames the drawer stays mid-slide and isDrawerOpen gives the wrong
            // answer both here and after the click.
            slide(main);
            assertTrue(drawer.isDrawerOpen(Gravity.START));
            // Dialogs from earlier passes stay in the shown list, so the count is taken first and
            // the Home pass expects exactly one more, e.g. 1 before and 2 after.
            long loadings = loadingDialogs().count();
            // performItemClick needs a row view, so one is built from the adapter for the same
            // position.
            main.drawerList.performItemClick(main.drawerList.getAdapter().getView(pos, null, main.drawerList), pos, 0);
            slide(main);
            AppDriver.settle();
            if (pos == 0) {
                // Home loads its matches behind the loading dialog, closed once they arrive
                assertEquals(loadings + 1, loadingDialogs().count());
                assertTrue(loadingDialogs().noneMatch(Dialog::isShowing));
            }
            assertFalse(drawer.isDrawerOpen(Gravity.START));
            assertEquals(screens[pos], AppDriver.screen(main).getClass());
            ActionBar bar = main.getSupportActionBar();
            if (pos == 4) {
                // training plays full screen
                assertFalse(bar.isShowing());
            } else if (titles[pos] == null) {
                // For Home, position 0, the DISPLAY_SHOW_CUSTOM bit must be set in the display
                // options.
                assertTrue(bar.isShowing() && (bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0);
            } else {
                // The expected title doubles as the failure message, so a failing pass names its
                // screen.
                assertTrue(titles[pos], bar.isShowing() && (bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) != 0);
                assertEquals(titles[pos], bar.getTitle());
            }
        }
    }

    private static Stream<Dialog> loadingDialogs() {
        // The shown list keeps every dialog shown during the test, including dismissed ones; only
        // ProgressDialog instances count as loading dialogs.
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof ProgressDialog);
    }

    /** Lets the drawer slide: the host draws no frames, so a few are drawn here. */
    private static void slide(Activity activity) {
        // A 1x1 bitmap is enough to give draw a canvas. Each of the three frames advances the
        // clock 500 ms and draws the decor view so the drawer steps its slide, and the final idle
        // runs whatever the last frame posted.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 3; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            activity.getWindow().getDecorView().draw(canvas);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pauses and resumes the activity as if that many seconds had passed (the application reads the wall clock). */
    private static void away(ActivityController<MainActivity> main, int seconds) {
        main.pause();
        CDCApplication application = (CDCApplication) main.get().getApplication();
        // launchDate is in milliseconds and is moved back by seconds * 1000L, a long product, e.g.
        // 60 gives 60000. Each call subtracts from the current value, so successive calls add up.
        long left = ReflectionHelpers.<Long>getField(application, "launchDate");
        ReflectionHelpers.setField(application, "launchDate", left - seconds * 1000L);
        main.resume();
    }

    @Test
    public void backAfterAMinuteRestartsThroughTokenActivity() {
        StandinServer server = AppDriver.server();
        AppDriver.signedIn("alice@example.com");
        Activity token = AppDriver.launch();
        // The intent TokenActivity started is used to build MainActivity through a controller, so
        // the test can drive pause and resume itself.
        Intent opened = shadowOf(token).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, opened).setup();
        AppDriver.settle();
        // The token request is the first whose query holds action=token; get() fails the test if
        // none was sent.
        StandinServer.Request push = server.requests().stream().filter(r -> r.query != null && r.query.contains("action=token")).findFirst().get();
        String id = main.get().getSharedPreferences("application_gcm", Context.MODE_PRIVATE).getString(MainActivity.PROPERTY_REG_ID, "");
        // The stored registration id must appear in the query with each ':' percent-encoded as
        // %3A, together with type=1.
        assertTrue(push.query.contains("token=" + id.replace(":", "%3A")) && push.query.contains("type=1"));
        // The apprater preferences count launches, so this first launch gives 1.
        assertEquals(1, main.get().getSharedPreferences("apprater", Context.MODE_PRIVATE).getLong("launch_count", 0));

        away(main, 50);
        // After 50 seconds away, resuming starts nothing.
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // A further 60 seconds moves launchDate back 110 seconds in all, and now resuming finishes
        // the activity and starts TokenActivity.
        away(main, 60);
        assertTrue(main.get().isFinishing());
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(TokenActivity.class.getName(), next.getComponent().getClassName());
        // The finished instance is taken through to destroy before the restart is built from its
        // intent.
        main.pause().stop().destroy();

        Activity restarted = Robolectric.buildActivity(TokenActivity.class, next).setup().get();
        AppDriver.settle();
        Activity again = AppDriver.follow(restarted);
        assertEquals(MainActivity.class, again.getClass());
        // The second launch through TokenActivity raises the count to 2.
        assertEquals(2, again.getSharedPreferences("apprater", Context.MODE_PRIVATE).getLong("launch_count", 0));
        // the push id is stored for this version: not registered nor sent again
        assertEquals(1, server.requests().stream().filter(r -> r.query != null && r.query.contains("action=token")).count());
    }
}
