package com.weldetro.android.java.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.weldetro.android.AppDriver;
import com.weldetro.android.R;
import com.weldetro.android.java.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void emailSignInOpensMain() {
        AppDriver.server();
        Activity login = AppDriver.launchAndFollow();
        // The account button opens a choice dialog; its positive button leads to the email and
        // password dialog filled next.
        login.findViewById(R.id.account).performClick();
        tap(AlertDialog.BUTTON_POSITIVE);
        type(R.id.login, "alice@example.com");
        type(R.id.password, "alice123");
        tap(AlertDialog.BUTTON_POSITIVE);

        // Starts the activities the login screen asked for after signing in; the last must be
        // MainActivity.
        Activity shown = AppDriver.follow(login);
        assertEquals(MainActivity.class, shown.getClass());
        assertEquals("Alice", Utils.getUser(shown).name);
    }

    @Test
    public void wrongPasswordAndForgottenPassword() {
        StandinServer server = AppDriver.server();
        Activity login = AppDriver.launchAndFollow();
        login.findViewById(R.id.account).performClick();
        tap(AlertDialog.BUTTON_POSITIVE);
        type(R.id.login, "alice@example.com");
        type(R.id.password, "wrong");
        tap(AlertDialog.BUTTON_POSITIVE);
        // A refused password shows this toast and stores no token, so the token reads as empty
        // rather than null.
        assertEquals("Erreur", ShadowToast.getTextOfLatestToast());
        assertTrue(Utils.getToken(login).isEmpty());

        login.findViewById(R.id.account).performClick();
        tap(AlertDialog.BUTTON_POSITIVE);
        // The neutral button of the sign-in dialog opens the forgotten-password dialog, which asks
        // only for the email.
        tap(AlertDialog.BUTTON_NEUTRAL);
        type(R.id.login, "alice@example.com");
        tap(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Un email vous a été envoyé", ShadowToast.getTextOfLatestToast());
        // The reset request goes to email_login.php with the email form-encoded, so "@" is sent as
        // %40.
        assertTrue(last(sent(server)).contains("reset=1") && last(sent(server)).contains("email=alice%40example.com"));
        // No activity is started: the user stays on the login screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void createAccountWizardRegistersAndSignsIn() {
        StandinServer server = AppDriver.server();
        Activity login = AppDriver.launchAndFollow();
        login.findViewById(R.id.account).performClick();
        // The neutral button of the choice dialog starts the account creation wizard: email, name,
        // password, confirmation.
        tap(AlertDialog.BUTTON_NEUTRAL);
        type(R.id.login, "not an email");
        tap(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Adresse email invalide", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.account).performClick();
        tap(AlertDialog.BUTTON_NEUTRAL);
        type(R.id.login, "bob@example.com");
        tap(AlertDialog.BUTTON_POSITIVE);
        // A refused email leaves its dialog the latest one, so the next email is typed into it
        // without reopening.
        assertEquals("Adresse email déjà utilisée", ShadowToast.getTextOfLatestToast());
        type(R.id.login, "dan@example.com");
        tap(AlertDialog.BUTTON_POSITIVE);
        type(R.id.name, "Bob");
        tap(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Nom déjà utilisé", ShadowToast.getTextOfLatestToast());
        type(R.id.name, "Dan");
        tap(AlertDialog.BUTTON_POSITIVE);
        type(R.id.password, "dan123");
        tap(AlertDialog.BUTTON_POSITIVE);
        type(R.id.password, "dan124");
        tap(AlertDialog.BUTTON_POSITIVE);
        // The second password dialog is the confirmation; a mismatch keeps it open for another
        // try.
        assertEquals("Saisie invalide", ShadowToast.getTextOfLatestToast());
        type(R.id.password, "dan123");
        tap(AlertDialog.BUTTON_POSITIVE);

        Activity shown = AppDriver.follow(login);
        assertEquals(MainActivity.class, shown.getClass());
        assertEquals("Dan", Utils.getUser(shown).name);
        // Registration is sent to email_login.php as well, marked register=1.
        assertTrue(last(sent(server)).contains("register=1") && last(sent(server)).contains("password=dan123"));
    }

    @Test
    public void facebookSignInOpensMain() {
        StandinServer server = AppDriver.server();
        Activity login = AppDriver.launchAndFollow();
        login.findViewById(R.id.facebook).performClick();
        AppDriver.settle();

        Activity shown = AppDriver.follow(login);
        assertEquals(MainActivity.class, shown.getClass());
        assertEquals("Alice", Utils.getUser(shown).name);
        // get() throws when no facebook_login.php request was sent, failing the test.
        StandinServer.Request request = server.requests().stream().filter(r -> r.path.equals("/facebook_login.php")).findFirst().get();
        assertTrue(request.body.contains("facebook_token=EAAStandInAccessToken0001") && request.body.contains("email=alice.fb%40example.com"));
    }

    /** The bodies sent to email_login.php, oldest first. */
    private static List<String> sent(StandinServer server) {
        return server.requests().stream().filter(r -> r.path.equals("/email_login.php")).map(r -> r.body).collect(Collectors.toList());
    }

    private static String last(List<String> list) {
        // Throws on an empty list, so a test fails when nothing was sent to email_login.php.
        return list.get(list.size() - 1);
    }

    private static void type(int id, String text) {
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(id)).setText(text);
    }

    private static void tap(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        AppDriver.settle();
    }
}
