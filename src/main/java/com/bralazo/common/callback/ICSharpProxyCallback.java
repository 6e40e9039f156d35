/*
 * Callback without a result: Finish on success, or Error carrying only an int code.
 */
package com.bralazo.common.callback;

public interface ICSharpProxyCallback {
    void Finish();

    void Error(int code);
}
