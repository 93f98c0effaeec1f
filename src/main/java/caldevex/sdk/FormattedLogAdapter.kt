/*
 * Logger adapter that hands each message to a FormatStrategy, by default a
 * ThreadTraceFormatStrategy built with its builder's defaults.
 */
package caldevex.sdk

import com.orhanobut.logger.FormatStrategy
import com.orhanobut.logger.LogAdapter

/**
 * Simple Logger wrapper
 */
class FormattedLogAdapter
    @JvmOverloads constructor(
        private val strategy: FormatStrategy = ThreadTraceFormatStrategy.newBuilder().build()
) : LogAdapter {


    // Returns false for every priority and tag.
    override fun isLoggable(priority: Int, tag: String?) = false


    override fun log(priority: Int, tag: String?, message: String) {
        strategy.log(priority, tag, message)
    }
}
