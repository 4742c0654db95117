/*
 * Plays timed training runs through TrainingFragment, opened from menu item 4, and checks what
 * happens at the end of a run. next() waits until the fragment holds a new question that can be
 * answered, then answer() clicks the button for an answer number. The first test beats the stored
 * record: the end dialog, the saved preference and one training request to the server are checked,
 * then the neutral button returns home. The second lets a question time out and checks that a
 * record below the server's value sends nothing. end() finds the end dialog and skips the loading
 * dialog.
 */
package com.weldetro.android.java.fragment;

import android.app.AlertDialog;
import android.content.Context;

import com.weldetro.android.AppDriver;
import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;
import com.weldetro.android.java.model.QuestionDescription;
import com.weldetro.android.java.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrainingFragmentTest {

    /**
     * Index i holds the button for answer i + 1, so answer n uses ANSWERS[n - 1].
     */
    private static final int[] ANSWERS = {R.id.answer_1, R.id.answer_2, R.id.answer_3, R.id.answer_4};

    @Test
    public void beatenRecordIsKeptAndSentThenHomeComesBack() {
        StandinServer server = AppDriver.server();
        // Bob's record on the server is 2
        AppDriver.signedIn("bob@example.com");
        MainActivity main = (MainActivity) AppDriver.launchAndFollow();
        TrainingFragment training = (TrainingFragment) AppDriver.menu(main, 4);
        QuestionDescription question = null;
        // Three right answers in a row, each read from the fragment's current question.
        for (int i = 0; i < 3; i++) {
            question = next(training, question);
            answer(training, Integer.parseInt(question.answer));
        }
        question = next(training, question);
        // answer % 4 + 1 always picks another button (1→2, 2→3, 3→4, 4→1), so the fourth answer is
        // wrong and the run ends at a score of 3.
        answer(training, Integer.parseInt(question.answer) % 4 + 1);

        AlertDialog dialog = end();
        assertEquals("Score : 3\nRecord : 3", shadowOf(dialog).getMessage().toString());
        // The new record is stored as a string under the TrainingRecord key in the app's private
        // preferences.
        assertEquals("3", main.getSharedPreferences(Utils.PREFERENCES_KEY, Context.MODE_PRIVATE).getString("TrainingRecord", null));
        // Exactly one training request is expected, and it carries the record 3.
        assertEquals(1, trainingRequests(server).size());
        assertTrue(trainingRequests(server).get(0).contains("record=3"));

        // The dialog's neutral button closes the run and returns to the home fragment with the
        // action bar shown again.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppDriver.settle();
        assertEquals(HomeFragment.class, AppDriver.screen(main).getClass());
        assertTrue(main.getSupportActionBar().isShowing());
    }

    @Test
    public void timeoutIsAWrongAnswerAndARecordUnderTheServersStaysLocal() {
        StandinServer server = AppDriver.server();
        // Alice's record on the server is 5
        AppDriver.signedIn("alice@example.com");
        MainActivity main = (MainActivity) AppDriver.launchAndFollow();
        TrainingFragment training = (TrainingFragment) AppDriver.menu(main, 4);
        // right answers until the next question's right answer is the one just given: that one times out
        QuestionDescription previous = null;
        QuestionDescription question = next(training, null);
        int score = 0;
        // Answers right while the new question's right answer differs from the previous one,
        // capped at 10 so the run stays bounded; score counts the right answers given.
        while (score < 10 && (previous == null || !question.answer.equals(previous.answer))) {
            answer(training, Integer.parseInt(question.answer));
            score++;
            previous = question;
            question = next(training, question);
        }
        // Waits up to 30 settles for the end dialog, since end() stays null while only the loading
        // dialog is the latest.
        for (int i = 0; i < 30 && end() == null; i++) {
            AppDriver.settle();
        }

        // The dialog reports the run's score as both score and record, yet no training request
        // reaches the server.
        assertEquals("Score : " + score + "\nRecord : " + score, shadowOf(end()).getMessage().toString());
        assertEquals(0, trainingRequests(server).size());
    }

    /** Waits for the question after the given one and for its timer. */
    private static QuestionDescription next(TrainingFragment training, QuestionDescription previous) {
        // Settles until the fragment holds a different question object and canAnswerQuestion is
        // true, at most 10 times; the test compares references, so a new question with equal
        // content still counts.
        for (int i = 0; i < 10 && (training.question == previous || !training.canAnswerQuestion); i++) {
            AppDriver.settle();
        }
        // One more settle after the loop, which also runs if the loop hit its cap.
        AppDriver.settle();
        return training.question;
    }

    private static void answer(TrainingFragment training, int answer) {
        // answer is 1-based; 0 or 5 would go out of the array's bounds.
        training.getView().findViewById(ANSWERS[answer - 1]).performClick();
        // Three settles let the click's feedback and any move to the next question run.
        for (int i = 0; i < 3; i++) {
            AppDriver.settle();
        }
    }

    /** The end-of-run dialog, once shown (the loading dialog is an AlertDialog too). */
    private static AlertDialog end() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The exact class comparison, not instanceof, rejects AlertDialog subclasses, so a loading
        // dialog built on a subclass is reported as no end dialog.
        return dialog != null && dialog.getClass() == AlertDialog.class ? dialog : null;
    }

    private static List<String> trainingRequests(StandinServer server) {
        List<String> queries = new ArrayList<>();
        for (StandinServer.Request request : server.requests()) {
            // Requests without a query are skipped; the others are kept in request order.
            if (request.query != null && request.query.contains("action=training")) queries.add(request.query);
        }
        return queries;
    }
}
