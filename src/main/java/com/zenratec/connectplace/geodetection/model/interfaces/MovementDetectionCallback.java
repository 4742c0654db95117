package com.zenratec.connectplace.geodetection.model.interfaces;

/**
 * Interface used to communicate with the accuracy decision manager.
 */
public interface MovementDetectionCallback {
        /**
         * Receives the radius to ignore when movement has been detected.
         */
        void onMovementDetected(double ignoredRadius);
}
