/*
 * Declares a class with no members, constructor parameters or explicit supertype.
 */
package caldevex.sdk

class EmptySensorRecord
