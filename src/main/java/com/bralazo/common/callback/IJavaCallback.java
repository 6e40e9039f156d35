/*
 * Java-side callback: Finish on success, or Error with both a code and a message.
 */
package com.bralazo.common.callback;

public interface IJavaCallback {
    public void Finish();

    public void Error(int code, String msg);
}
