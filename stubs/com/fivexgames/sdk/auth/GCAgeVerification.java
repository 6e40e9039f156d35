/*
 * Stand-in for the GoCross publisher SDK (com.fivexgames): age verification of the signed-in account:
 * needed until an age type was given.
 */
package com.fivexgames.sdk.auth;

import com.fivexgames.sdk.Errors;
import com.fivexgames.sdk.GCError;

public class GCAgeVerification {
    public static final GCAgeVerification INSTANCE = new GCAgeVerification();

    public void needAgeType(GCNeedAgeVerificationListener listener) {
        if (!GCAuth.INSTANCE.signedIn()) {
            listener.failed(GCAuth.notSignedIn());
        } else {
            listener.success(GCAuth.INSTANCE.ageType == null);
        }
    }

    public void updateAgeType(int ageType, GCAgeVerificationListener listener) {
        if (!GCAuth.INSTANCE.signedIn()) {
            listener.failed(GCAuth.notSignedIn());
        } else if (ageType < 0) {
            listener.failed(new Errors(GCError.Unknown, "invalid age type " + ageType, 400L));
        } else {
            GCAuth.INSTANCE.ageType = ageType;
            listener.success();
        }
    }
}
