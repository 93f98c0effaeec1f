/*
 * Shows the order an embedding app follows in its onCreate. init comes first, then the flavor, the
 * custom parameters and the webhook. start comes last, and its callback reports either that
 * tracking began or the CaldeVexError that stopped it.
 */
package caldevex.example

import android.content.Context
import caldevex.sdk.CaldeVex
import caldevex.sdk.CaldeVexError
import caldevex.sdk.protocols.CaldeVexCallback

/**
 * The example host app: what an app embedding the SDK writes.
 */
class HostApp(private val context: Context) {

    fun onCreate() {
        CaldeVex.init(context)
        CaldeVex.setAppFlavor("example")
        CaldeVex.setCustomParameter(mapOf("user" to "demo-user", "plan" to "trial"))
        CaldeVex.setWebHookURL("https://hooks.example.org/visits")
        CaldeVex.start(object : CaldeVexCallback {
            override fun onStarted() = println("callback: tracking started")

            override fun onError(error: CaldeVexError) = println("callback: start failed: $error")
        })
    }
}
