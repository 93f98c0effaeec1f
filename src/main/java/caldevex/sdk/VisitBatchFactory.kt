package caldevex.sdk

import io.reactivex.functions.Function

/**
 * Hands the whole pending list to one syncer.
 */
object VisitBatchFactory : Function<List<MovementEvent>, EventSyncer> {
    override fun apply(events: List<MovementEvent>): EventSyncer {
        return EventSyncer(events)
    }
}
