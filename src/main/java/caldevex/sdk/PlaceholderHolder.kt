/*
 * Declares an empty class with no members, parameters or body.
 */
package caldevex.sdk

class PlaceholderHolder
