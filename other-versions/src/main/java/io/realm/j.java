package io.realm;

import java.util.Date;

import caldevex.sdk.MovementEventRecord;
import caldevex.sdk.StoredLocation;
import caldevex.sdk.StoredWaypoint;

/**
 * The overload a takes String, StoredLocation, StoredWaypoint, MovementEventRecord and Date.
 * Passing null to a without a cast is ambiguous and will not compile.
 */
public interface j {
    public String a();
    public void a(String value);
    /**
     * b(), c() and e() return linked model objects; the other getters return plain values.
     */
    public caldevex.sdk.StoredLocation b();
    public void a(caldevex.sdk.StoredLocation value);
    public caldevex.sdk.StoredWaypoint c();
    public void a(caldevex.sdk.StoredWaypoint value);
    public String d();
    public void b(String value);
    public caldevex.sdk.MovementEventRecord e();
    public void a(caldevex.sdk.MovementEventRecord value);
    /**
     * There are two date members, and their setters are a(Date) and b(Date), chosen by name and
     * not by position.
     */
    public Date f();
    public void a(Date value);
    public Date g();
    public void b(Date value);
}
