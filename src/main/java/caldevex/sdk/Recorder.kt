/*
 * Contract for a named source of trip fragments that RecorderManager merges.
 */
package caldevex.sdk

import io.reactivex.Observable

interface Recorder {
    var stream: Observable<TripDataFragment>
    var name: String
}
