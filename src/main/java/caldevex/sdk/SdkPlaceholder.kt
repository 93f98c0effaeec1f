/*
 * Declares an empty class with no members or constructor parameters.
 */
package caldevex.sdk

class SdkPlaceholder
