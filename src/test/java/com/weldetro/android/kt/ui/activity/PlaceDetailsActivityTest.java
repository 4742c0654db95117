/*
 * Walks from a map pin to the place details screen and through its password screen. Each result of
 * the password screen is handed back to the details screen by hand. The first test closes the
 * screen without a password, then enters a wrong one and then the right one. The right password
 * sends the unlock and quiz requests, opens the quiz and turns the map's pin to unlocked. The
 * second stops the server before the password is typed, so the unlock fails and the details screen
 * must be usable again.
 */
package com.weldetro.android.kt.ui.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.weldetro.android.AppDriver;
import com.weldetro.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaceDetailsActivityTest {

    @After
    public void closeScreens() {
        AppDriver.closeAll();
    }

    @Test
    public void rightPasswordUnlocksAndStartsQuiz() {
        StandinServer server = AppDriver.server();
        CultureMapActivity map = CultureMapActivityTest.openMap("alice@example.com");
        GoogleMap googleMap = map.getMMap();
        // Marker 0 is the museum, which this account has not unlocked, so starting it asks for the
        // password.
        googleMap.clickMarker(googleMap.getMarkers().get(0));
        Activity details = AppDriver.follow(map);
        assertEquals("Musée des Beaux-Arts", ((TextView) details.findViewById(R.id.name)).getText().toString());

        // locked: the password screen; closed without the password, the place stays locked
        details.findViewById(R.id.startGame).performClick();
        Activity password = AppDriver.follow(details);
        // Clicking the mask closes the password screen with no password given.
        password.findViewById(R.id.mask).performClick();
        AppDriver.settle();
        // Robolectric does not deliver activity results by itself, so the password screen's result
        // code is passed to the details screen here, with no data.
        shadowOf(details).receiveResult(password.getIntent(), shadowOf(password).getResultCode(), null);
        AppDriver.settle();
        // No unlock request may be sent for a password screen closed without the password.
        assertFalse(server.requests().toString().contains("/unlock"));

        details.findViewById(R.id.startGame).performClick();
        password = AppDriver.follow(details);
        EditText field = password.findViewById(R.id.password);
        // A wrong password leaves the screen open; the check runs as the text changes, with no
        // submit click.
        field.setText("peinture");
        AppDriver.settle();
        assertFalse(password.isFinishing());
        field.setText("Tableau");
        AppDriver.settle();
        // The right password makes the screen finish on its own.
        assertTrue(password.isFinishing());
        shadowOf(details).receiveResult(password.getIntent(), shadowOf(password).getResultCode(), null);
        AppDriver.settle();

        String requests = server.requests().toString();
        // Both requests must appear in the server's log: the unlock of place 1 and the fetch of
        // quiz 7.
        assertTrue(requests.contains("GET api.quizgame.example/places/1/unlock") && requests.contains("GET api.quizgame.example/quiz/7"));
        Activity game = AppDriver.follow(details);
        // After the unlock the details screen opens the quiz itself, titled with the place's name.
        assertEquals(PlaceQuizGameActivity.class, game.getClass());
        assertEquals("Musée des Beaux-Arts", ((TextView) game.findViewById(R.id.category)).getText().toString());
        // the map behind shows the place unlocked
        assertEquals(Arrays.asList(R.drawable.ic_pin_unlocked, R.drawable.ic_pin, R.drawable.ic_pin_unlocked), CultureMapActivityTest.pins(map));
    }

    @Test
    public void unlockThatFailsGivesTheStartButtonBack() {
        AppDriver.server();
        CultureMapActivity map = CultureMapActivityTest.openMap("alice@example.com");
        GoogleMap googleMap = map.getMMap();
        googleMap.clickMarker(googleMap.getMarkers().get(0));
        Activity details = AppDriver.follow(map);
        String start = ((TextView) details.findViewById(R.id.cultureMapTitle)).getText().toString();
        details.findViewById(R.id.startGame).performClick();
        Activity password = AppDriver.follow(details);
        // Stopping the server before the password is typed makes the unlock call fail.
        StandinServer.stop();
        ((EditText) password.findViewById(R.id.password)).setText("Tableau");
        AppDriver.settle();
        shadowOf(details).receiveResult(password.getIntent(), shadowOf(password).getResultCode(), null);
        AppDriver.settle();
        // After the failed unlock the start button is clickable again and its title text is the
        // same as before the attempt.
        assertTrue(details.findViewById(R.id.startGame).isClickable());
        assertEquals(start, ((TextView) details.findViewById(R.id.cultureMapTitle)).getText().toString());
    }
}
