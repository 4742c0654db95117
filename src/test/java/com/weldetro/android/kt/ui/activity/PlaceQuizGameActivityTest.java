/*
 * Plays a place quiz from the map through to its end screen. An already unlocked place starts the
 * quiz straight from its details screen. One question is answered and the next is left to time
 * out, after which the game finishes and opens the end screen. The end screen's reward text, the
 * hidden Facebook button and the Instagram link are then checked.
 */
package com.weldetro.android.kt.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.weldetro.android.AppDriver;
import com.weldetro.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaceQuizGameActivityTest {

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    /**
     * Throws if the id is missing or not a TextView, which fails the test.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void quizPlaysQuestionsUntilEndScreen() {
        AppDriver.server();
        // chloe has unlocked the lighthouse
        CultureMapActivity map = CultureMapActivityTest.openMap("chloe@example.com");
        GoogleMap googleMap = map.getMMap();
        // Marker 1 is the lighthouse, already unlocked for this account, so startGame goes
        // straight to the quiz with no password screen.
        googleMap.clickMarker(googleMap.getMarkers().get(1));
        Activity details = AppDriver.follow(map);
        details.findViewById(R.id.startGame).performClick();
        AppDriver.settle();
        Activity game = AppDriver.follow(details);
        assertEquals("Phare du Cap", text(game, R.id.category));
        // The question counter ends in space-separated digits, here 0 0 1 for question one.
        assertTrue(text(game, R.id.questionNumber).endsWith("0 0 1 "));
        assertEquals("À quoi sert un phare ?", text(game, R.id.questionText));

        // Answering with the third button moves on to question two.
        game.findViewById(R.id.answer3).performClick();
        AppDriver.settle();
        assertTrue(text(game, R.id.questionNumber).endsWith("0 0 2 "));
        assertEquals("Quelle pierre forme la tour ?", text(game, R.id.questionText));

        // unanswered, the second question runs out after its 10 seconds and the game ends
        long shown = System.currentTimeMillis();
        AppDriver.settle();
        // After one settle the timer bar is narrower than its track, so the countdown has started.
        assertTrue(game.findViewById(R.id.timer).getLayoutParams().width < game.findViewById(R.id.timerLayout).getWidth());
        // Settles up to 20 times until the game finishes itself.
        for (int i = 0; i < 20 && !game.isFinishing(); i++) AppDriver.settle();
        // More than 8000 ms must have passed since the second question appeared, so the game ended
        // on the clock and not early.
        assertTrue(System.currentTimeMillis() - shown > 8000);
        Activity end = AppDriver.follow(game);
        assertEquals(PlaceQuizEndActivity.class, end.getClass());
        assertEquals("Bravo, gardien du phare !", text(end, R.id.giftDetails));
        // Only the Instagram button is checked as a link; the Facebook button is hidden for this
        // place.
        assertEquals(View.GONE, end.findViewById(R.id.facebook).getVisibility());
        end.findViewById(R.id.instagram).performClick();
        Intent link = shadowOf(end).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://social.example/phare", link.getDataString());
    }
}
