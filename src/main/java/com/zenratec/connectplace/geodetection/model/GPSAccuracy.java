/*
 * Four location power levels; LocationRequestBgParameter maps each one to a background update
 * interval.
 */
package com.zenratec.connectplace.geodetection.model;

public enum GPSAccuracy {
    NO_POWER, LOW, MEDIUM, HIGH
}
