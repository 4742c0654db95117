package com.weldetro.android.java.activity;

import android.app.Activity;
import android.app.ProgressDialog;

import com.weldetro.android.R;
import com.crashlytics.android.Crashlytics;

/**
 * Customized acrtivity with a loading dialog
 */
public class CustomActivity extends Activity {

    /**
     * Decrlare loading dialog
     */
    private ProgressDialog loadingDialog = null;

    /**
     * Declare "is running" boolean
     */
    private boolean isRunning = false;

    /**
     * When the activity is resumed, set the "is running" boolean
     */
    @Override
    protected void onResume() {
        super.onResume();

        // True only between onResume and onPause; showLoadingDialog reads this flag.
        this.isRunning = true;
    }

    /**
     * When the activity is paused, unset the "is running" boolean
     */
    @Override
    protected void onPause() {
        super.onPause();

        this.isRunning = false;
    }

    /**
     * When the activity is destroyed, hide and cancel the loading dialog
     */
    @Override
    protected void onDestroy() {
        // Closes the dialog before the activity goes away so its window is not left attached to a
        // destroyed activity.
        if (this.loadingDialog != null) {
            this.loadingDialog.hide();
            this.loadingDialog.cancel();
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }

        super.onDestroy();
    }

    /**
     * Show the loading dialog
     */

    public void showLoadingDialog() {

        // The flag is read on the calling thread before anything is posted. A call made while
        // paused is dropped, not queued for later.
        if (!this.isRunning)
            return;

        // Dialogs must be created and changed on the UI thread. runOnUiThread runs at once when
        // already on it.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // If the loading dialog exists, cancel it
                if (CustomActivity.this.loadingDialog != null) {
                    // Closes any earlier dialog first, so at most one loading dialog is held at a
                    // time.
                    CustomActivity.this.loadingDialog.hide();
                    CustomActivity.this.loadingDialog.cancel();
                    CustomActivity.this.loadingDialog.dismiss();
                    CustomActivity.this.loadingDialog = null;
                }

                // Show a loading dialog
                try {
                    CustomActivity.this.loadingDialog = new ProgressDialog(CustomActivity.this);
                    // The order matters: show() builds the default progress layout, and
                    // setContentView after it replaces that layout with R.layout.loading.
                    CustomActivity.this.loadingDialog.show();
                    CustomActivity.this.loadingDialog.setIndeterminate(true);
                    // Back cannot close it; only hideLoadingDialog or onDestroy do.
                    CustomActivity.this.loadingDialog.setCancelable(false);
                    CustomActivity.this.loadingDialog.setContentView(R.layout.loading);
                } catch (Exception e) {
                    // The failure is logged and not rethrown, so the request carries on without a
                    // dialog.
                    Crashlytics.getInstance().core.logException(e);
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Hide the loading dialog
     */

    public void hideLoadingDialog() {

        // Not gated on isRunning, so a dialog shown before a pause is still closed.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // If the loading dialog exists, cancel it
                if (CustomActivity.this.loadingDialog != null) {
                    CustomActivity.this.loadingDialog.hide();
                    CustomActivity.this.loadingDialog.cancel();
                    CustomActivity.this.loadingDialog.dismiss();
                    CustomActivity.this.loadingDialog = null;
                }

            }
        });

    }

}
