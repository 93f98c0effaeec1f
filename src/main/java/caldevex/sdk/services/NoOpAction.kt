/*
 * Action that does nothing, given to doOnDispose in rawLocations.
 */
package caldevex.sdk.services

import io.reactivex.functions.Action

internal object NoOpAction : Action {

    override fun run() {
    }

}
