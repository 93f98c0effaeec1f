/*
 * Declares an empty class with no members and no behavior.
 */
package caldevex.sdk

class Reserved
