/*
 * Holds a string given at construction and returns it as message text.
 */
package caldevex.sdk

class SimpleMessageException(msg: String): MessageException() {
    private val msg: String = msg;
    override fun getMessageText(): String {
        return msg;
    }

}
