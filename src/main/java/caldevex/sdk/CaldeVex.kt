/*
 * Gives the app a static entry point whose companion functions each pass their argument straight
 * to caldeVexSdk and add no logic of their own. The @Keep annotations stop code shrinking from
 * removing or renaming the annotated names.
 */
package caldevex.sdk

import android.content.Context
import android.support.annotation.Keep
import caldevex.sdk.protocols.CaldeVexCallback

@Keep
class CaldeVex {
    @Keep
    companion object {

        @Keep
        fun init(context: Context) {
            caldeVexSdk.init(context)
        }

        @Keep
        fun start(callback: CaldeVexCallback) {
            caldeVexSdk.start(callback)
        }

        @Keep
        fun stop() {
            caldeVexSdk.stop()
        }

        fun setAppFlavor(fla: String) {
            caldeVexSdk.setAppFlavor(fla)
        }

        @Keep
        fun setCustomParameter(params: Map<String,String?>) {
            caldeVexSdk.setCustomParameter(params)
        }

        @Keep
        fun setWebHookURL(url: String) {
            caldeVexSdk.setWebHookURL(url)
        }
    }
}
