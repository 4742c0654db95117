/*
 * Opens the ranking screen from menu item 2 and checks both pages of its ViewPager. The global
 * page is shown first, and setting the pager to index 1 shows the weekly page. Each page gives the
 * signed-in player's name, rank and score from the server.
 */
package com.weldetro.android.java.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.weldetro.android.AppDriver;
import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;
import com.weldetro.android.java.adapter.ViewPagerAdapter;
import com.weldetro.android.kt.ui.fragment.RankingGlobalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RankingFragmentTest {

    @Test
    public void globalPageThenWeeklyPageASwipeAway() {
        AppDriver.server();
        AppDriver.signedIn("alice@example.com");
        MainActivity main = (MainActivity) AppDriver.launchAndFollow();
        // The pager is looked up inside the ranking fragment's own view, so menu item 2 must be
        // that fragment.
        ViewPager pager = AppDriver.menu(main, 2).getView().findViewById(R.id.pager);
        ViewPagerAdapter pages = (ViewPagerAdapter) pager.getAdapter();
        assertEquals("MON CLASSEMENT", main.getSupportActionBar().getTitle());

        // The adapter's getCurrentFragment is the only way each page's view is reached; it must
        // track the page shown after setCurrentItem.
        View global = pages.getCurrentFragment().getView();
        assertEquals(RankingGlobalFragment.class, pages.getCurrentFragment().getClass());
        assertEquals("Alice", text(global, R.id.name));
        assertEquals("NIVEAU 3", text(global, R.id.level));
        assertEquals("1er / 3 JOUEURS", text(global, R.id.rank));
        assertEquals("10", text(global, R.id.score));

        // Moving the page in code is enough; the settle lets the weekly page build and load before
        // it is read.
        pager.setCurrentItem(1);
        AppDriver.settle();
        View weekly = pages.getCurrentFragment().getView();
        assertEquals(RankingWeeklyFragment.class, pages.getCurrentFragment().getClass());
        // The content container must be visible before its fields are read, otherwise the
        // assertions would read empty fields.
        assertEquals(View.VISIBLE, weekly.findViewById(R.id.content).getVisibility());
        assertEquals("Alice", text(weekly, R.id.name));
        assertEquals("2ème / 3 JOUEURS", text(weekly, R.id.rank));
        assertEquals("0", text(weekly, R.id.score));
    }

    /**
     * A missing view or one that is not a TextView throws here, which fails the test.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
