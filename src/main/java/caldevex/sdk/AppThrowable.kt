/*
 * Base throwable whose subclasses must supply a readable errorMessage.
 */
package caldevex.sdk

abstract class AppThrowable : Throwable() {
    abstract val errorMessage: String
}
