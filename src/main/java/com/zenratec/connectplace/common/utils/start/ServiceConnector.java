package com.zenratec.connectplace.common.utils.start;

/**
 * Starts a detection service when its preconditions hold; returns whether it was started.
 */
public interface ServiceConnector {

    boolean start();
}
