/*
 * A no-op Rx Action for callbacks where nothing must happen.
 */
package caldevex.sdk.services

import io.reactivex.functions.Action

object EmptyAction : Action {

    override fun run() {
    }
}
