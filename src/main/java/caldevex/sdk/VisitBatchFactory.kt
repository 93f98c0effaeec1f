package caldevex.sdk

import io.reactivex.functions.Function

/**
 * Hands the whole pending list to one sync manager.
 */
object VisitBatchFactory : Function<List<MovementEvent>, MovementSyncManager> {
    override fun apply(it: List<MovementEvent>): MovementSyncManager {
        return MovementSyncManager(it)
    }
}
