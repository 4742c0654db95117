/*
 * Holds a place's coordinates as strings from the JSON keys "lat" and "long".
 */
package com.weldetro.android.kt.model.realm

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class PlacePosition : RealmObject() {

    @SerializedName("lat")
    var latitude: String = ""

    @SerializedName("long")
    var longitude: String = ""

    /**
     * Parses on each read, so the default empty string throws NumberFormatException.
     */
    val latitudeValue: Double get() {
        return java.lang.Double.valueOf(latitude)
    }

    val longitudeValue: Double get() {
        return java.lang.Double.valueOf(longitude)
    }
}
