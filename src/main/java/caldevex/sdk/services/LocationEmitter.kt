/*
 * Pushes each Location it receives into the wrapped ObservableEmitter, turning a Consumer callback
 * into stream items.
 */
package caldevex.sdk.services

import android.location.Location
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer

class LocationEmitter(private val emitter: ObservableEmitter<Location>) : Consumer<Location> {

    override fun accept(t: Location) {
        emit(t)
    }

    fun emit(location: Location) {
        emitter.onNext(location)
    }
}
