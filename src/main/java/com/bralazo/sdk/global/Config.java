/*
 * Holds a mutable, globally shared channel name with a default value.
 */
package com.bralazo.sdk.global;

/**
 * <功能描述>内部配置类
 */
public final class Config {

    public static String CHANNEL = "mycard";

}
