/*
 * Logs whether the network location provider is enabled, checking it each time an activity
 * resumes. The last status is persisted in a data holder, so a log is sent only on a change, or on
 * the first check when nothing has been stored yet. All other lifecycle callbacks do nothing.
 */
package com.zenratec.util.adtag.detection.analytics.loggenerator;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;

import com.zenratec.adtag.analytics.AdtagLogsManager;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.util.adtag.detection.analytics.model.AdtagLogLocationStatus;

public class LogGeneratorLocationProviderEnabled implements Application.ActivityLifecycleCallbacks {

    static final String LOCATION_PROVIDER_ENABLED = "com.zenratec.locationProviderEnabled";
    private final AdtagLogsManager adtagLogsManager;
    private boolean lastProviderStatus;
    private final DataHolder dataHolder;

    public LogGeneratorLocationProviderEnabled(AdtagLogsManager adtagLogsManager, DataHolder dataHolder){
        this.dataHolder = dataHolder;
        this.adtagLogsManager = adtagLogsManager;
        // The value read for a missing key is only provisional; the contains check on resume
        // forces a first log regardless of it.
        lastProviderStatus = dataHolder.getBoolean(LOCATION_PROVIDER_ENABLED);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only the network provider is checked, so the logged status reflects that provider alone.
        boolean status = ((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if(lastProviderStatus != status || !dataHolder.contains(LOCATION_PROVIDER_ENABLED)){
            lastProviderStatus = status;
            dataHolder.putBoolean(LOCATION_PROVIDER_ENABLED, lastProviderStatus);
            // Saved before sending, so the next resume, even after a restart, compares against
            // this value.
            dataHolder.apply();
            adtagLogsManager.sendLog(new AdtagLogLocationStatus(lastProviderStatus));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Do nothing
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Do nothing
    }

    @Override
    public void onActivityPaused(Activity activity) {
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
}
