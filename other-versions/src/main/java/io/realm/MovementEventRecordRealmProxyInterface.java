/*
 * Declares one-letter accessors: ten no-argument getters, a through j, returning String, Date or
 * StoredLocation, and five setter names, a through e, told apart only by parameter type.
 */
package io.realm;

import java.util.Date;

import caldevex.sdk.StoredLocation;

/**
 * The overloads a, b, c and d each cover both String and Date parameters. A call binds by argument
 * type, so passing null needs a cast to pick the right one.
 */
public interface MovementEventRecordRealmProxyInterface {
    public String a();
    public void a(String value);
    public Date b();
    public void a(Date value);
    public Date c();
    public void b(Date value);
    public Date d();
    public void c(Date value);
    public String e();
    public void b(String value);
    public String f();
    public void c(String value);
    /**
     * This member refers to another model class, so it is a link rather than a plain value.
     */
    public caldevex.sdk.StoredLocation g();
    /**
     * With this third overload, a(null) matches the String, Date and StoredLocation forms alike.
     */
    public void a(caldevex.sdk.StoredLocation value);
    public String h();
    public void d(String value);
    public Date i();
    public void d(Date value);
    public String j();
    public void e(String value);
}
