package com.zenratec.connectplace.actions.model;

/**
 * A {@link PlaceNotification} shown when leaving a place.
 */
public interface ExitNotification extends PlaceNotification {
}
