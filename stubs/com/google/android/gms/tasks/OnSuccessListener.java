/*
 * Stand-in for Google Play services (not served for this build): called with a Task's result.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
