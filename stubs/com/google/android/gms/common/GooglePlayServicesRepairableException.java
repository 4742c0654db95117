/*
 * Stand-in for Google Play services (not served for this build): thrown when the service needs a
 * user repair; the stand-ins never do, but callers catch it.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
