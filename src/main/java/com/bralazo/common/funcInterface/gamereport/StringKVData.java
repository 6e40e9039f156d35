/*
 * One string key-value pair, used as the input to SetSuperProperties.
 */
package com.bralazo.common.funcInterface.gamereport;

public class StringKVData {
    public String key;
    public String value;
}
