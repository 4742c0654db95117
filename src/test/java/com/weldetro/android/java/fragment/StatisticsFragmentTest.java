/*
 * Reaches the statistics screen through the profile's stats tile and checks its list. Row 0 is a
 * header with match totals, and the remaining rows hold category scores three to a row. Rows are
 * built straight from the adapter with no convertView, so the check does not depend on what the
 * ListView has laid out.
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
public class StatisticsFragmentTest {

    @Test
    public void profileTileShowsOwnTotalsAndCategoryScores() {
        AppDriver.server();
        AppDriver.signedIn("alice@example.com");
        MainActivity main = (MainActivity) AppDriver.launchAndFollow();
        // The screen is opened through the profile tile, so this also checks that the tile leads
        // to statistics.
        AppDriver.menu(main, 1).getView().findViewById(R.id.profile_stats).performClick();
        AppDriver.settle();

        ListView list = AppDriver.screen(main).getView().findViewById(R.id.list);
        // Asking the adapter for position 0 with a null convertView builds the header row afresh.
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("1", text(header, R.id.matches));
        assertEquals("1V", text(header, R.id.wins));
        assertEquals("0N", text(header, R.id.draws));
        assertEquals("0D", text(header, R.id.losses));
        // four categories, three to a row
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("4", text(first, R.id.score_1));
        assertEquals("HISTOIRE", text(first, R.id.category_1));
        View second = list.getAdapter().getView(2, null, list);
        assertEquals("ARTS", text(second, R.id.category_1));
        // The second category row holds only the fourth category, so its second slot is blank.
        assertEquals("", text(second, R.id.category_2));
        assertEquals("STATISTIQUES", main.getSupportActionBar().getTitle());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
