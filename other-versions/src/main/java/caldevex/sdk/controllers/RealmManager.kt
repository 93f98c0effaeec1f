package caldevex.sdk.controllers

import android.content.Context
import com.orhanobut.logger.Logger
import io.realm.CompactOnLaunchCallback
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmModel
import caldevex.sdk.StoredLocation
import caldevex.sdk.StoredWaypoint
import java.util.ArrayList
import java.util.Random

object RealmManager {

    fun getPIORealmConfiguration(): RealmConfiguration {

        // Any schema change wipes the stored data instead of migrating it, and compaction is left
        // to RandomCompactCallback on each open.
        return RealmConfiguration.Builder()
                .name("predict-sdk-android.realm")
                .compactOnLaunch(RandomCompactCallback)
                .deleteRealmIfMigrationNeeded()
                .modules(PIORealmModule())
                .build()
    }


    fun initRealm(context: Context) {
        Realm.init(context)
    }


    fun openRealm(): Realm =
            Realm.getInstance(getPIORealmConfiguration())


    fun closeRealm(realm: Realm) {
        if (!realm.isClosed) {
            realm.close()
        }
    }


    /**
     * Runs its own transaction, so it must not be called inside another one; a failure is thrown
     * to the caller.
     */
    fun <T : RealmModel> copyToRealm(realm: Realm, realmObject: T): T {

        var ret = realmObject

        try {

            realm.executeTransaction {
                ret = realm.copyToRealm(realmObject)
            }

        } catch (e: Exception) {
            throw e
        }

        return ret

    }

	/**
	 * Closes the passed realm in every case, so the caller must not use it afterwards, and a
	 * returned managed object can't be read once it is closed.
	 */
	fun <T : RealmModel> copyOrUpdateInRealm(realm: Realm, realmObject: T): T {
		var ret = realmObject

		try {
			realm.executeTransaction {
				ret = realm.copyToRealmOrUpdate(realmObject)
			}
		} catch (e: Exception) {
			e.printStackTrace()
			ret = realmObject
		} finally {
			realm.close()
		}

		return ret
	}


    /**
     * Errors during deletion are swallowed, and the realm is still closed afterwards.
     */
    fun clearAll() {

        val realm = openRealm()

        try {

            realm.beginTransaction()

            realm.deleteAll()

            realm.commitTransaction()

        } catch (e: Exception) {
        }

        closeRealm(realm)
    }


    /**
     * The results are copied out of the realm before it is closed, so callers can read them; on
     * error an empty list is returned.
     */
    private inline fun <reified T : RealmModel> loadAll(): List<T> {

        val realm = openRealm()

        var docs: List<T>

        try {

            val all = realm.where(T::class.java).findAll()!!

            docs = realm.copyFromRealm(all)

        } catch (e: Exception) {
            docs = ArrayList()
        }

        closeRealm(realm)

        return docs
    }


    /**
     * Opens and closes its own realm, so it returns an unmanaged copy of the stored object.
     */
    fun <T : RealmModel> save(realmObject: T): T {

        val realm = openRealm()

        try {
            return realm.copyFromRealm(copyToRealm(realm, realmObject))
        } finally {
            closeRealm(realm)
        }
    }


    fun saveWayPoint(realm: Realm, waypoint: StoredWaypoint): StoredWaypoint {
        Logger.v("Waypoint Saved: ${waypoint.latitude} - ${waypoint.longitude} - ${waypoint.accuracyCode}")
        return copyToRealm(realm, waypoint)
    }


    fun saveLocation(realm: Realm, location: StoredLocation): StoredLocation {
        Logger.v("Location Saved: ${location.latitude} - ${location.longitude}")
        return copyToRealm(realm, location)
    }


    // Compacts the database on roughly one launch in ten.
    object RandomCompactCallback : CompactOnLaunchCallback {
        /**
         * nextInt(10) gives 0..9, so 0 comes up about one time in ten; the size arguments are
         * ignored.
         */
        override fun shouldCompact(totalBytes: Long, usedBytes: Long): Boolean {
            val random = Random()
            val draw = random.nextInt(10)
            return draw == 0
        }
    }

}
