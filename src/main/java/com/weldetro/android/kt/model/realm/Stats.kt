/*
 * Statistics record keyed by id, holding one StatsUser and a list of StatsRegion entries parsed
 * from the JSON "user" and "regions" keys.
 */
package com.weldetro.android.kt.model.realm

import com.google.gson.annotations.SerializedName

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Stats : RealmObject() {
    @SerializedName("id")
    @PrimaryKey
    var id = 0

    @SerializedName("user")
    var user: StatsUser? = null

    @SerializedName("regions")
    var regions: RealmList<StatsRegion> = RealmList()
}
