/*
 * Keeps an offset, delta, between the device clock and server time, so that curentTimeMillis
 * returns device time corrected to the server. updateDelta sets the offset from a server date and
 * ignores dates earlier than referenceTime. updateDeltaWhenPhoneTimeChanged keeps the same
 * corrected time across a manual clock change by measuring elapsed time with
 * SystemClock.elapsedRealtime, which wall-clock changes do not move. Each update ends in
 * saveKeyDate, and the constructor rebuilds delta from those saved values, so the offset survives
 * a restart.
 */
package com.zenratec.adtag.timefix;

import android.os.SystemClock;
import android.text.TextUtils;

import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ServerTimeProvider {

    private static final String TAG = "ServerTimeProvider";

    protected static final String PREVIOUS_DATE_KEY = "com.zenratec.adtag.timefix.previousDate";
    protected static final String PREVIOUS_REFERECE_TIME_KEY = "com.zenratec.adtag.timefix.referenceTime";
    protected static final String PREVIOUS_UPTIME_KEY = "com.zenratec.adtag.timefix.previousUptime";
    
    /* DATA */
    private long referenceTime;
    /**
     * Milliseconds added to System.currentTimeMillis to get server time; it is negative when the
     * device clock runs ahead.
     */
    private long delta;

    /* DEP */
    private DataHolder dataHolder;
    
    public ServerTimeProvider(DataHolder dataHolder) {
        super();
        this.dataHolder = dataHolder;
        init();
    }
    
    // ////////// ////////// ////////// ////////// ////////// ////////// //////////
    // ---------- LIFE
    // ////////// ////////// ////////// ////////// ////////// ////////// //////////
    void init() {
        // Rebuilds delta from the last save: saveKeyDate stores referenceTime next to the device
        // time of that moment, and their difference is the offset that was then in force.
        referenceTime = dataHolder.getLong(PREVIOUS_REFERECE_TIME_KEY);
        delta = referenceTime - dataHolder.getLong(PREVIOUS_DATE_KEY);
    }

    // ////////// ////////// ////////// ////////// ////////// ////////// //////////
    // ---------- Accessors
    // ////////// ////////// ////////// ////////// ////////// ////////// //////////
    long getReferenceTime() {
        return referenceTime;
    }

    public void saveKeyDate() {
        dataHolder.putLong(PREVIOUS_DATE_KEY, System.currentTimeMillis());
        dataHolder.putLong(PREVIOUS_UPTIME_KEY, SystemClock.elapsedRealtime());
        dataHolder.putLong(PREVIOUS_REFERECE_TIME_KEY, referenceTime);
        dataHolder.apply();
    }

    // ////////// ////////// ////////// ////////// ////////// ////////// //////////
    // ---------- Dealing with elapse time reboot and time modification
    // ////////// ////////// ////////// ////////// ////////// ////////// //////////

    public void updateDeltaWhenPhoneTimeChanged() {
        // Projects the device time at the last save forward by the elapsedRealtime that has passed
        // since, giving what the clock would read had nobody changed it. Example: saved date
        // 1,000,000, saved uptime 50,000, uptime now 60,000 and delta 500 give oldDate 1,010,000
        // and referenceTime 1,010,500. If the clock now reads 2,010,000, delta becomes -999,500,
        // and curentTimeMillis still returns 1,010,500.
        long previousDate = dataHolder.getLong(PREVIOUS_DATE_KEY, 0L);
        Log.d(TAG, "previousDate: " + previousDate);
        long previousUptime = dataHolder.getLong(PREVIOUS_UPTIME_KEY, 0L);
        long elapsedSinceUptime = SystemClock.elapsedRealtime() - previousUptime;
        Log.d(TAG, "oldDelta: " + delta);
        long oldDate = previousDate + elapsedSinceUptime;
        Log.d(TAG, "oldDate: " + oldDate);
        long newDate = System.currentTimeMillis();
        referenceTime = oldDate + delta;
        Log.d(TAG, "newDate: " + newDate);
        // The right side still uses the old delta, so it equals the referenceTime computed just
        // above minus the current device time.
        delta = oldDate + delta - newDate;
        Log.d(TAG, "newDelta: " + delta);
        // Stores the current uptime and device time as the new baseline, so a later clock change
        // is measured from here.
        saveKeyDate();
    }

    // ////////// ////////// ////////// ////////// ////////// ////////// //////////
    // ---------- Dealing with server time
    // ////////// ////////// ////////// ////////// ////////// ////////// //////////

    public long getDelta() {
        return delta;
    }

    public void updateDelta(String serverDate) throws ParseException {
        if (TextUtils.isEmpty(serverDate)) {
            Log.d(TAG, "serverDate is empty - no update");
        } else {
            // Expects milliseconds and a numeric zone offset such as +0100; any other shape makes
            // parse throw ParseException to the caller. A null or empty string leaves delta and
            // referenceTime unchanged.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            updateDelta(simpleDateFormat.parse(serverDate));
        }
    }

    public void updateDelta(Date serverDate) {
        Log.d(TAG, "serverDate: " + serverDate);
        long date = serverDate.getTime();
        // A server date earlier than referenceTime is refused, so a stale response cannot roll
        // corrected time back; an equal date is accepted.
        if (date < referenceTime) {
            Log.d(TAG, "new date is older than the last reference date - delta is not updated");
        } else {
            referenceTime = date;
            // The offset is taken against the device clock at this moment. saveKeyDate then stores
            // about the same device time, which lets init recover this delta later.
            delta = serverDate.getTime() - System.currentTimeMillis();
            saveKeyDate();
        }
    }

    public long curentTimeMillis() {
        return System.currentTimeMillis() + delta;
    }

}
