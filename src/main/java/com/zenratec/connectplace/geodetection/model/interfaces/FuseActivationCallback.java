package com.zenratec.connectplace.geodetection.model.interfaces;

/**
 * Provides a way to track Fuse activation
 */
public interface FuseActivationCallback {

    /**
     * Call when the Fuse is activated
     *
     * @param maxAuthorizedUpdates   : number of location updates allowed before the fuse blows
     * @param currentUpdatesTimer    : time spanned by the counted location updates
     * @param newAuthorisedTimestamp : time from which location updates are allowed again
     */
    void onFuseActivated(int maxAuthorizedUpdates, long currentUpdatesTimer, long newAuthorisedTimestamp);
}
