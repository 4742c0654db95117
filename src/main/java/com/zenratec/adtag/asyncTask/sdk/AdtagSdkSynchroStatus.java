/*
 * Keeps the state of the SDK setup synchronisation and persists it in a DataHolder under the
 * com.zenratec keys. The constructor loads the stored values. update records a newly fetched setup
 * but saves it only when its modified date changed, and clear resets every field and saves the
 * reset. The work-in-progress flag and the loaded flag are never persisted, so both start false in
 * each new instance.
 */
package com.zenratec.adtag.asyncTask.sdk;

import android.util.Log;

import com.zenratec.adtag.model.sdk.AdtagSdkSetup;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;

import java.util.Date;

public class AdtagSdkSynchroStatus {

    static final String NEXT_UPDATE = "com.zenratec.nextUpdate";
    static final String LAST_UPDATE = "com.zenratec.lastUpdate";
    static final String REFERENCE_DATE_DELTA = "com.zenratec.delta";
    static final String MODIFIED_DATE = "com.zenratec.modifiedDate";
    static final String CURRENT_VERSION_NAME = "com.zenratec.currentVersionName";
    static final String DEFAULT_LANG = "com.zenratec.defaultLang";
    static final String DEBUG = "com.zenratec.debug";
    private static final String TAG = "AdtagSdkSynchroStatus";

    private final DataHolder dataHolder;

    private long nextUpdateTime;

    private long lastUpdateTime;
    private Date modifiedDate;

    private String currentVersionName;

    private String defaultLang;

    private boolean workInProgress;
    
    private boolean debugMode;
    
    /**
     * Set only by update and reset by clear, so a newly constructed status reports false until
     * this instance records its first successful synchro.
     */
    private boolean isLoaded;


    public AdtagSdkSynchroStatus(DataHolder dataHolder) {
        super();
        this.dataHolder = dataHolder;
        load();
    }

    public long getNextUpdateTime() {
        return nextUpdateTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public String getCurrentVersionName() {
        return currentVersionName;
    }

    public String getDefaultLang() {
        return defaultLang;
    }

    private void load() {
        nextUpdateTime = this.dataHolder.getLong(NEXT_UPDATE, 0);
        lastUpdateTime = this.dataHolder.getLong(LAST_UPDATE, 0);
        // With nothing stored the date is the epoch, Date(0), so the first fetched setup with a
        // real modified date counts as different.
        modifiedDate = new Date(this.dataHolder.getLong(MODIFIED_DATE, 0));
        debugMode = this.dataHolder.getBoolean(DEBUG, false);
        
        currentVersionName = this.dataHolder.getString(CURRENT_VERSION_NAME, "");
        defaultLang = this.dataHolder.getString(DEFAULT_LANG, "");
    }

    public boolean isTimeToUpdate() {
        // An update is due when debug mode is on, when the stored time has passed, or when it was
        // never set; a fresh install has nextUpdateTime 0, so the check returns true.
        boolean timeToUpdate = debugMode || (nextUpdateTime < System.currentTimeMillis()) 
                || (nextUpdateTime == 0l);
        
        Log.d(TAG, "currentTime: "+System.currentTimeMillis());
        Log.d(TAG, "nextUpdateTime: "+nextUpdateTime);
        Log.d(TAG, "isTimeToUpdate: "+timeToUpdate);
        
        return timeToUpdate;
    }

    public synchronized boolean isWorkInProgress() {
        return workInProgress;
    }

    public synchronized void workIsInProgress() {
        workInProgress = true;
    }

    public synchronized void workIsFinished() {
        workInProgress = false;
    }

    public boolean isDifferent(AdtagSdkSetup setup) {
        //if the modified date of the current setup is different from the previous one, we need to process the update
        boolean isDifferent = ! setup.getModifiedDate().equals(getModifiedDate());
        Log.d(TAG, "isDifferent: "+isDifferent);
        return isDifferent;
    }

    public synchronized void update(AdtagSdkSetup setup) {
        // Even when the setup is unchanged, the status is marked loaded, the work finished and the
        // next update due one interval later, but nothing is saved.
        isLoaded = true;
        workInProgress = false;
        // The due time is set one second early: a next scheduling time of 10,000,000 ms gives
        // 9,999,000 ms, so isTimeToUpdate turns true just before the setup's scheduled time.
        nextUpdateTime = setup.getNextSchedulingTime() - 1000;
        if (isDifferent(setup)) {
            debugMode = setup.isDebug();
            defaultLang = setup.getDefaultLang();
            lastUpdateTime = System.currentTimeMillis();
            modifiedDate = setup.getModifiedDate();
            currentVersionName = setup.getName();
            save();
        }
    }
    
    
    public boolean isLoaded() {
        return isLoaded;
    }
    

    private void save() {
        dataHolder.putLong(NEXT_UPDATE, nextUpdateTime);
        dataHolder.putLong(LAST_UPDATE, lastUpdateTime);
        dataHolder.putLong(MODIFIED_DATE, modifiedDate.getTime());
        dataHolder.putString(CURRENT_VERSION_NAME, currentVersionName);
        dataHolder.putString(DEFAULT_LANG, defaultLang);
        dataHolder.putBoolean(DEBUG, debugMode);
        dataHolder.apply();
    }

    public void clear() {
        // Resetting nextUpdateTime to 0 makes the next isTimeToUpdate return true, and the epoch
        // modified date makes any later setup count as different.
        isLoaded = false;
        nextUpdateTime = 0;
        lastUpdateTime = 0;
        modifiedDate = new Date(0);
        currentVersionName = null;
        defaultLang = null;
        debugMode = false;

        save();
    }
}
