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
    fun getLatitude(): Double {
        return java.lang.Double.valueOf(latitude)
    }

    fun getLongitude(): Double {
        return java.lang.Double.valueOf(longitude)
    }
}
