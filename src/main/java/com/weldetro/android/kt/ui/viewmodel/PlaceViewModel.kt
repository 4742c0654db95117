/*
 * Shows cached places from Realm to the UI and refreshes them from WeldeTroApi. One Realm
 * instance, opened with the view model, serves every query, and its all-places results feed
 * observablePlaces through a change listener. Network work runs in coroutines that use their own
 * Realm instance and report back on the UI thread. onCleared detaches the listener and closes the
 * shared instance.
 */
package com.weldetro.android.kt.ui.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.weldetro.android.kt.api.WeldeTroApi
import com.weldetro.android.kt.model.realm.Place
import com.example.android.persistence.codelab.realmdb.utils.RealmUtils
import io.realm.Realm
import io.realm.RealmResults
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

class PlaceViewModel (application: Application): AndroidViewModel(application) {

    /**
     * Opened on the constructing thread; the realm!! reads below assume onCleared has not yet run.
     */
    private var realm: Realm? = Realm.getDefaultInstance()

    private var results: RealmResults<Place>
    private val observablePlaces: MutableLiveData<List<Place>> = MutableLiveData()
    /**
     * Skips updates once the instance is closed or the results are not loaded and valid, so
     * copyFromRealm is never run on a dead query.
     */
    private var realmChangeListener = { results: RealmResults<Place>  ->
        if(realm?.run { !isClosed && results.isLoaded && results.isValid } == true) {
            observablePlaces.value = realm?.copyFromRealm(results)
        }
    }

    init {
        results = RealmUtils.placeDao(realm!!).findAllPlaces()
    }

    override fun onCleared() {
        super.onCleared()
        results.removeChangeListener(realmChangeListener)
        realm?.run {
            close()
            realm = null
        }
    }

    fun getAllPlaces(): LiveData<List<Place>> {
        results.addChangeListener(realmChangeListener)
        // Publishes the current contents at once, since the listener fires only on later changes.
        observablePlaces.value = realm?.copyFromRealm(results)
        return observablePlaces
    }

    fun getPlaceById(id: Int): Place?
    {
        val place: Place? = RealmUtils.placeDao(realm!!).findPlaceById(id)
        return place?.let {
            realm?.copyFromRealm(place)
        }
    }

    fun searchPlaces(searchContent: String): List<Place>
    {
        val places: RealmResults<Place> = RealmUtils.placeDao(realm!!).searchPlaces(searchContent)
        return realm?.copyFromRealm(places) ?: listOf()
    }

    fun unlockPlace(id: Int, onSuccess: () -> Unit, onError: () -> Unit) {
        launch {
            try {
                WeldeTroApi.getInstance(getApplication()).unlockPlace(id).await()
                // This block runs on the coroutine's worker thread, so it opens its own instance,
                // and the finally block closes it even if the write throws.
                with(Realm.getDefaultInstance()) {
                    try {
                        RealmUtils.placeDao(this).unlockPlace(id)
                        launch(UI) {
                            onSuccess()
                        }
                    } finally {
                        this.close()
                    }
                }
            }
            catch(exception: Exception) {
                exception.printStackTrace()
                // A failure in either the request or the Realm write ends here.
                launch(UI) {
                    onError()
                }
            }
        }
    }

    fun loadPlaces()
    {
        launch {
            try {
                val result = WeldeTroApi.getInstance(getApplication()).getPlaces().await()
                with(Realm.getDefaultInstance()) {
                    try {
                        RealmUtils.placeDao(this).removeAllPlaces()

                        RealmUtils.placeDao(this).prepareForUpdate()
                        RealmUtils.placeDao(this).createOrUpdatePlaces(result)
                        RealmUtils.placeDao(this).removePlacesNotUpdated()
                    } finally {
                        this.close()
                    }
                }
            }
            catch(exception: Exception) {
                // If the request fails, the Realm block is never reached and stored places stay as
                // they were.
                exception.printStackTrace()
            }
        }
    }
}
