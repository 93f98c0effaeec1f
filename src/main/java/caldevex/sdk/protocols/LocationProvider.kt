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
import caldevex.sdk.GeofenceItem

interface LocationProvider {

    fun addFence(fence: GeofenceItem)

    fun removeFence(fence: GeofenceItem)

    fun removeFenceIds(fences: List<String>)

    fun getFenceEvents(): PublishSubject<FenceEvent>

    fun getFences(): ArrayList<GeofenceItem>

    fun observeLocations(): Observable<Location>

    fun onLocation(location: Location)

    fun onLocations(locations: List<Location>)

    fun onFenceEvent(event: FenceEvent)

    fun connect()

    fun disconnect()

    fun isConnected(): Boolean

    fun init(context: Context)

    fun checkSettings()

    fun reset()

    fun setLocationRequest(request: LocationRequest)

    fun checkLocationSettings(request: LocationRequest, onSuccess: OnSuccessListener<in LocationSettingsResponse>, onFailure: OnFailureListener)

    fun startUpdates()

    fun stopUpdates()

    fun getLastLocation2(): Task<Location>

    /**
     * The constructor is private, so the four nested subclasses built by create are the only kinds
     * of event.
     */
    abstract class FenceEvent private constructor(identifier: String, fence: GeofenceItem) {

        companion object FenceEventFactory {

            const val ENTERED = "entered"

            const val EXITED = "exited"

            const val CREATED = "created"

            const val REMOVED = "removed"

            /**
             * Any identifier other than the four constants throws a RuntimeException.
             */
            fun create(identifier: String, fence: GeofenceItem): FenceEvent =

                when (identifier) {
                    ENTERED -> FenceEnteredEvent(fence)
                    EXITED -> FenceExitedEvent(fence)
                    CREATED -> FenceCreatedEvent(fence)
                    REMOVED -> FenceRemovedEvent(fence)
                    else -> throw RuntimeException("Invalid identifier")
                }

        }

        val identifier: String

        val fence: GeofenceItem

        init {
            this.identifier = identifier
            this.fence = fence
        }

        internal class FenceEnteredEvent(fence: GeofenceItem)
            : FenceEvent(ENTERED, fence)

        internal class FenceExitedEvent(fence: GeofenceItem)
            : FenceEvent(EXITED, fence)

        internal class FenceCreatedEvent(fence: GeofenceItem)
            : FenceEvent(CREATED, fence)

        internal class FenceRemovedEvent(fence: GeofenceItem)
            : FenceEvent(REMOVED, fence)

        // Throws for an unknown identifier, though create allows only the four known ones.
        override fun toString() =

            when (identifier) {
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
    enum class LocationAccuracy private constructor(private val secondaryValue: Int) {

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
