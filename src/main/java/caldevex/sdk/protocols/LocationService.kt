/*
 * Contract for the location side of the SDK: geofence management with a subject of fence events, a
 * stream of LocationData fed by platform Location callbacks, and update requests and settings
 * checks that use Play services types. It also defines FenceEvent, a closed set of four event
 * kinds, and AccuracyLevel, whose codes are not unique.
 */
package caldevex.sdk.protocols

import android.content.Context
import android.location.Location
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import caldevex.sdk.GeofenceRegion
import caldevex.sdk.LocationData

interface LocationService {

    fun addFence(fence: GeofenceRegion)

    fun removeFence(fence: GeofenceRegion)

    fun removeFencesById(list: List<String>)

    /**
     * A PublishSubject hands each FenceEvent only to the subscribers present when it is emitted,
     * so a late subscriber misses earlier events.
     */
    val fenceEvents: PublishSubject<FenceEvent>

    val fences: ArrayList<GeofenceRegion>

    val locationEvents: Observable<LocationData>

    fun onLocationChanged(location: Location)

    fun onLocationsReceived(locations: List<Location>)

    fun onFenceEvent(fenceEvent: FenceEvent)

    fun startUpdateCycle()

    fun stopService()

    val isLocationEnabled: Boolean

    fun initialize(context: Context)

    fun stopUpdatesIfActive()

    fun clearFences()

    fun requestUpdates(request: LocationRequest)

    /**
     * Success and failure come back through the Play services listeners, not as a return value.
     * The in-projection also accepts a listener typed for a supertype of LocationSettingsResponse.
     */
    fun checkLocationSettings(request: LocationRequest, callback: OnSuccessListener<in LocationSettingsResponse>, failureCallback: OnFailureListener)

    fun startUpdates()

    fun removeUpdates()

    /**
     * The result is delivered through the Task's listeners rather than returned directly.
     */
    fun getLastLocation(): Task<Location>

    /**
     * The constructor is private, so the four nested subclasses built by create are the only kinds
     * of event.
     */
    abstract class FenceEvent private constructor(identifier: String, fence: GeofenceRegion) {

        // The companion is named Factory, so Java callers reach create as
        // FenceEvent.Factory.create.
        companion object Factory {

            const val ENTERED = "entered"

            const val EXITED = "exited"

            const val CREATED = "created"

            const val REMOVED = "removed"

            /**
             * Any identifier other than the four constants throws a RuntimeException.
             */
            fun create(identifier: String, fence: GeofenceRegion): FenceEvent =

                when (identifier) {
                    // For example, create("exited", fence) gives a FenceExitedEvent whose
                    // identifier is "exited". The match is case-sensitive, so "Exited" throws.
                    ENTERED -> FenceEnteredEvent(fence)
                    EXITED -> FenceExitedEvent(fence)
                    CREATED -> FenceCreatedEvent(fence)
                    REMOVED -> FenceRemovedEvent(fence)
                    else -> throw RuntimeException("Invalid identifier")
                }

        }

        val identifier: String

        val fence: GeofenceRegion

        // Each subclass passes its own fixed identifier to this constructor, so identifier always
        // matches the subclass.
        init {
            this.identifier = identifier
            this.fence = fence
        }

        // The subclasses are internal, so code outside the module tells events apart by
        // identifier, not by type.
        internal class FenceEnteredEvent(fence: GeofenceRegion)
            : FenceEvent(ENTERED, fence)

        internal class FenceExitedEvent(fence: GeofenceRegion)
            : FenceEvent(EXITED, fence)

        internal class FenceCreatedEvent(fence: GeofenceRegion)
            : FenceEvent(CREATED, fence)

        internal class FenceRemovedEvent(fence: GeofenceRegion)
            : FenceEvent(REMOVED, fence)

        // Throws for an unknown identifier, though create allows only the four known ones.
        override fun toString() =

            when (identifier) {
                /**
                 * For example, an entered fence whose identifier is home prints "Fence Event =>
                 * home entered".
                 */
                ENTERED -> "Fence Event => ${fence.identifier} entered"
                EXITED -> "Fence Event => ${fence.identifier} exited"
                CREATED -> "Fence Event => ${fence.identifier} created"
                REMOVED -> "Fence Event => ${fence.identifier} removed"
                else -> throw RuntimeException("Invalid identifier")
            }

    }

    /**
     * primaryValue is a copy of secondaryValue, so both getters always return the same number. The
     * codes repeat: coarse and medium are both 2, and fine and low are both 1, so a code alone
     * does not tell them apart.
     */
    enum class AccuracyLevel private constructor(private val secondaryValue: Int) {

        /**
         * compareTo and sorting follow declaration order, not the codes: accuracyCoarse sorts
         * first although its code is 2, and accuracyLow sorts before accuracyMedium.
         */
        accuracyCoarse(2),
        accuracyFine(1),
        accuracyLow(1),
        accuracyMedium(2),
        accuracyHigh(3);

        private val primaryValue = secondaryValue

        fun getPrimaryValue() =
            primaryValue


        fun getSecondaryValue() =
            secondaryValue
    }
}
