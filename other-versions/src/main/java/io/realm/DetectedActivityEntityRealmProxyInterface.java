/*
 * Getter and setter pairs, one per field, named realmGet$ or realmSet$ followed by the field.
 * confidence is a primitive int and cannot be null; id, detectedActivity and timestamp can.
 */
package io.realm;

import java.util.Date;

/**
 * Accessor contract with string, int and date members.
 */
public interface DetectedActivityEntityRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$detectedActivity();
    public void realmSet$detectedActivity(String value);
    public int realmGet$confidence();
    public void realmSet$confidence(int value);
    public Date realmGet$timestamp();
    public void realmSet$timestamp(Date value);
}
