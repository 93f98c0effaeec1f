/*
 * Two mutable Long timestamps; getDurationSeconds divides their difference by 1000 with
 * truncation, so 1,500 to 4,200 gives 2.
 */
package caldevex.sdk

data class TimeInterval(var start : Long, var end : Long){

    fun getDurationSeconds():Long {
        return (end - start) / 1000
    }
}
