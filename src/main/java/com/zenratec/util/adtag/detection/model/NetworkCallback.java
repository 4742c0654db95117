/*
 * Receives a network error's code and message together with a list of places.
 */
package com.zenratec.util.adtag.detection.model;

import com.zenratec.connectplace.common.content.Place;

import java.util.List;

public interface NetworkCallback {
    void onNetworkError(int code, String message, List<Place> places);
}
