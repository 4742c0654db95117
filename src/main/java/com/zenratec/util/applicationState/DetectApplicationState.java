/*
 * Tracks whether the app is in the foreground by receiving every activity's lifecycle callbacks
 * and notifying registered listeners on each transition. A pause sets the state to
 * BETWEEN_ACTIVITY and schedules a message 500 ms later. A resume cancels that message, so only a
 * pause with no resume for the full delay reaches applicationInBackground and sets the state to
 * BACKGROUND. The single instance must be created through initInstance before getInstance can be
 * used.
 */
package com.zenratec.util.applicationState;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class DetectApplicationState implements Application.ActivityLifecycleCallbacks {

    public enum STATE {FOREGROUND,BETWEEN_ACTIVITY,BACKGROUND}

    /**
     * Delay in milliseconds between a pause and the background check. An activity switch must
     * resume the next activity within this window to count as staying in the foreground.
     */
    private static final int DELAY_TO_DETECT_BG = 500;

    /**
     * Message code for the delayed check, so removeMessages cancels only this pending message.
     */
    private final static int MESSAGE_ID = 4565;

    private STATE currentState;

    private static DetectApplicationState INSTANCE;

    private final Set<ApplicationStateListener> applicationStateListeners = new CopyOnWriteArraySet<>();

    private final HandlerBackground handlerBackground = new HandlerBackground(this);

    /**
     * Runs the background check when the delayed message arrives. The outer instance is read
     * through a weak reference, and the check is skipped if that instance has been collected.
     */
    private class HandlerBackground extends Handler{
        WeakReference<DetectApplicationState> detectApplicationStateWeakReference;
        public HandlerBackground(DetectApplicationState detectApplicationState){
            detectApplicationStateWeakReference = new WeakReference<>(detectApplicationState);
        }
        @Override
        public void handleMessage(Message msg) {
            DetectApplicationState detectApplicationState = detectApplicationStateWeakReference.get();
            if(detectApplicationState == null){
                return;
            }
            detectApplicationState.applicationInBackground();
        }
    }

    private DetectApplicationState(Context context){
        ((Application) (context.getApplicationContext())).registerActivityLifecycleCallbacks(this);
        // Starting in BACKGROUND makes the first resume call onApplicationInForeground on every
        // listener.
        currentState = STATE.BACKGROUND;
    }

    public static DetectApplicationState initInstance(Context context){
        if(INSTANCE == null){
            INSTANCE = new DetectApplicationState(context);
        }
        return INSTANCE;
    }

    public static DetectApplicationState getInstance(){
        if(INSTANCE == null){
            throw new IllegalAccessError("The DetectApplicationState must be initiated in your Application class using the initInstance method");
        }
        return INSTANCE;
    }

    public STATE getCurrentState(){
        return currentState;
    }

    /**
     * Registers the listener and immediately reports the current state, with BETWEEN_ACTIVITY
     * reported as foreground. Adding the same listener twice keeps one entry in the set but still
     * calls it again.
     */
    public void addApplicationStateListener(ApplicationStateListener applicationStateListener){
        applicationStateListeners.add(applicationStateListener);
        if(currentState == STATE.BACKGROUND){
            applicationStateListener.onApplicationInBackground();
        }
        else{
            applicationStateListener.onApplicationInForeground();
        }
    }

    public void removeApplicationStateListener(ApplicationStateListener applicationStateListener){
        applicationStateListeners.remove(applicationStateListener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        handlerBackground.removeMessages(MESSAGE_ID);
        // Example: A pauses at 0 ms and B resumes at 200 ms. The message is removed, the state is
        // BETWEEN_ACTIVITY so no foreground callback fires, and the state becomes FOREGROUND.
        if(currentState == STATE.BACKGROUND) {
            for (ApplicationStateListener applicationStateListener : applicationStateListeners) {
                applicationStateListener.onApplicationInForeground();
            }
        }
        currentState = STATE.FOREGROUND;
    }

    @Override
    public void onActivityPaused(Activity activity) {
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

    private void launchTestAppInBackground() {
        //Delayed check: when switching between two activities, the next one resumes and cancels it
        handlerBackground.sendMessageDelayed(handlerBackground.obtainMessage(MESSAGE_ID),DELAY_TO_DETECT_BG);
    }

    private void applicationInBackground(){
        // Listeners are notified only on an actual transition into BACKGROUND.
        if (currentState != STATE.BACKGROUND) {
            currentState = STATE.BACKGROUND;
            for(ApplicationStateListener applicationStateListener : applicationStateListeners){
                applicationStateListener.onApplicationInBackground();
            }
        }
    }
}
