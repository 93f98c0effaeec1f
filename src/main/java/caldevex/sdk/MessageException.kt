/*
 * Base throwable whose subclasses supply display text through getMessageText.
 */
package caldevex.sdk

abstract class MessageException: Throwable() {
    abstract fun getMessageText(): String;
}
