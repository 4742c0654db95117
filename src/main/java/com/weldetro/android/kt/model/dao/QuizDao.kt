/*
 * Stores and reads quizzes by id. Reads return an unmanaged copy that stays usable apart from the
 * Realm, while the upsert returns the managed object.
 */
package com.weldetro.android.kt.model.dao

import com.weldetro.android.kt.model.realm.Quiz

import io.realm.Realm

class QuizDao(realmDb: Realm) {

    var realm: Realm

    init {
        realm = realmDb
    }

    fun findQuizById(id: Int) : Quiz? {
        val quiz = realm.where(Quiz::class.java)
                .equalTo("id", id)
                .findFirst()
        if (quiz != null) {
            return realm.copyFromRealm(quiz)
        }
        else {
            return null
        }
    }

    fun createOrUpdateQuiz(quiz: Quiz) : Quiz {
        realm.beginTransaction()
        val quizTmp = realm.copyToRealmOrUpdate(quiz)
        realm.commitTransaction()
        return quizTmp
    }
}
