/*
 * The errors passed to CaldeVexCallback.onError when starting fails.
 */
package caldevex.sdk

/**
 * Why the SDK could not start.
 */
enum class CaldeVexError {
    unknown,
    locationPermissionDenied,
    killSwitchActive,
}
