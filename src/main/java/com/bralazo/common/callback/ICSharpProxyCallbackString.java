/*
 * Callback whose success carries a String, such as JSON, and whose failure carries only an int.
 */
package com.bralazo.common.callback;

public interface ICSharpProxyCallbackString {
    void Finish(String data);
    void Error(int error);
}
