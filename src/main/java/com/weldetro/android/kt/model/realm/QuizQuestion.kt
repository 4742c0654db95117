/*
 * One quiz question with its possible responses. The correct one is marked both by rightAnswerId,
 * a String, and by each response's isRightAnswer flag.
 */
package com.weldetro.android.kt.model.realm

import com.google.gson.annotations.SerializedName

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class QuizQuestion : RealmObject() {

    @SerializedName("id")
    @PrimaryKey
    var id = 0

    @SerializedName("question")
    var question: String = ""

    @SerializedName("responses")
    var responses: RealmList<QuizResponse> = RealmList()

    @SerializedName("right_answer_id")
    var rightAnswerId: String = ""
}
