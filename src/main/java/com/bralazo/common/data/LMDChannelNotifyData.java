/*
 * Mutable holder that pairs an integer error code with its message.
 */
package com.bralazo.common.data;

public class LMDChannelNotifyData {
    /**
     * 错误码
     */
    public int code;
    /**
     * 错误信息
     */
    public String msg;
}
