/*
 * Holds a user's profile fields and token as one Realm row keyed by id, filled by Gson from
 * snake_case JSON keys such as facebook_id.
 */
package com.weldetro.android.kt.model.realm

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class User : RealmObject() {
    @SerializedName("id")
    @PrimaryKey
    var id: Int = 0
    /**
     * Unlike StatsRegion.name, these strings are non-null, so values set in Kotlin can't be null.
     */
    @SerializedName("name")
    var name = ""
    @SerializedName("uuid")
    var uuid = ""
    @SerializedName("picture")
    var picture = ""
    @SerializedName("token")
    var token = ""
    @SerializedName("facebook_id")
    var facebookId = ""
    @SerializedName("email")
    var email = ""
}
