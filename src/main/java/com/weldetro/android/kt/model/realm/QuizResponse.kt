/*
 * One answer option for a QuizQuestion, keyed by id, with a flag telling whether it is the right
 * answer.
 */
package com.weldetro.android.kt.model.realm

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class QuizResponse : RealmObject() {
    @SerializedName("id")
    @PrimaryKey
    var id = 0

    @SerializedName("response")
    var response: String = ""

    @SerializedName("is_right_answer")
    var isRightAnswer = false
}
