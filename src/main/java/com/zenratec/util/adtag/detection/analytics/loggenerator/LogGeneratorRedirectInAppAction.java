/*
 * Logs a redirect when an activity is created from an intent that carries an in-app action.
 * onContextUpdate keeps the most recent context, and that context is attached to each redirect
 * log. onActivityCreated reads the action, the "from" identifier and the redirect type from intent
 * extras. It then sends and pushes the log, and marks the intent with contentUsed so the same
 * intent is not logged twice.
 */
package com.zenratec.util.adtag.detection.analytics.loggenerator;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.zenratec.adtag.analytics.AdtagLogsManager;
import com.zenratec.adtag.analytics.model.AdtagLogData;
import com.zenratec.connectplace.actions.model.PlaceInAppAction;
import com.zenratec.connectplace.provider.context.ContextProvider;
import com.zenratec.connectplace.provider.context.model.Context;
import com.zenratec.connectplace.provider.context.model.ContextListener;
import com.zenratec.util.adtag.detection.analytics.model.AdtagLogRedirect;
import com.zenratec.util.adtag.detection.bridge.AdtagPlaceInAppAction;

public class LogGeneratorRedirectInAppAction implements Application.ActivityLifecycleCallbacks, ContextListener<Context> {

    private final AdtagLogsManager adtagLogsManager;
    /**
     * Null until the first onContextUpdate, in which case the redirect log carries a null context.
     */
    private Context previousContext;

    public LogGeneratorRedirectInAppAction(AdtagLogsManager adtagLogsManager) {
        this.adtagLogsManager = adtagLogsManager;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        final Intent intent = activity.getIntent();
        // A missing intent or one already marked contentUsed ends here, so a repeat creation with
        // the same intent object sends nothing.
        if (intent == null || intent.getBooleanExtra("com.zenratec.connectplace.actions.contentUsed", false)) {
            return;
        }
        final PlaceInAppAction inAppAction = intent.getParcelableExtra("com.zenratec.connectplace.actions.inappaction");
        if (inAppAction == null) {
            return;
        }

        final String machineIdentifier = intent.getStringExtra("com.zenratec.util.adtag.beacon.analytics.from");
        // A missing extra yields null, which is passed to the log unchanged, as is a missing
        // "from" identifier.
        final AdtagLogData.REDIRECT_TYPE redirect_type = (AdtagLogData.REDIRECT_TYPE) intent.getSerializableExtra("com.zenratec.util.adtag.beacon.analytics.redirect");
        sendInAppAction(inAppAction, redirect_type, machineIdentifier);

        // The intent is marked even when the action was not an AdtagPlaceInAppAction and therefore
        // produced no log.
        intent.putExtra("com.zenratec.connectplace.actions.contentUsed", true);
    }

    private void sendInAppAction(PlaceInAppAction placeInappAction, AdtagLogData.REDIRECT_TYPE redirectType, String machineIdentifier) {

        // Any other PlaceInAppAction type is ignored without logging.
        if (placeInappAction instanceof AdtagPlaceInAppAction) {
            final AdtagPlaceInAppAction adtagPlaceInappAction = (AdtagPlaceInAppAction) placeInappAction;
            final AdtagLogRedirect adtagLogRedirect = new AdtagLogRedirect(
                    adtagPlaceInappAction.getAdtagContent(),
                    redirectType,
                    machineIdentifier,
                    previousContext);

            adtagLogsManager.sendLog(adtagLogRedirect);
            // The log is queued with sendLog and then pushLogsNow is called immediately, rather
            // than only leaving the entry in the queue.
            adtagLogsManager.pushLogsNow();
        }
    }

    @Override
    public void onContextUpdate(ContextProvider<Context> contextProvider, Context context, boolean moving) {
        previousContext = context;
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
