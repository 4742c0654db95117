package com.weldetro.android.java.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the screens shown in the content frame of MainActivity. Overlays are added with a back
 * stack entry, so closing one pops it.
 */
public class CustomFragment extends Fragment {

    /**
     * Tracks Otto registration so each register in onResume is matched by one unregister in
     * onPause.
     */
    public Boolean hasBusRegistered = false;

    /**
     * Removes this overlay and shows the screen under it.
     */
    public void closeFragment() {
        popFragments(1);
    }

    /**
     * Removes this overlay and the one under it.
     */
    public void closeTwoFragments() {
        popFragments(2);
    }

    private void popFragments(int count) {
        // Called from network callbacks and delayed runnables, when the fragment may be detached
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        for (int i = 0; i < count; i++) {
            activity.getSupportFragmentManager().popBackStack();
        }
        // The question and training screens hide the action bar; the screen under them has one
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().show();
        }
    }
}
