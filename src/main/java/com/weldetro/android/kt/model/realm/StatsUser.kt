/*
 * Holds a user's unlocked and total place counts under an id, read by Gson from the annotated JSON
 * keys and stored as a Realm object.
 */
package com.weldetro.android.kt.model.realm

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class StatsUser : RealmObject() {
    @SerializedName("id")
    @PrimaryKey
    var id: Int = 0
    @SerializedName("unlocked_count")
    var unlockedCount = 0
    @SerializedName("places_count")
    var placesCount = 0
}
