/*
 * Plain data holder with server id, user id, user name and user tag strings.
 */
package com.bralazo.common.funcInterface.garrimex;

public class GarriMexData {
    public String serverID;
    public String userID;
    public String userName;
    public String userTag;
}
