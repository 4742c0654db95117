/*
 * Stand-in for Google Play services maps (not served for this build): told when the map exists.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
