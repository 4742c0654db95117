/*
 * Stand-in for the Facebook SDK (a sign-in service, not reachable here): a tap signs in at once as
 * the identity of stubs/facebook.properties and returns its token as a sign-in result.
 */
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Unlike the SDK's button, this one opens no sign-in screen; an empty token comes back as a
 * cancel, and every requested read permission counts as granted, whatever the identity allows.
 */
public class LoginButton extends Button {
    private static final int REQUEST_CODE = 1;
    private static final String EXTRA_TOKEN = "access_token";

    private final Set<String> readPermissions = new HashSet<>();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReadPermissions(String... permissions) {
        readPermissions.addAll(Arrays.asList(permissions));
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        // Only a manager made by this Factory works here; any other fails this cast.
        final CallbackManager.Registry registry = (CallbackManager.Registry) callbackManager;
        registry.registerCallback(REQUEST_CODE, new CallbackManager.Registry.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra(EXTRA_TOKEN), new HashSet<>(readPermissions))));
                } else {
                    callback.onCancel();
                }
            }
        });
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String token = FacebookSdk.identity("access_token");
                // the sign-in answers like a finished sign-in screen, after the tap
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        registry.onActivityResult(REQUEST_CODE, token.length() > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                                new Intent().putExtra(EXTRA_TOKEN, token));
                    }
                });
            }
        });
    }
}
