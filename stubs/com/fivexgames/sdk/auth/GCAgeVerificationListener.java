/*
 * Stand-in for the GoCross publisher SDK (com.fivexgames): the age-update listener.
 */
package com.fivexgames.sdk.auth;

import com.fivexgames.sdk.Errors;

public interface GCAgeVerificationListener {
    void success();

    void failed(Errors errors);
}
