package com.zenratec.connectplace.geodetection.model.interfaces;

/**
 * Receives a boolean telling whether the user is moving.
 */
public interface UserMovementCallback  {
    /**
     * Notifies whether the user is moving.
     *
     * @param isMoving true if the user is moving
     */
    void isUserMoving(boolean isMoving);
}
