/*
 * Getter and setter pairs for a waypoint's id, latitude, longitude and int accuracyCode, plus a
 * read-only set of StoredVisit objects.
 */
package io.realm;

import caldevex.sdk.StoredVisit;

/**
 * Accessor contract with string, double and int members, plus one list.
 */
public interface StoredWaypointRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public int realmGet$accuracyCode();
    public void realmSet$accuracyCode(int value);
    /**
     * This member has a getter only and no setter, so its list cannot be assigned through this
     * interface.
     */
    public io.realm.RealmResults<caldevex.sdk.StoredVisit> realmGet$visits();
}
