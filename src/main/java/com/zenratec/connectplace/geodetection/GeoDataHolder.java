/*
 * Keeps two geodetection values, a long "next authorized update" and a boolean flag, in a
 * DataHolder opened under a fixed store name. Every read and write is synchronized on this
 * instance, so calls from different threads run one at a time. The write methods only call put on
 * the holder and never call apply themselves; callers use apply() to forward to the holder's own
 * apply step.
 */
package com.zenratec.connectplace.geodetection;

import android.content.Context;
import android.support.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.common.utils.dataholder.DataHolderSharedPreferences;

public class GeoDataHolder {

    /**
     * Passed to the constructor as the store name for the holder, not used as an entry key.
     */
    private static final String KEY_GEO_DETECTION_PARAMS = "com.zenratec.geodetection.location.oreo.foreground";
    private static final String KEY_NEXT_AUTHORIZED_UPDATE = "com.zenratec.geodetection.nextAuthorizedUpdate";
    private static final String KEY_IS_OREO_UPDATE_ACTIVE = "com.zenratec.geodetection.isOreoUpdateActive";

    private DataHolder dataHolder;

    public GeoDataHolder(Context applicationContext) {
        dataHolder = new DataHolderSharedPreferences(applicationContext, KEY_GEO_DETECTION_PARAMS);
    }

    public synchronized long readNextAuthorizedUpdate() {
        // Falls back to 0L when no value has been written yet.
        return dataHolder.getLong(KEY_NEXT_AUTHORIZED_UPDATE, 0L);
    }

    public synchronized long readNextAuthorizedUpdate(long defaultValue) {
        return dataHolder.getLong(KEY_NEXT_AUTHORIZED_UPDATE, defaultValue);
    }

    public synchronized void writeNextAuthorizedUpdate(long value) {
        dataHolder.putLong(KEY_NEXT_AUTHORIZED_UPDATE, value);
    }

    public synchronized boolean readIsOreoActive() {
        // Falls back to false when the flag has never been written.
        return dataHolder.getBoolean(KEY_IS_OREO_UPDATE_ACTIVE, false);
    }

    public synchronized boolean readIsOreoActive(boolean defaultValue) {
        return dataHolder.getBoolean(KEY_IS_OREO_UPDATE_ACTIVE, defaultValue);
    }

    public synchronized void writeOreoState(boolean isActive) {
        dataHolder.putBoolean(KEY_IS_OREO_UPDATE_ACTIVE, isActive);
    }

    /**
     * Synchronized with the writers, so it cannot run in the middle of a put made through this
     * class.
     */
    public synchronized void apply() {
        dataHolder.apply();
    }

    /**
     * Not synchronized and returns the holder itself, so calls made on it bypass this class's
     * lock.
     */
    @VisibleForTesting
    public DataHolder getDataHolder() {
        return dataHolder;
    }
}
