package caldevex.sdk

/**
 * A record is ready once it has an end and no sync time yet.
 */
object ReadyItemFilter: (MovementEvent) -> Boolean {
    override fun invoke(item: MovementEvent): Boolean {
        return item.syncedAt == null && item.endTime != null
    }
}
