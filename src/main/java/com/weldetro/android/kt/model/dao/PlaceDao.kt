/*
 * Wraps one Realm instance to store and query Place objects. Each write opens and commits its own
 * transaction, so no method may be called while a transaction is already open on that Realm. A
 * full refresh runs prepareForUpdate first, which sets every stored place's updated flag to false.
 * Then createOrUpdatePlaces upserts the server list. Finally removePlacesNotUpdated deletes every
 * place whose flag is still false.
 */
package com.weldetro.android.kt.model.dao

import com.weldetro.android.kt.model.realm.Place

import io.realm.Case
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort

import timber.log.Timber

class PlaceDao(realmDb: Realm) {

    var realm: Realm

    init {
        realm = realmDb
    }

    fun createOrUpdatePlaces(places: List<Place>) : List<Place> {
        Timber.d("createOrUpdatePlaces: " + places.size)
        realm.beginTransaction()
        for (place in places) {
            // Joins the keyword list into one string so searchPlaces can match it. For example,
            // ["beach","surf"] becomes "beach,surf".
            place.keywordsString = place.keywords.joinToString(",")
        }
        // Upserts by primary key and returns managed objects, which stay tied to this Realm and
        // its thread.
        val copyOfPlaces = realm.copyToRealmOrUpdate(places)
        realm.commitTransaction()
        return copyOfPlaces
    }

    fun findAllPlaces() : RealmResults<Place> {
        // Returns live results, which change as the stored places change.
        return realm.where(Place::class.java)
                .findAll()
    }

    fun findPlaceById(id: Int) : Place? {
        return realm.where(Place::class.java)
                .equalTo("id", id)
                .findFirst()

    }

    fun prepareForUpdate() {
        val places = realm.where(Place::class.java).findAll()
        Timber.d("prepareForUpdate: " + places.size)
        realm.beginTransaction()
        for (place in places) {
            place.updated = false
        }
        realm.commitTransaction()
    }

    fun removeAllPlaces() {
        realm.beginTransaction()
        realm.delete(Place::class.java)
        realm.commitTransaction()
    }

    fun removePlacesNotUpdated() {
        val places = realm.where(Place::class.java)
                .equalTo("updated", false)
                .findAll()
        Timber.d("removePlacesNotUpdated: " + places.size)
        realm.beginTransaction()
        places.deleteAllFromRealm()
        realm.commitTransaction()
    }

    /**
     * Matches a case-insensitive substring in either the name or the joined keywords, sorted by
     * name. For example, "SUR" matches a place whose keywordsString is "beach,surf".
     */
    fun searchPlaces(search: String) : RealmResults<Place> {
        return realm.where(Place::class.java)
                .beginGroup()
                    .contains("name", search, Case.INSENSITIVE)
                    .or()
                    .contains("keywordsString", search, Case.INSENSITIVE)
                .endGroup()
                .sort("name", Sort.ASCENDING)
                .findAll()
    }

    fun unlockPlace(id: Int) {
        realm.beginTransaction()
        val place = realm.where(Place::class.java)
                            .equalTo("id", id)
                            .findFirst()
        if (place != null) {
            place.unlocked = true
            realm.copyToRealmOrUpdate(place)
        }
        realm.commitTransaction()
    }
}
