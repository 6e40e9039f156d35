/*
 * Stand-in for the GoCross publisher SDK (com.fivexgames): the bind / unbind result listener.
 */
package com.fivexgames.sdk.auth;

import com.fivexgames.sdk.Errors;

public interface GCBindListener {
    void success(String helper);

    void failed(String helper, Errors error);

    void cancel();
}
