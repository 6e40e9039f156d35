/*
 * Stand-in for the GoCross publisher SDK (com.fivexgames): the login result listener.
 */
package com.fivexgames.sdk.auth;

import com.fivexgames.sdk.Errors;

public interface GCLoginListener {
    void success(Token token, String helper);

    void failed(Errors error);

    void cancel();
}
