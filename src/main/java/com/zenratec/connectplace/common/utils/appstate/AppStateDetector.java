/*
 * Tracks whether the app is in the foreground or background by watching activity resume and pause
 * callbacks across the whole Application. A pause moves to BETWEEN_ACTIVITY and starts a 500 ms
 * timer on a Handler. A resume before the timer fires cancels it, so moving from one activity to
 * the next changes nothing. If the timer fires, the state becomes BACKGROUND and listeners are
 * told once; the next resume tells them the app is in the foreground again.
 */
package com.zenratec.connectplace.common.utils.appstate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenratec.connectplace.common.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class AppStateDetector implements Application.ActivityLifecycleCallbacks {

    public enum STATE {
        FOREGROUND,
        BETWEEN_ACTIVITY,
        BACKGROUND
    }

    private static final String TAG = "AppStateDetector";
    private static final int DELAY_TO_DETECT_BG = 500;

    private static final int MESSAGE_ID = 4565;

    /**
     * Copy-on-write lets listeners register or unregister while a notification loop is running.
     * Adding the same listener twice has no effect.
     */
    private final Set<AppStateListener> applicationStateListeners = new CopyOnWriteArraySet<>();

    /**
     * Starts as BACKGROUND, so the first resume after construction notifies listeners of the
     * foreground.
     */
    private STATE currentState = STATE.BACKGROUND;

    private final HandlerBackground handlerBackground = new HandlerBackground(this);

    public STATE getCurrentState() {
        return currentState;
    }

    /**
     * The new listener hears the current state at once, except during BETWEEN_ACTIVITY, when it
     * gets no immediate call.
     */
    public void registerAppStateListener(AppStateListener appStateListener) {
        applicationStateListeners.add(appStateListener);
        if (currentState == STATE.BACKGROUND) {
            appStateListener.onAppInBackground();
        } else if (currentState == STATE.FOREGROUND) {
            appStateListener.onAppInForeground();
        }
    }

    public void unregisterAppStateListener(AppStateListener appStateListener) {
        applicationStateListeners.remove(appStateListener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Cancels every pending background check, including checks queued by several pauses.
        handlerBackground.removeMessages(MESSAGE_ID);

        // Only a return from BACKGROUND notifies listeners. Resuming from BETWEEN_ACTIVITY changes
        // the state silently, for example when activity A pauses and activity B resumes 200 ms
        // later.
        if (currentState == STATE.BACKGROUND) {
            Logger.d(TAG, "in foreground");
            for (AppStateListener appStateListener : applicationStateListeners) {
                appStateListener.onAppInForeground();
            }
        }

        currentState = STATE.FOREGROUND;
    }


    @Override
    public void onActivityPaused(Activity activity) {
        // trying to check if all activity of the app are paused
        // because if we remove the current activity, there is no Destroy method
        launchTestAppInBackground();
        currentState = STATE.BETWEEN_ACTIVITY;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    //**********************-_INTERNAL METHODS_-**********************//

    private void launchTestAppInBackground() {
        handlerBackground.sendMessageDelayed(handlerBackground.obtainMessage(MESSAGE_ID), DELAY_TO_DETECT_BG);
    }

    /**
     * The Handler is bound to the looper of the thread that creates the detector. It holds the
     * detector only weakly, so a queued message does not keep a discarded detector alive; if the
     * detector was collected, the message is dropped.
     */
    private static class HandlerBackground extends Handler {
        WeakReference<AppStateDetector> detectApplicationStateWeakReference;

        private HandlerBackground(AppStateDetector detectApplicationState) {
            this.detectApplicationStateWeakReference = new WeakReference<>(detectApplicationState);
        }

        @Override
        public void handleMessage(Message msg) {
            AppStateDetector detectApplicationState = detectApplicationStateWeakReference.get();
            if (detectApplicationState == null) {
                return;
            }

            detectApplicationState.applicationInBackground();
        }
    }

    private void applicationInBackground() {
        // Stops duplicate background notifications if more than one queued check runs.
        if (currentState != STATE.BACKGROUND) {
            currentState = STATE.BACKGROUND;
            Logger.d(TAG, "in background");
            for (AppStateListener appStateListener : applicationStateListeners) {
                appStateListener.onAppInBackground();
            }
        }
    }
}
