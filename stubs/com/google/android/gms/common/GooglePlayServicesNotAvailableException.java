/*
 * Stand-in for Google Play services (not served for this build): thrown when the service is
 * missing; the stand-ins never are, but callers catch it.
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
