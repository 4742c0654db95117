/*
 * Realm-persisted place record that Gson fills from the JSON keys named in @SerializedName. It
 * links to a PlacePosition, a PlaceSocials and a Quiz object, and keeps keywords both as a list
 * and as one string.
 */
package com.weldetro.android.kt.model.realm

import com.google.gson.annotations.SerializedName

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Place : RealmObject() {
    /**
     * Primary key, so two Place objects in one Realm cannot share an id.
     */
    @SerializedName("id")
    @PrimaryKey
    var id = 0

    @SerializedName("name")
    var name: String? = ""

    @SerializedName("image")
    var image: String? = ""

    @SerializedName("description")
    var description: String? = ""

    @SerializedName("position")
    var position: PlacePosition? =null

    @SerializedName("infos")
    var infos: String? = ""

    @SerializedName("password_hash")
    var passwordHash: String? = ""

    @SerializedName("password_clear_text")
    var passwordClear: String? = ""

    @SerializedName("resource_url")
    var resourceUrl: String? = ""

    @SerializedName("address")
    var address: String? = ""

    @SerializedName("socials")
    var socials: PlaceSocials? = null

    @SerializedName("quiz")
    var quiz: Quiz? = null

    @SerializedName("keywords")
    var keywords: RealmList<String> = RealmList()

    @SerializedName("keywords_string")
    var keywordsString: String = ""

    @SerializedName("unlocked")
    var unlocked = false

    var updated = true
}
