/*
 * Opens the place search from the map's start button and checks its filtering. Typing into the
 * search field narrows the list, matching a place name regardless of case or a keyword that is not
 * in any name. Clicking the one remaining row opens that place's details screen.
 */
package com.weldetro.android.kt.ui.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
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
public class PlaceSearchActivityTest {

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /**
     * Only rows the RecyclerView has laid out as children are read, which covers all three places
     * here.
     */
    private static List<String> rows(Activity search) {
        RecyclerView list = search.findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.placeName)).getText().toString());
        }
        return rows;
    }

    private static void type(Activity search, String text) {
        ((EditText) search.findViewById(R.id.search)).setText(text);
        // The settle lets the filter apply before rows are read again.
        AppDriver.settle();
    }

    @Test
    public void searchFiltersByNameOrKeywordAndOpensDetails() {
        AppDriver.server();
        CultureMapActivity map = CultureMapActivityTest.openMap("alice@example.com");
        map.findViewById(R.id.startGame).performClick();
        Activity search = AppDriver.follow(map);
        assertEquals(Arrays.asList("• Abbaye Saint-Pierre", "• Musée des Beaux-Arts", "• Phare du Cap"), rows(search));

        // Upper-case CAP still finds Phare du Cap, so matching ignores case.
        type(search, "CAP");
        assertEquals(Arrays.asList("• Phare du Cap"), rows(search));
        // sculpt appears in none of the three names, so the museum is found through a keyword.
        type(search, "sculpt");
        assertEquals(Arrays.asList("• Musée des Beaux-Arts"), rows(search));

        ((RecyclerView) search.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // The settle lets the row click start the details screen before it is followed.
        AppDriver.settle();
        Activity details = AppDriver.follow(search);
        assertEquals(PlaceDetailsActivity.class, details.getClass());
        assertEquals("Musée des Beaux-Arts", ((TextView) details.findViewById(R.id.name)).getText().toString());
    }
}
