/*
 * Holds one Realm for the view model's lifetime, closed in onCleared, and reads cached stats from
 * it. loadStats fetches stats in a coroutine, saves them through a separate background Realm, then
 * re-reads them on the UI thread for onSuccess; any exception goes to onError instead.
 */
package com.weldetro.android.kt.ui.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel

import com.weldetro.android.kt.api.WeldeTroApi
import com.weldetro.android.kt.model.realm.Stats
import com.weldetro.android.kt.model.realm.StatsRegion
import com.example.android.persistence.codelab.realmdb.utils.statsDao

import io.realm.Realm

import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.android.UI

class StatsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Opened on the thread that builds the view model; the UI-thread callbacks read through this
     * instance.
     */
    private var realm = Realm.getDefaultInstance()

    override fun onCleared() {
        super.onCleared()
        realm.close()
    }

    fun getStats(): Stats? = realm.statsDao().getStats()

    fun getStatsRegion(): List<StatsRegion>? = realm.statsDao().getStatsRegion()

    fun loadStats(
        onSuccess: (stats: Stats?) -> Unit,
        onError: () -> Unit
    ) {
        launch {
            try {
                val appInstance = getApplication<Application>()
                val statsDeferred = WeldeTroApi
                    .Api
                    .getInstance(appInstance)
                    .getStats()
                val stats = statsDeferred.await()
                // Realm instances are thread-confined, so this background thread uses its own
                val bgRealm = Realm.getDefaultInstance()
                try {
                    // If this write throws, the finally still closes bgRealm and the outer catch
                    // calls onError.
                    bgRealm.statsDao().createOrUpdateStats(stats)
                } finally {
                    bgRealm.close()
                }

                launch(UI) {
                    // Skips onSuccess once onCleared has closed the Realm, since reading a closed
                    // instance would throw.
                    if (!realm.isClosed) {
                        onSuccess(getStats())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                launch(UI) { onError() }
            }
        }
    }
}
