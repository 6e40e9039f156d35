/*
 * Stand-in for the GoCross publisher SDK (com.fivexgames): the SDK core: the app id and channel it was
 * configured with, and this device's id (made once per install of the process, kept in memory).
 */
package com.fivexgames.sdk;

import java.util.UUID;

public class GCCore {
    public static final GCCore INSTANCE = new GCCore();

    private String appId;
    private OS channel;
    private String deviceUUID;

    public void configure(String appId, OS channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public synchronized String getDeviceUUID() {
        if (deviceUUID == null) {
            deviceUUID = UUID.randomUUID().toString();
        }
        return deviceUUID;
    }
}
