/*
 * Opens the friends list from the profile screen and checks its two rows, whose names are shown in
 * upper case. It then taps the first row and checks the statistics screen that opens: its header
 * carries wins and losses, and the rows after it carry round scores.
 */
package com.weldetro.android.java.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldetro.android.AppDriver;
import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FriendsFragmentTest {

    @Test
    public void listsOpponentsAndARowOpensTheirStatistics() {
        AppDriver.server();
        AppDriver.signedIn("alice@example.com");
        MainActivity main = (MainActivity) AppDriver.launchAndFollow();
        // Index 1 is the profile entry; its friends button replaces the screen, so screen() then
        // returns the friends fragment.
        AppDriver.menu(main, 1).getView().findViewById(R.id.profile_friends).performClick();
        AppDriver.settle();
        assertEquals("MES AMIS", main.getSupportActionBar().getTitle());

        ListView list = AppDriver.screen(main).getView().findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("BOB", text(list.getAdapter().getView(0, null, list), R.id.text));
        assertEquals("CHLOÉ", text(list.getAdapter().getView(1, null, list), R.id.text));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AppDriver.settle();
        ListView stats = AppDriver.screen(main).getView().findViewById(R.id.list);
        // Position 0 of the statistics list is the header; wins and losses end in the letters V
        // and D, e.g. "0V" and "1D".
        View header = stats.getAdapter().getView(0, null, stats);
        assertEquals("0V", text(header, R.id.wins));
        assertEquals("1D", text(header, R.id.losses));
        // Position 1 is the first row after the header.
        assertEquals("2", text(stats.getAdapter().getView(1, null, stats), R.id.score_1));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
