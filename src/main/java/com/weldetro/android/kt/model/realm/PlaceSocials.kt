/*
 * Social-network links for a place, read from JSON; a missing key leaves its field null rather
 * than empty.
 */
package com.weldetro.android.kt.model.realm

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class PlaceSocials : RealmObject() {
    @SerializedName("facebook")
    var facebook: String? = null

    @SerializedName("twitter")
    var twitter: String? = null

    @SerializedName("instagram")
    var instagram: String? = null

    @SerializedName("website")
    var website: String? = null
}
