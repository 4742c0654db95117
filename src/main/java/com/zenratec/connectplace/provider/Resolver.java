/*
 * A resolver takes the detected places and returns one ResolverInfo that says which contents are
 * known, what is left to fetch, and how long until the provider may be called.
 */
package com.zenratec.connectplace.provider;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.provider.model.ResolverInfo;

import java.util.List;

/**
 * Maps detected places to their contents.
 */
public interface Resolver<MyPlaceContent extends PlaceContent> {

    ResolverInfo<MyPlaceContent> resolve(List<Place> detectedPlaces);
}
