/*
 * Plays whole match rounds on the question screen against the request-logging server and checks
 * how each round ends. Each test opens a match board through MatchFragmentTest.openMatch and
 * clicks a score cell to start the round. It then waits for each question with question() before
 * answering, because question() returns only once the question's layout is visible. The checks
 * cover the end toast, the answers request read back by lastRequest, the board shown afterwards
 * and, for a first win, the trophy dialog shared with HomeFragmentTest.
 */
package com.weldetro.android.java.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.weldetro.android.AppDriver;
import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

import standin.StandinServer;

import static com.weldetro.android.java.fragment.MatchFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QuestionsFragmentTest {

    @Test
    public void lastRoundUnderAShortenedClockEndsTheMatch() throws Exception {
        AppDriver.server();
        AppDriver.signedIn("bob@example.com");
        MainActivity main = (MainActivity) AppDriver.launchAndFollow();
        // Chloé played the last round first and sent Bob the malus that halves the clock
        View board = MatchFragmentTest.openMatch(main, 3);
        // Clicking this score cell starts the round; the same cell is read back at the end for the
        // round's score.
        board.findViewById(R.id.user_2_score_3).performClick();

        answer(question(main, 1), R.id.answer_1);
        // Question 2 is only waited for and never answered, so the clock moves the round on to
        // question 3 and the request below carries null as that entry's answer.
        question(main, 2);
        answer(question(main, 3), R.id.answer_1);
        answer(question(main, 4), R.id.answer_1);
        AppDriver.settle();
        assertEquals("Défaite :( Vous ne gagnez aucun point", ShadowToast.getTextOfLatestToast());
        // The query is URL-decoded so its pipe-separated entries can be matched as plain text; the
        // whole decoded query is also the assertion's failure message.
        String sent = URLDecoder.decode(lastRequest(), "UTF-8");
        assertTrue(sent, sent.contains("data[0]=109|1|") && sent.contains("data[1]=110|null|6.0") && sent.contains("data[3]=104|1|"));

        // the round is closed and the board shows its score: two of the three picks were right
        AppDriver.settle();
        // A second settle gives queued work one more pass before the board is checked.
        AppDriver.settle();
        // The very board View opened at the start is expected back, not a rebuilt one.
        assertEquals(board, AppDriver.screen(main).getView());
        assertEquals("2", text(board.findViewById(R.id.user_2_score_3), R.id.scoreValue));
        assertEquals(View.VISIBLE, board.findViewById(R.id.restart).getVisibility());
        assertTrue(main.getSupportActionBar().isShowing());
    }

    @Test
    public void winningTheFirstMatchShowsItsTrophy() {
        AppDriver.server();
        AppDriver.signedIn("bob@example.com");
        MainActivity main = (MainActivity) AppDriver.launchAndFollow();
        View board = MatchFragmentTest.openMatch(main, 1);
        board.findViewById(R.id.user_2_score_3).performClick();
        // All four questions are answered with the first button, and the test relies on the
        // server's fixture making that a win for this match.
        for (int n = 1; n <= 4; n++) answer(question(main, n), R.id.answer_1);
        AppDriver.settle();

        // The first trophy dialog found is used; HomeFragmentTest supplies both the dialog lookup
        // and the message reader.
        AlertDialog trophies = HomeFragmentTest.trophyDialogs().get(0);
        assertEquals("Vous avez gagné ce(s) trophée(s) :\n - Première victoire", HomeFragmentTest.message(trophies));
        // Dismissing the dialog with its neutral button is what leads back to the board.
        trophies.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppDriver.settle();
        assertEquals(board, AppDriver.screen(main).getView());
        assertEquals("3", text(board, R.id.user_2_points));
    }

    /** Waits for question n: its fade done, its clock running. */
    private static View question(MainActivity main, int n) {
        // Polls at most 20 settles. The null check skips screens without a question number, such
        // as the board before the round opens. The leading space keeps question 2 from matching
        // text ending in 12.
        for (int i = 0; i < 20; i++) {
            View screen = AppDriver.screen(main).getView();
            if (screen.findViewById(R.id.question_number) != null && text(screen, R.id.question_number).endsWith(" " + n) && screen.findViewById(R.id.layout).getVisibility() == View.VISIBLE) return screen;
            AppDriver.settle();
        }
        // Reaching here means 20 settles passed without question n being visible, which fails the
        // test.
        throw new AssertionError("question " + n + " not shown");
    }

    private static void answer(View question, int button) {
        // The settle lets the click's effects run before the next question is awaited.
        question.findViewById(button).performClick();
        AppDriver.settle();
    }

    private static String lastRequest() {
        // Keeps the last matching request, so only the final answers post is returned; with none,
        // String.valueOf turns the null into the text null.
        StandinServer.Request last = null;
        // String.valueOf guards against a request with no query, which would otherwise throw on
        // contains.
        for (StandinServer.Request request : StandinServer.start().requests()) {
            if (String.valueOf(request.query).contains("action=answers")) last = request;
        }
        return String.valueOf(last);
    }
}
