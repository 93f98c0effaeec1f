/*
 * Declares a class with no members, state or behavior.
 */
package caldevex.sdk

class Empty
