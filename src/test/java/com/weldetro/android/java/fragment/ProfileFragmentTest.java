/*
 * Drives the signed-in app to the profile screen through menu item 1 and checks its tiles. Three
 * tiles each replace the profile with their own fragment, and Back must bring back the very same
 * profile fragment instance. The fourth tile leaves the app with a VIEW intent for a web address
 * instead of opening a fragment.
 */
package com.weldetro.android.java.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.weldetro.android.AppDriver;
import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @Test
    public void tilesOpenTrophiesStatisticsFriendsAndWebsite() {
        AppDriver.server();
        AppDriver.signedIn("alice@example.com");
        MainActivity main = (MainActivity) AppDriver.launchAndFollow();
        Fragment profile = AppDriver.menu(main, 1);
        assertEquals("MON PROFIL", main.getSupportActionBar().getTitle());

        // tiles and screens are parallel arrays, so tiles[i] must open screens[i]; a new tile
        // needs its fragment class at the same index.
        int[] tiles = {R.id.profile_pantheon, R.id.profile_stats, R.id.profile_friends};
        Class<?>[] screens = {TrophiesFragment.class, StatisticsFragment.class, FriendsFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            // Each pass clicks on the profile's own view, so that view must still be attached
            // after the previous Back.
            profile.getView().findViewById(tiles[i]).performClick();
            AppDriver.settle();
            assertEquals(screens[i], AppDriver.screen(main).getClass());
            main.onBackPressed();
            AppDriver.settle();
            // assertSame, not assertEquals: Back must pop to the original fragment object rather
            // than build a new profile.
            assertSame(profile, AppDriver.screen(main));
        }

        profile.getView().findViewById(R.id.profile_adventure).performClick();
        // This tile starts an activity outside the app, so the check reads the shadow's next
        // started intent rather than the current screen.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.quizgame.example/", browser.getDataString());
    }
}
