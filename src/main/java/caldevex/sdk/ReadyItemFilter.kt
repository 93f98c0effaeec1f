package caldevex.sdk

/**
 * A record is ready once it has an end and no second update time.
 */
object ReadyItemFilter: (MovementEventRecord) -> Boolean {
    override fun invoke(item: MovementEventRecord): Boolean {
        return item.updatedAt2 == null && item.end != null
    }
}
