/*
 * Declares a class with no properties, members or constructor parameters.
 */
package caldevex.sdk

class EmptyStub();
