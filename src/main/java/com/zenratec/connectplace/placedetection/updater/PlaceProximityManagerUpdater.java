/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.zenratec.connectplace.placedetection.updater;

public class PlaceProximityManagerUpdater {
}
