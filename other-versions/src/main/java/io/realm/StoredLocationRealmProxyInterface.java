/*
 * Getter and setter pairs for a stored position: its id, latitude, longitude, altitude, horizontal
 * and vertical accuracy, bearing, speed and timestamp.
 */
package io.realm;

import java.util.Date;

/**
 * One string, seven double and one date accessor.
 */
public interface StoredLocationRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    /**
     * The seven double members are primitives, so they cannot be null; only id and timestamp can.
     */
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public double realmGet$altitude();
    public void realmSet$altitude(double value);
    public double realmGet$horizontalAccuracy();
    public void realmSet$horizontalAccuracy(double value);
    public double realmGet$verticalAccuracy();
    public void realmSet$verticalAccuracy(double value);
    public double realmGet$bearing();
    public void realmSet$bearing(double value);
    public double realmGet$speed();
    public void realmSet$speed(double value);
    public Date realmGet$timestamp();
    public void realmSet$timestamp(Date value);
}
