package com.zenratec.connectplace.geodetection.model.interfaces;

/**
 * Called by the service connector once the location preconditions hold.
 */
public interface NeedChecker {

    void onPermissionGranted();
}
