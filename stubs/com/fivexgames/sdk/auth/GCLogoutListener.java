/*
 * Stand-in for the GoCross publisher SDK (com.fivexgames): the logout result listener.
 */
package com.fivexgames.sdk.auth;

import com.fivexgames.sdk.Errors;

public interface GCLogoutListener {
    void success();

    void failed(Errors error);
}
