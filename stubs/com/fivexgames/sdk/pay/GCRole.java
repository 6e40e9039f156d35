/*
 * Stand-in for the GoCross publisher SDK (com.fivexgames): the game role payments are made for (the
 * plugin reads it from JSON).
 */
package com.fivexgames.sdk.pay;

public class GCRole {
    public String roleId;
    public String roleName;
    public String serverId;
}
