/*
 * Stand-in for the Facebook SDK (a sign-in service, not reachable here): shows the game request in
 * a dialog; sending or cancelling comes back as its result.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

/**
 * Unlike the SDK's dialog, which opens Facebook's own request screen, this shows a local
 * AlertDialog of the title and message; Envoyer reports success with an empty Result, Annuler
 * reports a cancel, and neither sends a request.
 */
public class GameRequestDialog {
    private static final int REQUEST_CODE = 2;

    private final Fragment fragment;
    private CallbackManager.Registry registry;

    public GameRequestDialog(Fragment fragment) {
        this.fragment = fragment;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        registry = (CallbackManager.Registry) callbackManager;
        registry.registerCallback(REQUEST_CODE, new CallbackManager.Registry.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Result());
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(GameRequestContent content) {
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle(content.getTitle())
                .setMessage(content.getMessage())
                .setPositiveButton("Envoyer", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        registry.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, null);
                    }
                })
                .setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        registry.onActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, null);
                    }
                })
                .show();
    }

    public static final class Result {
        Result() {
        }
    }
}
