package com.weldetro.android;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.weldetro.android.java.activity.MainActivity;
import com.weldetro.android.java.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.StandinServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app the way a phone would, for the tests and the start command: the stand-in servers up,
 * the launcher activity from its launcher intent, the screens the app opens by itself.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** The stand-in servers, fresh from their data file. */
    public static StandinServer server() {
        StandinServer server = StandinServer.start();
        server.reset();
        return server;
    }

    /** Signs a user of the data file in, as a past sign-in would have left the token. */
    public static void signedIn(String email) {
        String token = StandinServer.start().issueToken(email);
        RuntimeEnvironment.getApplication().getSharedPreferences(Utils.PREFERENCES_KEY, Context.MODE_PRIVATE)
                .edit().putString(Utils.TOKEN_KEY, token).commit();
    }

    /** Starts the launcher activity from its launcher intent and lets it settle. */
    public static Activity launch() {
        // The arch view model factory keeps the first Application it is given; each test's app is a new one.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = start(launcher);
        settle();
        return activity;
    }

    /** Starts the activities the given one opened, one after the other, and returns the last. */
    public static Activity follow(Activity activity) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
            activity = start(next);
            settle();
        }
        return activity;
    }

    /** The launcher activity and then each screen it opens by itself. */
    public static Activity launchAndFollow() {
        return follow(launch());
    }

    private static Activity start(Intent intent) {
        try {
            return Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets requests to the stand-ins answer and the main looper run what they post, timers included. */
    public static void settle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Taps the drawer entry at this position (0 Home ... 6 Contact) and lets its screen settle. */
    public static Fragment menu(MainActivity activity, int position) {
        ListView drawer = activity.drawerList;
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        settle();
        return screen(activity);
    }

    /** The screen on top of the main activity's content frame. */
    public static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
