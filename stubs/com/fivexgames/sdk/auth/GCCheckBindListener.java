/*
 * Stand-in for the GoCross publisher SDK (com.fivexgames): the bound sign-in ways listener.
 */
package com.fivexgames.sdk.auth;

import com.fivexgames.sdk.Errors;

import java.util.List;

public interface GCCheckBindListener {
    void success(List<String> bindList);

    void failed(Errors error);
}
