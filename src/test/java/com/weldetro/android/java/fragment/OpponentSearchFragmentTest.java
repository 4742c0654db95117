/*
 * Opens the search from the opponent picker's row 2 and checks that typing two letters sends no
 * search request while three letters return one match. It then picks that match from the drop-down
 * and expects home back at the root with a new match against the opponent found.
 */
package com.weldetro.android.java.fragment;

import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldetro.android.AppDriver;
import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;

import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class OpponentSearchFragmentTest {

    @Test
    public void typingANameFindsOpponentsAndPickingOneStartsAMatch() {
        AppDriver.server();
        AppDriver.signedIn("alice@example.com");
        MainActivity main = (MainActivity) AppDriver.launchAndFollow();
        ListView opponents = OpponentFragmentTest.openOpponents(main);
        opponents.performItemClick(opponents.getChildAt(2), 2, 0);
        AppDriver.settle();
        AutoCompleteTextView search = AppDriver.screen(main).getView().findViewById(R.id.search);

        // two letters ask nothing
        search.setText("bo");
        AppDriver.settle();
        // requests().toString() joins every logged request, so one contains check covers them all.
        assertFalse(StandinServer.start().requests().toString().contains("action=search"));

        search.setText("bob");
        AppDriver.settle();
        // The search result fills the field's adapter with one row once the response is handled.
        assertEquals(1, search.getAdapter().getCount());
        assertEquals("Bob", ((TextView) search.getAdapter().getView(0, null, null).findViewById(R.id.text)).getText().toString());
        // a phone drops the list down as the results come; this host's window is not on screen
        search.showDropDown();
        // The list read here belongs to the popup that showDropDown just created.
        ListView dropDown = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        dropDown.performItemClick(dropDown.getAdapter().getView(0, null, dropDown), 0, 0);
        AppDriver.settle();
        // An empty back stack shows that both the picker and the search were popped on the way
        // back to home.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        OpponentFragmentTest.assertHomeStarts(main, "Bob");
    }
}
