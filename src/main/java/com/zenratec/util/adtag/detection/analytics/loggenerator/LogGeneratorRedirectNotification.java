/*
 * Logs a redirect when a resumed activity's intent carries a notification extra. The
 * welcome-notification extra is checked first, and only when it is absent is the plain
 * notification extra examined. Each type maps to its own redirect type. The check runs on every
 * resume, so the contentUsed extra is what limits logging to once per intent. For example, an
 * activity opened from a notification, backgrounded and resumed again finds contentUsed set on the
 * second resume and sends nothing. The context recorded by onContextUpdate is attached to each
 * log.
 */
package com.zenratec.util.adtag.detection.analytics.loggenerator;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.zenratec.adtag.analytics.AdtagLogsManager;
import com.zenratec.adtag.analytics.model.AdtagLogData;
import com.zenratec.connectplace.actions.model.PlaceNotification;
import com.zenratec.connectplace.actions.model.PlaceWelcomeNotification;
import com.zenratec.connectplace.provider.context.ContextProvider;
import com.zenratec.connectplace.provider.context.model.Context;
import com.zenratec.connectplace.provider.context.model.ContextListener;
import com.zenratec.util.adtag.detection.analytics.model.AdtagLogRedirect;
import com.zenratec.util.adtag.detection.bridge.AdtagPlaceNotification;

public class LogGeneratorRedirectNotification implements Application.ActivityLifecycleCallbacks, ContextListener<Context> {

    private final AdtagLogsManager adtagLogsManager;
    /**
     * Holds the latest context from onContextUpdate, or null before any update.
     */
    private Context previousContext;

    public LogGeneratorRedirectNotification(AdtagLogsManager adtagLogsManager) {
        this.adtagLogsManager = adtagLogsManager;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

        final Intent intent = activity.getIntent();
        if (intent != null) {
            PlaceWelcomeNotification placeWelcomeNotification = intent.getParcelableExtra("com.zenratec.connectplace.actions.notification.welcomeNotification");
            // When a welcome notification is present but already used, nothing is logged and the
            // plain notification extra is never checked.
            if (placeWelcomeNotification != null) {
                if (!intent.getBooleanExtra("com.zenratec.connectplace.actions.contentUsed", false)) {
                    sendRedirect(placeWelcomeNotification, AdtagLogData.REDIRECT_TYPE.WELCOME_NOTIFICATION);
                    // The marker is set even if the welcome notification was not an
                    // AdtagPlaceNotification and nothing was logged.
                    intent.putExtra("com.zenratec.connectplace.actions.contentUsed", true);
                }
            } else {
                PlaceNotification placeNotification = intent.getParcelableExtra("com.zenratec.connectplace.actions.notification.notification");
                // A missing notification or an already-used intent leaves the intent untouched.
                if (placeNotification == null || intent.getBooleanExtra("com.zenratec.connectplace.actions.contentUsed", false)) {
                    return;
                }

                sendRedirect(placeNotification, AdtagLogData.REDIRECT_TYPE.NOTIFICATION);
                intent.putExtra("com.zenratec.connectplace.actions.contentUsed", true);
            }
        }


    }

    /**
     * The second parameter is the redirect type recorded in the log, not a notification.
     */
    private void sendRedirect(PlaceNotification placeNotification, AdtagLogData.REDIRECT_TYPE notification) {
        if (placeNotification instanceof AdtagPlaceNotification) {
            AdtagPlaceNotification adtagPlaceNotification = (AdtagPlaceNotification) placeNotification;
            // No origin identifier is available here, so null is passed where the in-app generator
            // passes the "from" extra.
            final AdtagLogRedirect adtagLogRedirect = new AdtagLogRedirect(adtagPlaceNotification.getAdtagContent(), notification, null, previousContext);
            adtagLogsManager.sendLog(adtagLogRedirect);
            adtagLogsManager.pushLogsNow();
        }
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

    @Override
    public void onContextUpdate(ContextProvider<Context> contextProvider, Context context, boolean moving) {
        previousContext = context;
    }
}
