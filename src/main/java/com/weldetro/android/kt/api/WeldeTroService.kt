/*
 * Declares the Retrofit endpoints for stats, user, places, unlocking a place and quizzes, all
 * plain GET calls. Each returns a Deferred, so callers await the result from a coroutine. The
 * Retrofit instance that builds it needs a call adapter that produces Deferred.
 */
package com.weldetro.android.kt.api

import com.weldetro.android.kt.model.realm.Place
import com.weldetro.android.kt.model.realm.Quiz
import com.weldetro.android.kt.model.realm.Stats
import com.weldetro.android.kt.model.realm.User

import kotlinx.coroutines.experimental.Deferred

import retrofit2.http.GET
import retrofit2.http.Path

interface WeldeTroService {
    @GET("/stats")
    fun getStats() :
            Deferred<Stats>

    @GET("/user")
    fun getUser() :
            Deferred<User>

    @GET("/places")
    fun getPlaces() :
            Deferred<List<Place>>

    @GET("/places/{id}/unlock")
    fun unlockPlace(@Path("id") id: Int) :
            Deferred<Place>

    @GET("/quiz/{id}")
    fun getQuiz(@Path("id") id: Int) :
            Deferred<Quiz>
}
