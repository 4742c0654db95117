/*
 * Stand-in for the Facebook SDK (a sign-in service, not reachable here): the outcome of a sign-in or dialog.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
