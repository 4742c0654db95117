/*
 * Runs one SDK setup sync each time the alarm receiver starts it. launchSynchro builds a fresh
 * AdtagSdkSynchronizerAsyncTask from the AdtagInitializer singleton's state and registers three
 * listeners: an error group wired to the proximity health-check manager, an
 * AdtagSynchroAlarmManager that arms the next alarm, and this service. It then starts the task and
 * the opt-in sync. Either sync callback stops the service, and onDestroy detaches it from the
 * task.
 */
package com.zenratec.adtag.asyncTask.sdk.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.zenratec.adtag.AdtagInitializer;
import com.zenratec.adtag.asyncTask.sdk.AdtagSdkSynchronizerAsyncTask;
import com.zenratec.adtag.asyncTask.sdk.AdtagSynchroErrorGroupListener;
import com.zenratec.adtag.asyncTask.sdk.AdtagSynchroListener;
import com.zenratec.adtag.model.sdk.AdtagSdkSetup;
import com.zenratec.connectplace.common.utils.Logger;

public class AdtagSdkSynchronizerService extends Service implements AdtagSynchroListener {

    /**
     * Holds the task from the latest start so onDestroy can unregister this service; each new
     * start command replaces it.
     */
    AdtagSdkSynchronizerAsyncTask adtagSdkSynchronizerAsyncTask;


    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        launchSynchro();
        // START_NOT_STICKY keeps the system from recreating the service after it is killed; the
        // next run depends on the alarm instead.
        return START_NOT_STICKY;
    }

    private void launchSynchro() {
        Logger.d("AdtagSdkSynchronizerService", "*********** launch synchro **********");
        AdtagInitializer adtagInitializer = AdtagInitializer.getInstance();
        adtagSdkSynchronizerAsyncTask = new AdtagSdkSynchronizerAsyncTask(
                adtagInitializer.getSdkSynchroStatus(), adtagInitializer.getServerTimeProvider());
        AdtagSynchroErrorGroupListener mAdtagSynchroErrorGroup = new AdtagSynchroErrorGroupListener();
        mAdtagSynchroErrorGroup.setProximityHealthCheckManager(adtagInitializer.getProximityHealthCheckManager());
        adtagSdkSynchronizerAsyncTask.registerAdtagSynchroListener(mAdtagSynchroErrorGroup);

        // The alarm manager listener arms the next run from the sync result, independently of this
        // service stopping.
        AdtagSynchroAlarmManager manager = new AdtagSynchroAlarmManager(this);
        adtagSdkSynchronizerAsyncTask.registerAdtagSynchroListener(manager);
        adtagSdkSynchronizerAsyncTask.registerAdtagSynchroListener(this);
        adtagSdkSynchronizerAsyncTask.synchro();

        // The opt-in sync is started alongside the setup sync and is not awaited; the service
        // stops on the setup sync callback alone.
        adtagInitializer.getOptinManager().synchronize();
    }

    @Override
    public void onSynchroSuccess(AdtagSdkSetup adtagSdkSetup) {
        // The service's work ends with the sync, so it stops on success as well as on failure.
        stopSelf();
    }

    @Override
    public void onSynchroFail(int code, String message) {
        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        // The task is null if the service is destroyed before any start command ran.
        if (adtagSdkSynchronizerAsyncTask != null)
            adtagSdkSynchronizerAsyncTask.unregisterAdtagSynchroListener(this);
        super.onDestroy();
    }
}
