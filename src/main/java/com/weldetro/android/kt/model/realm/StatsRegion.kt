/*
 * Holds one region's place totals and name, filled by Gson from the JSON keys in the annotations
 * and stored by Realm, which needs the class open.
 */
package com.weldetro.android.kt.model.realm

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class StatsRegion : RealmObject() {
    /**
     * As primary key, Realm keeps at most one stored region per id.
     */
    @SerializedName("id")
    @PrimaryKey
    var id: Int = 0
    @SerializedName("places_count")
    var placesCount = 0
    @SerializedName("unlocked_count")
    var unlockedCount = 0
    @SerializedName("name")
    var name: String? = ""
}
