package com.zenratec.util.applicationState;

import com.zenratec.connectplace.common.utils.appstate.AppStateListener;

/**
 * The util name of {@link AppStateListener}: its calls reach the AppStateListener methods.
 */
public interface ApplicationStateListener extends AppStateListener {

    default void onApplicationInForeground() {
        onAppInForeground();
    }

    default void onApplicationInBackground() {
        onAppInBackground();
    }
}
