/*
 * Starts the crash reporter, the OneSignal push client, the default Realm database and the AdTag
 * SDK once, when the process starts. After that it tracks whether the app is in the foreground.
 * Activities call pauseApplication and resumeApplication, which flip isActive and register or
 * unregister this object on the shared BusProvider bus. Both methods share launchDate, so a resume
 * can tell how long the app was away.
 */
package com.weldetro.android

import android.app.Activity
import android.support.multidex.MultiDexApplication

import com.weldetro.android.java.event.BusProvider
import com.weldetro.android.java.event.CustomApplicationEvent
import com.zenratec.adtag.AdtagInitializer
import com.zenratec.adtag.optin.OPTIN
import com.zenratec.util.connection.Url
import com.crashlytics.android.Crashlytics
import com.onesignal.OneSignal

import io.fabric.sdk.android.Fabric
import io.realm.Realm
import io.realm.RealmConfiguration

class CDCApplication : MultiDexApplication() {

    private var launchDate: Long? = null
    var isActive: Boolean? = null
    var hasBusRegistered: Boolean? = null

    init {
        isActive = false
        hasBusRegistered = false
        launchDate = System.currentTimeMillis()
    }

    override fun onCreate() {
        super.onCreate()

        Fabric.with(this@CDCApplication, Crashlytics())

        //OneSignal
        OneSignal.startInit(this@CDCApplication)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        //Realm
        Realm.init(this)

        // With deleteRealmIfMigrationNeeded, any schema change erases the stored "default.realm"
        // data instead of migrating it.
        val config = RealmConfiguration.Builder()
                .name("default.realm")
                .deleteRealmIfMigrationNeeded()
                .build()

        Realm.setDefaultConfiguration(config)

        //AdTag
        val adtagInitializer = AdtagInitializer.getInstance()
                        .initContext(this@CDCApplication)
                        .initUrlType(Url.UrlType.PROD)
                        .initUser("YOUR_ADTAG_LOGIN", "YOUR_ADTAG_PASSWORD")
                        .initCompany("YOUR_ADTAG_COMPANY")

        adtagInitializer.synchronize()

        // The USER_DATA opt-in is granted by default only when the user has never been asked about
        // opt-ins before.
        if (adtagInitializer.optinsNeverAsked()) {
            adtagInitializer.updateOptin(OPTIN.USER_DATA, true)
        }
        adtagInitializer.allOptinsAreUpdated()

    }

    fun pauseApplication(activity: Activity) {
        // The !! cannot fail here because init sets the flag to false.
        if (hasBusRegistered!!) {
            BusProvider.getInstance().unregister(this)
            hasBusRegistered = false
        }
        isActive = false
        // Resetting launchDate here means the next resume measures time since this pause, not
        // since process start.
        launchDate = System.currentTimeMillis()
    }

    fun resumeApplication(activity: Activity) {
        hasBusRegistered?.let {
            BusProvider.getInstance().register(this)
            hasBusRegistered = true
        }
        isActive = true

        // Notify listeners when the app comes back after at least one minute away
        val currentDate = System.currentTimeMillis()
        // For example, with a pause at t and a resume at t + 90000 ms, 90000 >= 60000, so the
        // event is posted. A resume after 30000 ms posts nothing.
        if ((currentDate - launchDate!!) >= 1000 * 60) {
            BusProvider.getInstance().post(CustomApplicationEvent())
        }
    }
}
