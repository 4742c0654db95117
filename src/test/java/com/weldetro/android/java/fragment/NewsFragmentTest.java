/*
 * Opens the news screen from the drawer and checks its title and the URL its WebView last loaded,
 * read from the WebView's shadow.
 */
package com.weldetro.android.java.fragment;

import android.webkit.WebView;

import com.weldetro.android.AppDriver;
import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    @Test
    public void drawerShowsTheGamesSite() {
        AppDriver.server();
        AppDriver.signedIn("alice@example.com");
        MainActivity main = (MainActivity) AppDriver.launchAndFollow();
        // Index 5 is the news entry, matching the drawer order in MainActivityTest.
        WebView page = AppDriver.menu(main, 5).getView().findViewById(R.id.web_view);
        assertEquals("L'ACTU", main.getSupportActionBar().getTitle());
        assertEquals("http://www.quizgame.example/", shadowOf(page).getLastLoadedUrl());
    }
}
