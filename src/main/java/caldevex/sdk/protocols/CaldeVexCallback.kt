/*
 * caldeVexSdk.start calls exactly one of these methods on each call.
 */
package caldevex.sdk.protocols

import caldevex.sdk.CaldeVexError

/**
 * What CaldeVex.start tells its caller: tracking started, or the error that stopped it.
 */
interface CaldeVexCallback {

    fun onStarted()

    fun onError(error: CaldeVexError)
}
