/*
 * Stand-in for Google Play services (not served for this build): only a parameter type of
 * LocationCallback.onLocationAvailability, which the stand-in client does not call.
 */
package com.google.android.gms.location;

public final class LocationAvailability {
}
