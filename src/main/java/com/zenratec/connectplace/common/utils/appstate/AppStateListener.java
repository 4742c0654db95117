package com.zenratec.connectplace.common.utils.appstate;

/**
 * Told by AppStateDetector each time the app switches between foreground and background.
 */
public interface AppStateListener {

    void onAppInForeground();

    void onAppInBackground();
}
