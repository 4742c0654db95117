package com.zenratec.connectplace.common.content;

/**
 * The content resolved for a place. getPlaceId matches the getId of the place it belongs to.
 */
public interface PlaceContent {

    String getPlaceId();
}
