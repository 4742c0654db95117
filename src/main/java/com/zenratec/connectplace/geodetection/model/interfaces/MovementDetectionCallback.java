package com.zenratec.connectplace.geodetection.model.interfaces;

/**
 * Interface used to communicate with the accuracy decision manager.
 */
public interface MovementDetectionCallback {
        /**
         * Receives the average acceleration that showed the movement.
         */
        void onMovementDetected(double averageAcceleration);
}
