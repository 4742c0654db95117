/*
 * Startup gate deciding where the user goes. With no connection it shows a retry screen; otherwise
 * it asks the server whether the stored user token is valid, fetches the user's profile, saves it
 * as JSON in preferences and opens MainActivity. A missing or rejected token, an empty profile or
 * any failed request opens LoginActivity instead. Both exits finish this activity, so it does not
 * stay on the back stack.
 */
package com.weldetro.android.java.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.weldetro.android.R;
import com.weldetro.android.java.model.UserDescription;
import com.weldetro.android.java.utils.Utils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class TokenActivity extends CustomActivity
{
    /**
     * Set by init on the connected path only; getUserToken shows it before its request.
     */
    private ProgressBar progressBar;

    // LIFE CYCLE

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The first check shows no toast; retry passes true so a repeated failure gives feedback.
        checkConnection(false);
    }

    // CONNECTION CHECK

    private void checkConnection(boolean showToast)
    {
        if (!Utils.isConnected(this))
        {
            setContentView(R.layout.activity_no_connection);
            if (showToast)
                Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
        }
        else
        {
            setContentView(R.layout.activity_token);
            // init must run before getUserToken, which uses the progress bar it finds.
            init();
            getPromoGame();
            getUserToken();
        }
    }

    // SET UP

    private void init()
    {
        progressBar = (ProgressBar) findViewById(R.id.activity_token_progress_bar);
    }

    // TASKS

    private void getUserToken()
    {
        // Without a stored token no request is made and the login screen opens at once.
        if (Utils.token(this))
        {
            progressBar.setVisibility(View.VISIBLE);
            // The post body is empty; the token travels only in the header.
            RequestParams params = new RequestParams();
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.setTimeout(60000);
            client.addHeader(Utils.TOKEN_KEY, Utils.getToken(TokenActivity.this));
            client.post("https://app.quizgame.example/token.php", params, new JsonHttpResponseHandler()
            {
                @Override
                public void onStart() {}

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response)
                {
                    // A response without the flag counts as invalid and leads to login.
                    boolean isValid = response.optBoolean("token_is_valid", false);
                    if (isValid)
                    {
                        loadUser();
                    }
                    else
                    {
                        showLogin();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse)
                {
                    showLogin();
                }

                // Both failure overloads are overridden, covering JSON and non-JSON error bodies,
                // and each opens login.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error)
                {
                    showLogin();
                }

                @Override
                public void onFinish() {}

            });
        }
        else
        {
            showLogin();
        }
    }

    /**
     * Go to LoginActivity
     */
    private void showLogin()
    {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void loadUser()
    {
        RequestParams params = new RequestParams();
        // Asks the same server for the current user's data, again authenticated by the token
        // header.
        params.put("action", "user");
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(60000);
        client.addHeader(Utils.TOKEN_KEY, Utils.getToken(TokenActivity.this));
        client.post("https://app.quizgame.example/interface.php", params, new JsonHttpResponseHandler()
        {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                boolean isValid = response.optBoolean("action_is_valid", false);
                if (isValid)
                {
                    JSONArray dataArray = response.optJSONArray("data");
                    if (dataArray != null && dataArray.length() > 0)
                    {
                        UserDescription currentUser = new UserDescription();
                        // Only the first element of the data array is used; an empty or missing
                        // array opens login.
                        currentUser.initWithJSONObject(dataArray.optJSONObject(0));
                        Gson gson = new Gson();
                        SharedPreferences prefs = getSharedPreferences(Utils.PREFERENCES_KEY, MODE_PRIVATE);
                        SharedPreferences.Editor prefsEditor = prefs.edit();
                        // Stored as Gson JSON under USER_KEY; apply writes to disk in the
                        // background, and the value can be read back from these preferences at
                        // once.
                        prefsEditor.putString(Utils.USER_KEY, gson.toJson(currentUser));
                        prefsEditor.apply();
                        // The first-launch flag defaults to true when unset and is cleared on the
                        // first successful profile load.
                        if (prefs.getBoolean(Utils.FIRST_LAUNCH, true))
                        {
                            prefs.edit().putBoolean(Utils.FIRST_LAUNCH, false).apply();
                        }
                        openApp();
                    }
                    else
                    {
                        showLogin();
                    }
                }
                else
                {
                    showLogin();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse)
            {
                showLogin();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error)
            {
                showLogin();
            }

            @Override
            public void onFinish() {}

        });
    }

    /**
     * Launch MainActivity
     */
    private void openApp()
    {
        // finish removes the token screen, so back from MainActivity does not come here.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Takes a View so it can serve as a click handler; it reruns the connection check with a toast
     * on failure.
     */
    @SuppressWarnings("unused")
    public void retry(View v)
    {
        checkConnection(true);
    }

    /**
     * Called on each connected check, but its body is empty, so the call has no effect.
     */
    @SuppressWarnings("EmptyMethod")
    private void getPromoGame()
    {

    }
}
