/*
 * Exercises the match board for the second fixture user. It checks names, points and a round score
 * for a finished match; that a round score opens its details and an avatar opens statistics; that
 * the board refreshes every 20 seconds; and that rematch returns to home. Further tests cover
 * cancelling by the invited player and backing out while a round loads. openMatch and text are
 * shared with other tests, and matchRequests counts the board's match requests in the server log.
 */
package com.weldetro.android.java.fragment;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weldetro.android.AppDriver;
import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MatchFragmentTest {

    @Test
    public void boardShowsTheMatchAndOffersARematch() {
        AppDriver.server();
        AppDriver.signedIn("bob@example.com");
        MainActivity main = (MainActivity) AppDriver.launchAndFollow();
        View board = openMatch(main, 4);
        // The names carry one space on the side facing the centre, so the comparison keeps it.
        assertEquals(" Alice", text(board, R.id.user_1_name));
        assertEquals("Bob ", text(board, R.id.user_2_name));
        assertEquals("10", text(board, R.id.user_1_points));
        assertEquals("8", text(board, R.id.user_2_points));
        assertEquals("points", text(board, R.id.user_2_point_text));
        assertEquals("2", text(board.findViewById(R.id.user_2_score_2), R.id.scoreValue));
        // A finished match hides the cancel button.
        assertEquals(View.GONE, board.findViewById(R.id.cancel).getVisibility());

        // a round's score opens its details, an avatar the player's statistics
        board.findViewById(R.id.user_2_score_2).performClick();
        AppDriver.settle();
        assertTrue(AppDriver.screen(main) instanceof MatchDetailsFragment);
        main.onBackPressed();
        board.findViewById(R.id.user_1_image).performClick();
        AppDriver.settle();
        assertTrue(AppDriver.screen(main) instanceof StatisticsFragment);
        // The avatar of user 1 opens statistics with user_id "1" in the fragment's arguments.
        assertEquals("1", AppDriver.screen(main).getArguments().getString("user_id"));
        main.onBackPressed();
        AppDriver.settle();

        // the board asks for the match again every 20 s
        int asked = matchRequests();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        AppDriver.settle();
        assertEquals(asked + 1, matchRequests());

        board.findViewById(R.id.restart).performClick();
        AppDriver.settle();
        assertTrue(AppDriver.screen(main) instanceof HomeFragment);
        // The rematch creates a new match on the user's turn, shown at row 1 of home.
        OpponentFragmentTest.assertHomeStarts(main, "Alice");
    }

    @Test
    public void invitedPlayerCancelsBeforePlaying() {
        AppDriver.server();
        AppDriver.signedIn("bob@example.com");
        MainActivity main = (MainActivity) AppDriver.launchAndFollow();
        View board = openMatch(main, 2);
        board.findViewById(R.id.cancel).performClick();
        AppDriver.settle();
        assertTrue(AppDriver.screen(main) instanceof HomeFragment);
        // After the cancel, home lists 4 items.
        assertEquals(4, ((RecyclerView) AppDriver.screen(main).getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void leavingTheBoardWhileARoundLoadsKeepsTheAppRunning() {
        AppDriver.server();
        AppDriver.signedIn("bob@example.com");
        MainActivity main = (MainActivity) AppDriver.launchAndFollow();
        View board = openMatch(main, 4);
        // No settle between the click and back, so the back press comes while the round is still
        // loading; the test passes if home is shown afterwards.
        board.findViewById(R.id.user_2_score_2).performClick();
        main.onBackPressed();
        AppDriver.settle();
        assertTrue(AppDriver.screen(main) instanceof HomeFragment);
    }

    /** Taps the Home row of a match and gives its board. */
    static View openMatch(MainActivity main, int position) {
        // The list is scrolled and settled first, because a row that is not laid out has no view
        // holder.
        RecyclerView list = AppDriver.screen(main).getView().findViewById(R.id.recyclerView);
        list.scrollToPosition(position);
        AppDriver.settle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppDriver.settle();
        return AppDriver.screen(main).getView();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }


    private static int matchRequests() {
        int count = 0;
        for (StandinServer.Request request : StandinServer.start().requests()) {
            // String.valueOf turns a null query into "null" rather than throwing, and the trailing
            // '&' counts only an action named exactly match that has more parameters after it.
            if (String.valueOf(request.query).contains("action=match&")) count++;
        }
        return count;
    }
}
