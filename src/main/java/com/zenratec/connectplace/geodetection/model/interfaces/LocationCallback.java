package com.zenratec.connectplace.geodetection.model.interfaces;

import android.support.annotation.Nullable;

import com.zenratec.connectplace.geodetection.model.LocationResult;

/**
 * Interface managed both in foreground and in background
 */
public interface LocationCallback {

    /**
     * This notifies caller that a new {@link LocationResult} is available with her broadcasted provider
     * @param locationResult : the new Location available
     */
    void onLocationUpdate(@Nullable LocationResult locationResult);
}
