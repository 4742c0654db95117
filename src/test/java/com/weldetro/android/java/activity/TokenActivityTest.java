package com.weldetro.android.java.activity;

import android.app.Activity;

import com.weldetro.android.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TokenActivityTest {

    @Test
    public void storedValidTokenOpensMain() {
        AppDriver.server();
        AppDriver.signedIn("alice@example.com");
        Activity shown = AppDriver.launchAndFollow();
        assertEquals(MainActivity.class, shown.getClass());
    }
}
