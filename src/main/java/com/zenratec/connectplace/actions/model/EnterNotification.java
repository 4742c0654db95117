package com.zenratec.connectplace.actions.model;

/**
 * A {@link PlaceNotification} shown when entering a place.
 */
public interface EnterNotification extends PlaceNotification {
}
