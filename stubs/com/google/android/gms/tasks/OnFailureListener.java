/*
 * Stand-in for Google Play services (not served for this build): called with a Task's failure.
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
