/*
 * Declares an empty class with no members, state or behavior.
 */
package caldevex.sdk

class Placeholder
