/*
 * Opens the user statistics screen from the map and checks one row per region, each read as the
 * region name, a space and its percentage of places unlocked.
 */
package com.weldetro.android.kt.ui.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weldetro.android.AppDriver;
import com.weldetro.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserStatsActivityTest {

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    @Test
    public void statsListPercentagePerRegion() {
        AppDriver.server();
        CultureMapActivity map = CultureMapActivityTest.openMap("alice@example.com");
        // The statistics button sits on the map screen, so the map is opened first.
        map.findViewById(R.id.mapStats).performClick();
        Activity stats = AppDriver.follow(map);

        RecyclerView list = stats.findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Joins the region name and its percentage into one string per row, in the list's
            // order.
            rows.add(((TextView) row.findViewById(R.id.regionName)).getText() + " " + ((TextView) row.findViewById(R.id.regionStats)).getText());
        }
        // the abbey is one of Brittany's two places
        assertEquals(Arrays.asList("Bretagne 50 %", "Île-de-France 0 %"), rows);
    }
}
