/*
 * Stand-in for the GoCross publisher SDK (com.fivexgames): the age-check listener.
 */
package com.fivexgames.sdk.auth;

import com.fivexgames.sdk.Errors;

public interface GCNeedAgeVerificationListener {
    void success(boolean need);

    void failed(Errors errors);
}
