/*
 * Stand-in for the Adjust SDK's attribution: where the install came from.
 */
package com.adjust.sdk;

public class AdjustAttribution {
    public String network;
    public String adgroup;
    public String creative;

    @Override
    public String toString() {
        return "network=" + network + " adgroup=" + adgroup + " creative=" + creative;
    }
}
