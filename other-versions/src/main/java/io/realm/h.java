package io.realm;

import caldevex.sdk.StoredVisit;

/**
 * Accessor contract with string, double and int members, plus one list.
 */
public interface h {
    public String a();
    public void a(String value);
    public double b();
    public void a(double value);
    public double c();
    public void b(double value);
    public int d();
    public void a(int value);
    /**
     * This member has a getter only and no setter, so its list cannot be assigned through this
     * interface.
     */
    public io.realm.RealmResults<caldevex.sdk.StoredVisit> e();
}
