package com.zenratec.connectplace.actions.inappaction.enums;

/**
 * Where an in-app action stands: waiting for its conditions, handed to the app, or done until its
 * reset.
 */
public enum InAppActionActionStatus {
    WAITING_FOR_ACTION,
    ACTION_IN_PROGRESS,
    DONE
}
