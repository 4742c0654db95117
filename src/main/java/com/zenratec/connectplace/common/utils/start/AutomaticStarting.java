package com.zenratec.connectplace.common.utils.start;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered as activity lifecycle callbacks, it starts the connector each time an activity of the
 * app resumes, so the service comes back on its own once the user fixed what stopped it (bluetooth,
 * permission, location).
 */
public class AutomaticStarting implements Application.ActivityLifecycleCallbacks {

    private final ServiceConnector serviceConnector;

    public AutomaticStarting(ServiceConnector serviceConnector) {
        this.serviceConnector = serviceConnector;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        serviceConnector.start();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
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
