/*
 * Fetches a quiz from the API on a background coroutine, saves it to Realm, then hands the stored
 * copy to the caller on the UI thread; any exception goes to onError on the UI thread instead.
 * Reads use the view model's own Realm instance, which stays open until onCleared.
 */
package com.weldetro.android.kt.ui.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel

import com.weldetro.android.kt.api.WeldeTroApi
import com.weldetro.android.kt.model.realm.Quiz
import com.example.android.persistence.codelab.realmdb.utils.RealmUtils

import io.realm.Realm

import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.android.UI

class QuizViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Opened on the thread that builds the view model and closed in onCleared, so it must not be
     * queried after that.
     */
    private var realm = Realm.getDefaultInstance()

    override fun onCleared() {
        super.onCleared()
        realm.close()
    }

    fun getQuizById(id: Int) : Quiz?
    {
        return RealmUtils.quizDao(realm).findQuizById(id)
    }

    fun loadQuiz(id: Int, onSuccess: (Quiz?) -> Unit, onError: () -> Unit) {
        //Api calls.
        launch {
            try {
                val quiz: Quiz = WeldeTroApi
                        .getInstance(getApplication())
                        .getQuiz(id).await()

                // Realm instances are bound to the thread that opened them, so the background
                // coroutine opens and closes its own instead of using realm.
                val localRealm = Realm.getDefaultInstance()
                try {
                        RealmUtils.quizDao(localRealm).createOrUpdateQuiz(quiz)
                } finally {
                    localRealm.close()
                }

                launch(UI) {
                    // Skips the callback once onCleared has closed realm, and reads the quiz back
                    // from Realm rather than passing on the network object.
                    if (!realm.isClosed) onSuccess(getQuizById(id))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                launch(UI) {
                    onError()
                }
            }
        }
    }
}
