package com.zenratec.connectplace.common.utils.provider;

import com.zenratec.connectplace.common.content.Place;

import java.util.List;

/**
 * Told of each failed or refused provider call. places may be null when the call was not about
 * places already detected.
 */
public interface ErrorProviderListener {

    void onProviderError(String tag, int code, String description, List<Place> places);
}
