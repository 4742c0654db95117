/*
 * Signs a user in either through Facebook or by email and password against one web service, and
 * runs email account creation as a chain of dialogs. Every network call posts form parameters with
 * AsyncHttpClient. Each call shows the inherited loading dialog in onStart and hides it in
 * onFinish. On a positive reply, the value of the response header named Utils.TOKEN_KEY is stored
 * in private SharedPreferences under that same key, and TokenActivity replaces this screen.
 * Account creation must go in order: email check, name check, password, confirmation, then
 * register, because register reads the values the earlier steps left in the accountCreation
 * fields.
 */
package com.weldetro.android.java.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.weldetro.android.R;
import com.weldetro.android.java.utils.Utils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Login activity to connect with a Facebook account or create an account linked to an email address
 */
public class LoginActivity extends CustomActivity {
    /**
     * Facebook login button taken from the layout; its success callback starts the Graph email
     * request, which in turn posts the token to the web service.
     */
    LoginButton facebook;
    /**
     * Collects Facebook login results; it only delivers them because onActivityResult forwards
     * every activity result to it.
     */
    CallbackManager facebookCallback;
    /**
     * Button that opens the choice between logging in and creating an account by email.
     */
    Button account;

    /**
     * Declare post tasks variables for the account creation / connexion process
     */
    String accountCreationLogin;
    /**
     * Set by checkName only after the service reports the name as available; register posts it as
     * "name".
     */
    String accountCreationName;
    /**
     * Raw password typed in step 3; step 4 compares it with the confirmation, and register posts
     * it.
     */
    String accountCreationPassword;
    /**
     * Confirmation typed in step 4; it is only compared with the step-3 password and is never
     * posted.
     */
    String accountCreationPasswordConfirmation;

    /**
     * Initializes the Facebook SDK first, then creates the callback manager and configures the
     * LoginButton, so the Facebook objects are built after initialization.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Initialize Facebook
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Initialize Facebook callback manager
        this.facebookCallback = CallbackManager.Factory.create();

        // Remove the LoginButton drawables
        this.facebook = (LoginButton) findViewById(R.id.facebook);
        // Clears all four compound drawables (left, top, right, bottom) of the LoginButton.
        this.facebook.setCompoundDrawables(null, null, null, null);

        // Ask for an email address at the same time
        this.facebook.setReadPermissions("email");

        // Register callback
        this.facebook.registerCallback(this.facebookCallback, new FacebookCallback<LoginResult>() {
            // The access token string is captured as final so the nested Graph callback can post
            // it together with the email.
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Retrieve the token
                final String token = loginResult.getAccessToken().getToken();

                // Retrieve email
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    // Runs when the Graph "me" request returns; any exception here, including a
                    // missing email field or a null object, lands in the catch below and nothing
                    // is posted.
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                        try {
                            // getString throws a JSONException when the profile has no "email"
                            // field, for example when that permission was not granted.
                            String email = object.getString("email");

                            // Post Facebook credentials to the web service
                            RequestParams params = new RequestParams();
                            // Sends the Facebook token and the email so the service can match or
                            // create the account.
                            params.put("facebook_token", token);
                            params.put("email", email);

                            // Post user account
                            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
                            // The client above keeps the default SSL handling (first argument
                            // false) and uses ports 80 and 443; the timeout is 60 * 1000 = 60000
                            // ms.
                            client.setTimeout(60 * 1000);
                            client.post("https://app.loginservice.example/facebook_login.php", params, new JsonHttpResponseHandler() {
                                // showLoadingDialog returns without showing anything while the
                                // activity is not resumed.
                                @Override
                                public void onStart() {
                                    LoginActivity.this.showLoadingDialog();
                                }

                                // This overload only runs for a 2xx reply whose body parses as a
                                // JSON object; other replies go to handler methods not overridden
                                // here, so the user only sees the loading dialog close.
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                                    // If the logged in user is valid
                                    if (response.optBoolean("user_is_valid", false)) {

                                        // Check the header to get the token
                                        for (Header header : headers) {
                                            // Header names are compared case-sensitively; with no
                                            // matching header the user stays on this screen, and
                                            // because the loop does not break, each matching
                                            // header repeats the save and the activity start.
                                            if (header.getName().equals(Utils.TOKEN_KEY)) {
                                                // Save the token in SharedPreferences
                                                String userToken = header.getValue();

                                                // apply() updates the in-memory preferences at once
                                                // and writes to disk in the background, so later
                                                // reads in this process already see the token.
                                                SharedPreferences preferences = LoginActivity.this.getSharedPreferences(Utils.PREFERENCES_KEY, MODE_PRIVATE);
                                                SharedPreferences.Editor editor = preferences.edit();
                                                editor.putString(Utils.TOKEN_KEY, userToken);
                                                editor.apply();

                                                // Switch to the token activity
                                                Intent targetActivity = new Intent(LoginActivity.this, TokenActivity.class);
                                                startActivity(targetActivity);
                                                // Finishing removes the login screen from the back
                                                // stack, so Back from TokenActivity does not return
                                                // here.
                                                LoginActivity.this.finish();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    // onFinish runs after success and after failure alike, so the
                                    // loading dialog is hidden in both cases.
                                    LoginActivity.this.hideLoadingDialog();
                                }
                            });

                        } catch (Exception e) {
                            // Errors are only printed; the user gets no message and stays on the
                            // login screen.
                            e.printStackTrace();
                        }

                    }

                });
                // Requests just the email field, which is the only value onCompleted reads.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "email");

                request.setParameters(parameters);
                // Returns at once; onCompleted above runs when the Graph response arrives.
                request.executeAsync();

            }

            // A cancelled Facebook login leaves the screen unchanged.
            @Override
            public void onCancel() {

            }

            // A Facebook error is ignored and the screen stays as it is.
            @Override
            public void onError(FacebookException error) {

            }
        });

        // The email path starts from this button and branches through the dialogs below.
        this.account = (Button) findViewById(R.id.account);
        this.account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.this.showAccountDialog();
            }
        });
    }

    /**
     * Forwards every result so the Facebook SDK can finish its login flow and call the registered
     * callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (this.facebookCallback != null)
            this.facebookCallback.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Show the account dialog
     */

    public void showAccountDialog() {
        // Create a dialog to choose if the user wants to log in or create an account
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The positive button leads to login and the neutral one to account creation; the dialog
        // has no negative button.
        dialog.setTitle("SE CONNECTER PAR EMAIL");
        dialog.setMessage("Souhaitez-vous vous connecter ou créer un compte?");

        // Add the buttons
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Me connecter", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                LoginActivity.this.showLoginDialog();
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Créer un compte", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                LoginActivity.this.showAccountCreationDialogStep1();
            }
        });
        dialog.show();
    }

    /**
     * Show the login dialog
     */

    public void showLoginDialog() {
        // Create the dialog with the layout
        View layout = LayoutInflater.from(LoginActivity.this).inflate(R.layout.login_dialog, null);
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
        dialog.setView(layout);
        // The EditTexts come from the inflated layout and are final so the button listener can
        // read them when clicked.
        final EditText login = (EditText) layout.findViewById(R.id.login);
        final EditText password = (EditText) layout.findViewById(R.id.password);

        dialog.setTitle(R.string.login_myself);

        dialog.setPositiveButton(R.string.login_go, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Both fields must be non-empty; otherwise the dialog simply closes (an
                // AlertDialog button always dismisses it) and no message is shown.
                if (login.getText().length() > 0 && password.getText().length() > 0) {
                    LoginActivity.this.login(login.getText().toString(), password.getText().toString());
                }
            }

        });

        dialog.setNeutralButton(R.string.login_forgotten_password, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The neutral button switches to the password reset dialog instead of logging in.
                LoginActivity.this.showForgottenPasswordDialog();
            }

        });

        dialog.show();
    }

    /**
     * Log in
     */

    public void login(String loginEmail, String loginPassword) {
        // Log in
        RequestParams params = new RequestParams();
        // The "login" flag selects the action on an endpoint that this class also calls with the
        // "reset", "test" and "register" flags.
        params.put("login", "1");
        params.put("email", loginEmail);
        params.put("password", loginPassword);

        // Post the credentials
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(60 * 1000);
        // Same endpoint as reset, checks and register; only the flag and fields differ.
        client.post("https://app.loginservice.example/email_login.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                LoginActivity.this.showLoadingDialog();
            }

            // A valid user gets the same token handling as the Facebook flow; any other reply
            // shows the "Erreur" toast.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                // If the logged in user is valid
                if (response.optBoolean("user_is_valid", false)) {

                    // Check the header to get the token
                    for (Header header : headers) {
                        // No break here either, so each header with this exact name stores its
                        // value and starts TokenActivity again.
                        if (header.getName().equals(Utils.TOKEN_KEY)) {
                            // Save the token in SharedPreferences
                            String userToken = header.getValue();

                            SharedPreferences preferences = LoginActivity.this.getSharedPreferences(Utils.PREFERENCES_KEY, MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString(Utils.TOKEN_KEY, userToken);
                            editor.apply();

                            // Switch to the token activity
                            Intent targetActivity = new Intent(LoginActivity.this, TokenActivity.class);
                            startActivity(targetActivity);
                            // Finishing keeps Back from returning to the login screen once the
                            // token is saved.
                            LoginActivity.this.finish();
                        }
                    }
                } else {
                    // If not
                    Toast.makeText(LoginActivity.this, "Erreur", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish() {
                LoginActivity.this.hideLoadingDialog();
            }
        });
    }

    /**
     * Show the forgotten password dialog
     */

    public void showForgottenPasswordDialog() {
        // Create the dialog with the layout
        View layout = LayoutInflater.from(LoginActivity.this).inflate(R.layout.forgotten_password_dialog, null);
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
        dialog.setView(layout);
        // Input field for the email that receives the reset.
        final EditText login = (EditText) layout.findViewById(R.id.login);

        dialog.setTitle(R.string.login_forgotten_password);

        dialog.setPositiveButton(R.string.login_go, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only emptiness is checked here, with no email format test; empty input closes
                // the dialog silently.
                if (login.getText().length() > 0) {
                    LoginActivity.this.resetPassword(login.getText().toString());
                }
            }

        });

        // The Cancel button only dismisses the dialog.
        dialog.setNegativeButton(R.string.login_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }

        });

        dialog.show();
    }

    /**
     * Reset password
     */

    public void resetPassword(String resetEmail) {
        // Ask for a password reset
        RequestParams params = new RequestParams();
        // The "reset" flag with the email asks the service to send a reset email.
        params.put("reset", "1");
        params.put("email", resetEmail);

        // Post the reset request
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(60 * 1000);
        client.post("https://app.loginservice.example/email_login.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                LoginActivity.this.showLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                // If the reset is a success
                if (response.optBoolean("reset_is_valid", false)) {

                    Toast.makeText(LoginActivity.this, "Un email vous a été envoyé", Toast.LENGTH_LONG).show();
                } else {
                    // If not
                    Toast.makeText(LoginActivity.this, "Erreur", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish() {
                LoginActivity.this.hideLoadingDialog();
            }
        });
    }

    /**
     * Show the account creation 1 dialog
     */

    public void showAccountCreationDialogStep1() {
        // Create the dialog with the layout
        View layout = LayoutInflater.from(LoginActivity.this).inflate(R.layout.account_creation_1_dialog, null);
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
        dialog.setView(layout);
        final EditText login = (EditText) layout.findViewById(R.id.login);

        dialog.setTitle("Créer un compte");

        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The dialog is closed before validating; an invalid email only shows a toast and
                // does not reopen step 1.
                dialogInterface.dismiss();

                // Check if the input is an email address
                Pattern emailPattern = Patterns.EMAIL_ADDRESS;

                if (login.getText().length() > 0 && emailPattern.matcher(login.getText().toString()).matches()) {
                    // Check if this email isn't already used
                    LoginActivity.this.checkLogin(login.getText().toString());
                } else {
                    Toast.makeText(LoginActivity.this, "Adresse email invalide", Toast.LENGTH_LONG).show();
                }
            }
        });

        dialog.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel ends the creation flow, and the accountCreation fields keep any earlier
                // values.
                dialog.dismiss();
            }

        });

        dialog.show();
    }

    /**
     * Check if a given login already exists
     */

    public void checkLogin(String checkLoginEmail) {
        // Test the email address
        RequestParams params = new RequestParams();
        // The "test" flag sends the email so the service can report whether it is free.
        params.put("test", "1");
        params.put("email", checkLoginEmail);

        // Post the test request
        final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(60 * 1000);
        client.post("https://app.loginservice.example/email_login.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                LoginActivity.this.showLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                // If the email address is not already used
                if (response.optBoolean("email_is_valid", false)) {

                    // Save the email address
                    LoginActivity.this.accountCreationLogin = checkLoginEmail;

                    // Display step 2
                    LoginActivity.this.showAccountCreationDialogStep2();
                } else {
                    // If the email address is already used
                    Toast.makeText(LoginActivity.this, "Adresse email déjà utilisée", Toast.LENGTH_LONG).show();

                    // Redisplay step 1
                    LoginActivity.this.showAccountCreationDialogStep1();
                }
            }

            @Override
            public void onFinish() {
                LoginActivity.this.hideLoadingDialog();
            }
        });
    }

    /**
     * Show the account creation 2 dialog
     */

    public void showAccountCreationDialogStep2() {
        // Create the dialog with the layout
        View layout = LayoutInflater.from(LoginActivity.this).inflate(R.layout.account_creation_2_dialog, null);
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
        dialog.setView(layout);
        final EditText name = (EditText) layout.findViewById(R.id.name);

        dialog.setTitle("Créer un compte");

        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // An empty name closes the dialog and ends the flow without any message.
                if (name.getText().length() > 0) {

                    // Check if this name isn't already used
                    LoginActivity.this.checkName(name.getText().toString());
                }
            }
        });

        // Cancel closes the dialog, and the stored email stays in accountCreationLogin.
        dialog.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }

        });

        dialog.show();
    }

    /**
     * Check if a given name already exists
     */

    public void checkName(String checkName) {
        // Test the name
        RequestParams params = new RequestParams();
        // Uses the same "test" flag as checkLogin; the only difference is that "name" is sent in
        // place of "email".
        params.put("test", "1");
        params.put("name", checkName);

        // Post the test request
        final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(60 * 1000);
        client.post("https://app.loginservice.example/email_login.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                LoginActivity.this.showLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                // If the name is not already used
                if (response.optBoolean("name_is_valid", false)) {

                    // Save the name
                    LoginActivity.this.accountCreationName = checkName;

                    // Display step 3
                    LoginActivity.this.showAccountCreationDialogStep3();
                } else {
                    // If the name is already used
                    Toast.makeText(LoginActivity.this, "Nom déjà utilisé", Toast.LENGTH_LONG).show();

                    // Redisplay step 2
                    LoginActivity.this.showAccountCreationDialogStep2();
                }
            }

            @Override
            public void onFinish() {
                LoginActivity.this.hideLoadingDialog();
            }
        });
    }

    /**
     * Show the account creation 3 dialog
     */

    public void showAccountCreationDialogStep3() {
        // Create the dialog with the layout
        View layout = LayoutInflater.from(LoginActivity.this).inflate(R.layout.account_creation_3_dialog, null);
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
        dialog.setView(layout);
        final EditText password = (EditText) layout.findViewById(R.id.password);

        dialog.setTitle("Créer un compte");

        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Any non-empty password is accepted; an empty one shows the toast and reopens
                // step 3.
                if (password.getText().length() > 0) {
                    // Save the password
                    LoginActivity.this.accountCreationPassword = password.getText().toString();

                    // Display step 4
                    LoginActivity.this.showAccountCreationDialogStep4();
                } else {
                    // If the password is invalid
                    Toast.makeText(LoginActivity.this, "Saisie invalide", Toast.LENGTH_LONG).show();

                    // Redisplay step 3
                    LoginActivity.this.showAccountCreationDialogStep3();
                }
            }
        });

        dialog.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }

        });

        dialog.show();
    }

    /**
     * Show the account creation 4 dialog
     */

    public void showAccountCreationDialogStep4() {
        // Create the dialog with the layout
        View layout = LayoutInflater.from(LoginActivity.this).inflate(R.layout.account_creation_4_dialog, null);
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
        dialog.setView(layout);
        final EditText password = (EditText) layout.findViewById(R.id.password);

        dialog.setTitle("Créer un compte");

        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // An empty confirmation reopens step 4 without comparing anything.
                if (password.getText().length() > 0) {
                    // Save the password confirmation
                    LoginActivity.this.accountCreationPasswordConfirmation = password.getText().toString();

                    // Check for a valid password and password confirmation
                    if (LoginActivity.this.accountCreationPassword.length() > 0 && LoginActivity.this.accountCreationPasswordConfirmation.length() > 0 &&
                            LoginActivity.this.accountCreationPassword.equals(LoginActivity.this.accountCreationPasswordConfirmation)) {
                        // Register
                        LoginActivity.this.register();
                    } else {
                        // If the passwords don't match
                        Toast.makeText(LoginActivity.this, "Saisie invalide", Toast.LENGTH_LONG).show();

                        // Redisplay step 4
                        LoginActivity.this.showAccountCreationDialogStep4();
                    }
                } else {
                    // If the password is invalid
                    Toast.makeText(LoginActivity.this, "Saisie invalide", Toast.LENGTH_LONG).show();

                    // Redisplay step 4
                    LoginActivity.this.showAccountCreationDialogStep4();
                }
            }
        });

        // Cancel stops before register, so no account is created.
        dialog.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }

        });

        dialog.show();
    }

    /**
     * Register the account
     */

    public void register() {
        // Create the account
        RequestParams params = new RequestParams();
        // Posts the name, email and password gathered by the earlier steps together with the
        // "register" flag.
        params.put("register", "1");
        params.put("name", LoginActivity.this.accountCreationName);
        params.put("email", LoginActivity.this.accountCreationLogin);
        params.put("password", LoginActivity.this.accountCreationPassword);

        // Post user account
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(60 * 1000);
        // Posts to the same endpoint; a valid reply logs the user straight in with the returned
        // token.
        client.post("https://app.loginservice.example/email_login.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                LoginActivity.this.showLoadingDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                // If the created user is valid
                if (response.optBoolean("user_is_valid", false)) {

                    // Check the header to get the token
                    for (Header header : headers) {
                        // Header names must match Utils.TOKEN_KEY exactly; without such a header
                        // the user stays here and sees no message.
                        if (header.getName().equals(Utils.TOKEN_KEY)) {
                            // Save the token in SharedPreferences
                            String userToken = header.getValue();

                            SharedPreferences preferences = LoginActivity.this.getSharedPreferences(Utils.PREFERENCES_KEY, MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString(Utils.TOKEN_KEY, userToken);
                            editor.apply();

                            // Switch to the token activity
                            Intent targetActivity = new Intent(LoginActivity.this, TokenActivity.class);
                            startActivity(targetActivity);
                            // Finishing keeps Back from returning to the login screen after
                            // registration.
                            LoginActivity.this.finish();
                        }
                    }
                } else {
                    // If not
                    Toast.makeText(LoginActivity.this, "Erreur", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish() {
                // Hides the loading dialog whether registration succeeded or failed.
                LoginActivity.this.hideLoadingDialog();
            }
        });
    }
}
