/*
 * Bundles the four parameter groups that configure geodetection: foreground and background
 * location manager settings, location processing settings and place selector settings. Each
 * reference is final and set once in the constructor, so the bundle cannot be repointed, but the
 * objects it holds may still change, such as the fuse limit inside the place selector settings.
 */
package com.zenratec.connectplace.geodetection.model.parameters;

public class GeoDetectionParameter {

    private final LocationManagerFgParameter locationManagerFgParameter;
    private final LocationManagerBgParameter locationManagerBgParameter;
    private final LocationProcessParameter locationProcessParameter;
    private final GeoPlaceSelectorParameter geoPlaceSelectorParameter;

    /**
     * The arguments are kept exactly as passed, nulls included.
     */
    public GeoDetectionParameter(LocationManagerFgParameter locationManagerFgParameter,
                                 LocationManagerBgParameter locationManagerBgParameter, LocationProcessParameter locationProcessParameter, GeoPlaceSelectorParameter geoPlaceSelectorParameter) {
        this.locationManagerFgParameter = locationManagerFgParameter;
        this.locationManagerBgParameter = locationManagerBgParameter;
        this.locationProcessParameter = locationProcessParameter;
        this.geoPlaceSelectorParameter = geoPlaceSelectorParameter;
    }

    public LocationManagerFgParameter getLocationManagerFgParameter() {
        return locationManagerFgParameter;
    }

    public LocationManagerBgParameter getLocationManagerBgParameter() {
        return locationManagerBgParameter;
    }

    public LocationProcessParameter getLocationProcessParameter() {
        return locationProcessParameter;
    }

    public GeoPlaceSelectorParameter getGeoPlaceSelectorParameter() {
        return geoPlaceSelectorParameter;
    }
}
