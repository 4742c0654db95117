/*
 * Accepts a NetworkCallback for an implementation to report network errors to.
 */
package com.zenratec.util.adtag.detection.model;

public interface NetworkCallbackRegister {
    void registerNetworkCallback(final NetworkCallback callback);
}
