/*
 * Holds a snapshot of a place location: its hash and technology type, both copied once at
 * construction.
 */
package com.zenratec.util.adtag.detection.bridge;

import com.zenratec.adtag.model.sdk.Technology;

@SuppressWarnings("unused")
public class AdtagHashPlace {

    private String hash;
    private Technology.TYPE type;

    public AdtagHashPlace(AdtagPlaceLocation placeLocation) {
        this.hash = placeLocation.getHash();
        this.type = placeLocation.getType();
    }

}
