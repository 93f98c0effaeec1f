/*
 * Declares ChargingPointFsmState as an empty class with no members or behaviour.
 */
package caldevex.sdk

class ChargingPointFsmState
