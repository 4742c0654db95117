/*
 * Checks the opponent picker reached from home's start button. Friends come first in the list; the
 * invite row opens a dialog; an opponent already in a match gets a refusal toast; and a direct or
 * random pick brings home back with a new match. openOpponents and assertHomeStarts are shared
 * with other tests.
 */
package com.weldetro.android.java.fragment;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldetro.android.AppDriver;
import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OpponentFragmentTest {

    @Test
    public void pickingAnOpponentStartsAMatch() {
        AppDriver.server();
        AppDriver.signedIn("alice@example.com");
        MainActivity main = (MainActivity) AppDriver.launchAndFollow();
        ListView list = openOpponents(main);
        assertEquals("BOB", rowText(list, 0));
        assertEquals("CHLOÉ", rowText(list, 1));

        // the invite row shows the game request, which returns to the list
        tap(list, 4);
        AlertDialog invite = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invitez vos amis", shadowOf(invite).getTitle().toString());
        invite.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
        assertFalse(invite.isShowing());

        // a match with Chloé is under way
        tap(list, 1);
        assertEquals("Vous avez déjà un match en cours", ShadowToast.getTextOfLatestToast());
        // The same list instance is still on screen, so the refusal did not change screens.
        assertTrue(AppDriver.screen(main).getView().findViewById(R.id.list) == list);

        tap(list, 0);
        assertTrue(AppDriver.screen(main).getView().findViewById(R.id.recyclerView) != null);
        assertHomeStarts(main, "Bob");
    }

    @Test
    public void randomOpponentMatchesOrJoinsTheWaitingList() {
        AppDriver.server();
        AppDriver.signedIn("alice@example.com");
        MainActivity main = (MainActivity) AppDriver.launchAndFollow();

        // Bob waits for a random opponent
        tap(openOpponents(main), 3);
        // Another user is already waiting for a random match, so the pick pairs with them at once.
        assertHomeStarts(main, "Bob");

        tap(openOpponents(main), 3);
        // With nobody waiting any more, the second random pick only joins the waiting list.
        assertEquals("Vous êtes désormais en liste d'attente pour un match au hasard", ShadowToast.getTextOfLatestToast());
        // An empty back stack means home sits at the root with no picker above it.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(4, ((RecyclerView) AppDriver.screen(main).getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    static ListView openOpponents(MainActivity main) {
        AppDriver.screen(main).getView().findViewById(R.id.start_game).performClick();
        AppDriver.settle();
        return AppDriver.screen(main).getView().findViewById(R.id.list);
    }

    private static String rowText(ListView list, int position) {
        // getChildAt indexes laid-out children, so it matches the adapter position only while the
        // list starts at its first row.
        return ((TextView) list.getChildAt(position).findViewById(R.id.text)).getText().toString();
    }

    private static void tap(ListView list, int position) {
        // tap follows the same rule as rowText: the position must be a laid-out child.
        list.performItemClick(list.getChildAt(position), position, 0);
        AppDriver.settle();
    }

    /** Home is back on top, its first match a new one against the opponent, on the user's turn. */
    static void assertHomeStarts(MainActivity main, String opponent) {
        RecyclerView matches = AppDriver.screen(main).getView().findViewById(R.id.recyclerView);
        // Scrolling and settling first gets row 1 bound so its holder can be read.
        matches.scrollToPosition(1);
        AppDriver.settle();
        View row = matches.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("À VOUS DE JOUER CONTRE", ((TextView) row.findViewById(R.id.state)).getText().toString());
        assertEquals(opponent, ((TextView) row.findViewById(R.id.opponent)).getText().toString());
    }
}
