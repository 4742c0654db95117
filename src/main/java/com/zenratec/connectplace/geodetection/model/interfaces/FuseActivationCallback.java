package com.zenratec.connectplace.geodetection.model.interfaces;

/**
 * Provides a way to track Fuse activation
 */
public interface FuseActivationCallback {

    /**
     * Call when the Fuse is activated
     *
     * @param accuracyValue : 0,1,2,3
     * @param locationTime  : Location Time of the location which activate the fuse
     * @param currentTime   : Current time when Fuse is activated
     */
    void onFuseActivated(int accuracyValue, long locationTime, long currentTime);
}
