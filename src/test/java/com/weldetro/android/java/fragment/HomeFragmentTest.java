/*
 * Checks the home list for the signed-in user. It covers the user's name and level, one row per
 * match with a state label whose colour depends on the state, and a pull-to-refresh that picks up
 * a match created by another user. It also checks that the trophies dialog shows once on returning
 * from a match and not again after it is read. Dialogs stay in ShadowDialog's shown list for the
 * whole test, so the trophy checks count every dialog shown so far.
 */
package com.weldetro.android.java.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weldetro.android.AppDriver;
import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;
import com.weldetro.android.java.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void homeListsMatchesByStateAndPullRefreshes() throws Exception {
        AppDriver.server();
        AppDriver.signedIn("alice@example.com");
        MainActivity main = (MainActivity) AppDriver.launchAndFollow();
        View home = AppDriver.screen(main).getView();
        assertEquals("Alice", ((TextView) home.findViewById(R.id.name)).getText().toString());
        assertEquals("NIVEAU 3", ((TextView) home.findViewById(R.id.level)).getText().toString());
        RecyclerView list = home.findViewById(R.id.recyclerView);
        // Match rows are checked from position 1 onward; a finished match shows in gray and a
        // match on the user's turn in red.
        assertRow(list, 1, "PARTIE GAGNÉE CONTRE", "Bob", Utils.GRAY_COLOR);
        assertRow(list, 2, "À VOUS DE JOUER CONTRE", "Chloé", Utils.RED_COLOR);

        // Bob challenges Alice from his phone; pulling the list down shows it
        AppDriver.asUser("bob@example.com", "action=new_match&user_id=1&user_uuid=a3f1c2d4-0001");
        list.scrollToPosition(0);
        AppDriver.settle();
        SwipeRefreshLayout refresh = home.findViewById(R.id.swipeRefreshLayout);
        // pull calls the refresh listener directly, since the release animation it normally waits
        // for does not run here.
        pull(refresh);
        AppDriver.settle();
        // The refresh finished and turned the spinner off that pull had turned on.
        assertFalse(refresh.isRefreshing());
        assertEquals(4, list.getAdapter().getItemCount());
        // The challenged match now sits at row 1 in blue, waiting on the opponent.
        assertRow(list, 1, "EN ATTENTE DE", "Bob", Utils.BLUE_COLOR);
    }

    @Test
    public void unreadTrophiesShowOnceWhenHomeComesBack() {
        AppDriver.server();
        AppDriver.signedIn("chloe@example.com");
        MainActivity main = (MainActivity) AppDriver.launchAndFollow();
        RecyclerView list = AppDriver.screen(main).getView().findViewById(R.id.recyclerView);

        openFirstMatchAndComeBack(main, list);
        List<AlertDialog> shown = trophyDialogs();
        // The first return to home shows the unread trophies in exactly one dialog.
        assertEquals(1, shown.size());
        assertTrue(message(shown.get(0)).contains(" - Première victoire"));
        // The neutral button marks the trophies read, which shows in the server's log as an
        // action=read_trophies request.
        shown.get(0).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppDriver.settle();
        assertTrue(StandinServer.start().requests().toString().contains("action=read_trophies"));

        openFirstMatchAndComeBack(main, list);
        openFirstMatchAndComeBack(main, list);
        // Home again from the drawer
        list = AppDriver.menu(main, 0).getView().findViewById(R.id.recyclerView);
        openFirstMatchAndComeBack(main, list);
        // Still one dialog after three more returns, one of them to a Home freshly opened from the
        // drawer: read trophies are not shown again.
        assertEquals(1, trophyDialogs().size());
    }

    private static void openFirstMatchAndComeBack(MainActivity main, RecyclerView list) {
        // Position 1 is the first match row; it must already be laid out, or
        // findViewHolderForAdapterPosition gives null.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppDriver.settle();
        main.onBackPressed();
        AppDriver.settle();
    }

    /** The trophies dialogs shown so far. */
    static List<AlertDialog> trophyDialogs() {
        List<AlertDialog> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Trophy dialogs are told apart from other alert dialogs by the start of their message
            // text.
            if (dialog instanceof AlertDialog && message((AlertDialog) dialog).startsWith("Vous avez gagné")) found.add((AlertDialog) dialog);
        }
        return found;
    }

    static String message(AlertDialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        // A dialog with no message view gives "", so startsWith is false instead of throwing.
        return message == null ? "" : message.getText().toString();
    }

    private static void assertRow(RecyclerView list, int position, String state, String opponent, String color) {
        // Scrolling and settling first gets a holder bound for the position.
        list.scrollToPosition(position);
        AppDriver.settle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        TextView stateText = row.findViewById(R.id.state);
        assertEquals(state, stateText.getText().toString());
        assertEquals(opponent, ((TextView) row.findViewById(R.id.opponent)).getText().toString());
        // Utils holds colours as strings, so each is parsed to an int to compare with the label's
        // current text colour.
        assertEquals(Color.parseColor(color), stateText.getCurrentTextColor());
    }

    /** A pull let go: the layout then calls its refresh listener (the animation it waits for does not run here). */
    private static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // Turning refreshing on first reproduces the state after a real pull, so the later
        // isRefreshing check shows the listener's work turned it off.
        layout.setRefreshing(true);
        // mListener is SwipeRefreshLayout's private listener field; if a library version renames
        // it, getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
