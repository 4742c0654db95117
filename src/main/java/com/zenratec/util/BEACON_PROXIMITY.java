/*
 * Four proximity categories for a beacon, from immediate to unknown.
 */
package com.zenratec.util;

public enum BEACON_PROXIMITY {
	IMMEDIATE, NEAR, FAR, UNKNOWN
}
