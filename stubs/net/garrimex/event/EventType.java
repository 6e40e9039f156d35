/*
 * Stand-in for the GarriMex customer-service SDK's event types.
 */
package net.garrimex.event;

public enum EventType {
    INITIALIZATION,
    USER_LOGIN
}
