/*
 * Enumerates four activity states; each constant's name is its lowercase text.
 */
package caldevex.sdk.services

enum class ActivityState {
    active, background, idle, unknown
}
