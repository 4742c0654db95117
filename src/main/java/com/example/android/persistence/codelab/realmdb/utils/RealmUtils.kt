package com.example.android.persistence.codelab.realmdb.utils

import com.weldetro.android.kt.model.dao.PlaceDao
import com.weldetro.android.kt.model.dao.QuizDao
import com.weldetro.android.kt.model.dao.StatsDao

import io.realm.Realm

/**
 * Each DAO works on the Realm it is given, on that Realm's thread.
 */
object RealmUtils {
    fun placeDao(realm: Realm): PlaceDao = PlaceDao(realm)

    fun quizDao(realm: Realm): QuizDao = QuizDao(realm)
}

fun Realm.statsDao(): StatsDao = StatsDao(this)
