/*
 * Getter and setter pairs for a visit: its id, a label, two dates, and links to a StoredLocation,
 * a StoredWaypoint and a MovementEventRecord.
 */
package io.realm;

import java.util.Date;

import caldevex.sdk.MovementEventRecord;
import caldevex.sdk.StoredLocation;
import caldevex.sdk.StoredWaypoint;

public interface StoredVisitRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    /**
     * realmGet$location(), realmGet$waypoint() and realmGet$extra() return linked model objects;
     * the other getters return plain values.
     */
    public caldevex.sdk.StoredLocation realmGet$location();
    public void realmSet$location(caldevex.sdk.StoredLocation value);
    public caldevex.sdk.StoredWaypoint realmGet$waypoint();
    public void realmSet$waypoint(caldevex.sdk.StoredWaypoint value);
    public String realmGet$label();
    public void realmSet$label(String value);
    public caldevex.sdk.MovementEventRecord realmGet$extra();
    public void realmSet$extra(caldevex.sdk.MovementEventRecord value);
    public Date realmGet$timestamp();
    public void realmSet$timestamp(Date value);
    /**
     * timestamp and endTime are separate Date members, and as object types either one may be null.
     */
    public Date realmGet$endTime();
    public void realmSet$endTime(Date value);
}
