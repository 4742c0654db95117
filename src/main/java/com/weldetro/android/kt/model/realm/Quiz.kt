/*
 * Realm quiz record keyed by id. It owns an ordered list of QuizQuestion objects and refers back
 * to its place by plain integer id.
 */
package com.weldetro.android.kt.model.realm

import com.google.gson.annotations.SerializedName

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Quiz : RealmObject() {

    @SerializedName("id")
    @PrimaryKey
    var id = 0

    @SerializedName("name")
    var name: String? = ""

    @SerializedName("end_game_text")
    var endGameText: String? = ""

    @SerializedName("questions")
    var questions: RealmList<QuizQuestion> = RealmList()

    @SerializedName("resource_url")
    var resourceUrl: String? = ""

    @SerializedName("related_place_id")
    var relatedPlaceId = 0

    /**
     * Read from JSON separately from questions, so nothing here keeps it equal to questions.size.
     */
    @SerializedName("questions_count")
    var questionsCount = 0
}
