/*
 * Stand-in for the GarriMex customer-service SDK's Acknowledgment, handed along with each event.
 */
package net.garrimex.event;

public final class Acknowledgment {
}
