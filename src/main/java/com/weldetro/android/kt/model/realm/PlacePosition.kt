package com.weldetro.android.kt.model.realm

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class PlacePosition : RealmObject() {

    @SerializedName("lat")
    var latitude: String = ""

    @SerializedName("long")
    var longitude: String = ""

    /**
     * Throws NumberFormatException if the string is empty (the default) or not numeric.
     */
    val latitude_2: Double get() {
        return java.lang.Double.valueOf(latitude)
    }

    val longitude_2: Double get() {
        return java.lang.Double.valueOf(longitude)
    }
}
