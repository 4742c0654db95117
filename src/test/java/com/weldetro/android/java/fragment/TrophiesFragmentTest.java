/*
 * Opens the trophy screen from menu item 3 and checks that every trophy is listed, not only the
 * won ones. Won and not-won rows differ by name opacity and by the drawable resource of their
 * image, both read from rows the adapter builds directly.
 */
package com.weldetro.android.java.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldetro.android.AppDriver;
import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrophiesFragmentTest {

    @Test
    public void drawerShowsEveryBadgeWithTheWonOnesMarked() {
        AppDriver.server();
        // Bob has won only the first of the three trophies
        AppDriver.signedIn("bob@example.com");
        MainActivity main = (MainActivity) AppDriver.launchAndFollow();
        // The list is found in the fragment returned for menu item 3.
        ListView list = AppDriver.menu(main, 3).getView().findViewById(R.id.list);
        assertEquals("MON PANTHÉON", main.getSupportActionBar().getTitle());

        // All three trophies are listed, whether won or not.
        assertEquals(3, list.getAdapter().getCount());
        View won = list.getAdapter().getView(0, null, list);
        assertEquals("PREMIER MATCH", ((TextView) won.findViewById(R.id.name)).getText().toString());
        // A won trophy's name is fully opaque; the delta of 0 makes the alpha check exact.
        assertEquals(1f, won.findViewById(R.id.name).getAlpha(), 0);
        // The drawable's shadow tells which resource it was made from, so the won row must use
        // trophie_active.
        assertEquals(R.drawable.trophie_active, shadowOf(((ImageView) won.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        View notWon = list.getAdapter().getView(1, null, list);
        assertEquals("PREMIÈRE VICTOIRE", ((TextView) notWon.findViewById(R.id.name)).getText().toString());
        // A trophy not yet won has its name faded to 0.3 alpha.
        assertEquals(0.3f, notWon.findViewById(R.id.name).getAlpha(), 0);
        assertEquals(R.drawable.trophie, shadowOf(((ImageView) notWon.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
    }
}
