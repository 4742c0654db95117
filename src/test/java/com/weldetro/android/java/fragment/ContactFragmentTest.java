/*
 * Opens the contact screen from the drawer and checks that its mail button starts an ACTION_SENDTO
 * intent with a mailto address and a subject, and that the action bar shows the CONTACT title.
 */
package com.weldetro.android.java.fragment;

import android.content.Intent;

import com.weldetro.android.AppDriver;
import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {

    @Test
    public void buttonWritesToTheTeamWithTheMailApp() {
        AppDriver.server();
        AppDriver.signedIn("alice@example.com");
        MainActivity main = (MainActivity) AppDriver.launchAndFollow();
        // Index 6 is the contact entry, matching the drawer order in MainActivityTest.
        AppDriver.menu(main, 6).getView().findViewById(R.id.contact_mail).performClick();
        assertEquals("CONTACT", main.getSupportActionBar().getTitle());

        // getNextStartedActivity returns the intent the click started; no mail app actually runs.
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:contact@quizgame.example", mail.getDataString());
        assertEquals("Contact", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
