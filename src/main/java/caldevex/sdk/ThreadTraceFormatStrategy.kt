/*
 * Prefixes each message with the thread name and the file, line and method of one stack frame,
 * then passes it to a LogStrategy under a tag. Instances come only from FormatStrategyBuilder,
 * which defaults to LogcatLogStrategy and the tag TripSdk.
 */
package caldevex.sdk

import com.orhanobut.logger.FormatStrategy
import com.orhanobut.logger.LogStrategy
import com.orhanobut.logger.LogcatLogStrategy

class ThreadTraceFormatStrategy private constructor(builder: FormatStrategyBuilder) : FormatStrategy {
    private val logStrategy: LogStrategy?
    private val tag: String

    init {
        this.logStrategy = builder.logStrategy
        tag = builder.tag
    }

    override fun log(priority: Int, onceOnlyTag: String?, message: String?) {
        // Trace information
        val trace = "[${Thread.currentThread().name}] [${Thread.currentThread().stackTrace[8].fileName}:${Thread.currentThread().stackTrace[8].lineNumber}] ${Thread.currentThread().stackTrace[8].methodName}() > "

        var tag = tag
        // The per-call tag is appended after a colon, as in TripSdk:Net, and the stored tag is
        // left unchanged.
        if (onceOnlyTag != null) {
            tag = tag + ":" + onceOnlyTag
        }
        // A null message, or one equal to Empty/NULL log message, is logged as the trace prefix
        // alone.
        logStrategy?.log(priority, tag, trace + if (message == null || message == "Empty/NULL log message") "" else message)
    }

    class FormatStrategyBuilder {
        var logStrategy: LogStrategy? = null
        var tag = "TripSdk"

        fun withLogStrategy(logStrategy: LogStrategy?): FormatStrategyBuilder {
            this.logStrategy = logStrategy
            return this
        }

        fun withTag(tag: String?): FormatStrategyBuilder {
            tag?.let { this.tag = it }
            return this
        }

        fun build(): ThreadTraceFormatStrategy {
            if (logStrategy == null) {
                logStrategy = LogcatLogStrategy()
            }
            return ThreadTraceFormatStrategy(this)
        }
    }

    companion object {
        fun newBuilder() = FormatStrategyBuilder()
    }
}
