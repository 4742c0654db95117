/*
 * Logs the device's Wi-Fi enabled state when an activity resumes, but only when that state differs
 * from the persisted boolean or no value has been stored yet. The persisted value, not the field,
 * is what each resume compares against, because the field is reloaded from storage every time.
 */
package com.zenratec.util.adtag.detection.analytics.loggenerator;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.zenratec.adtag.analytics.AdtagLogsManager;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.util.adtag.detection.analytics.model.AdtagLogWifiStatus;

public class LogGeneratorWifiStatus implements Application.ActivityLifecycleCallbacks {

    public static final String WIFI_STATUS_ENABLED = "com.zenratec.util.adtag.beacon.analytics.loggenerator.wifiStatus";

    private final AdtagLogsManager adtagLogsManager;
    private boolean lastWifiStatus;
    private final DataHolder dataHolder;

    public LogGeneratorWifiStatus(AdtagLogsManager adtagLogsManager, DataHolder dataHolder) {
        this.dataHolder = dataHolder;
        this.adtagLogsManager = adtagLogsManager;
        // A missing key reads as false here.
        lastWifiStatus = dataHolder.getBoolean(WIFI_STATUS_ENABLED, false);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Reloaded on every resume, so the comparison uses whatever is currently stored rather
        // than a value cached at construction.
        lastWifiStatus = dataHolder.getBoolean(WIFI_STATUS_ENABLED, false);
        boolean wifiStatus = isWifiOn(activity.getApplicationContext());

            /* Log when app is launch or when status is change */
        if (wifiStatus != lastWifiStatus || !dataHolder.contains(WIFI_STATUS_ENABLED)) {
            // On first launch with Wi-Fi off, the stored default false matches the live false, but
            // the missing key still causes false to be persisted and logged once.
            dataHolder.putBoolean(WIFI_STATUS_ENABLED, wifiStatus);
            dataHolder.apply();
            adtagLogsManager.sendLog(new AdtagLogWifiStatus(wifiStatus));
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

    private boolean isWifiOn(android.content.Context context) {
        boolean wifiStatus = false;
        // The WifiManager is obtained from the application context rather than the activity.
        final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // If no WifiManager is returned, Wi-Fi is reported as off.
        if (wifiManager != null) {
            wifiStatus = wifiManager.isWifiEnabled();
        }

        return wifiStatus;
    }
}
