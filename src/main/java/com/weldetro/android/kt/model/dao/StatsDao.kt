/*
 * Keeps only the latest stats snapshot. Each save deletes every Stats, StatsUser and StatsRegion
 * row in the same transaction before inserting, so older rows never mix with new ones. Every read
 * returns detached copies, which callers can hold without the Realm staying open.
 */
package com.weldetro.android.kt.model.dao

import com.weldetro.android.kt.model.realm.Stats
import com.weldetro.android.kt.model.realm.StatsRegion
import com.weldetro.android.kt.model.realm.StatsUser

import io.realm.Realm

class StatsDao(realmDb: Realm) {
    var realm: Realm

    init {
        realm = realmDb
    }

    fun createOrUpdateStats(stats: Stats) : Stats {
        realm.beginTransaction()
        realm.delete(Stats::class.java)
        realm.delete(StatsUser::class.java)
        realm.delete(StatsRegion::class.java)
        val tmpStats = realm.copyToRealmOrUpdate(stats)
        realm.commitTransaction()
        return realm.copyFromRealm(tmpStats)
    }

    fun getStats() : Stats? {
        val stats = realm.where(Stats::class.java)
                .findFirst()
        if (stats != null) {
            return realm.copyFromRealm(stats)
        }
        else {
            return null
        }
    }

    fun getStatsRegion() : List<StatsRegion>? {
        val stats = realm.where(StatsRegion::class.java)
                .sort("name")
                .findAll()
        if (stats != null) {
            return realm.copyFromRealm(stats)
        }
        else {
            return null
        }
    }
}
