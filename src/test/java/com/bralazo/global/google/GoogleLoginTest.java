package com.bralazo.global.google;

import com.bralazo.global.IntegrationTestBase;
import com.bralazo.sdk.CSharpPlatformBridge;
import com.google.android.play.core.review.ReviewManager;

import org.junit.Test;


import lmdserver.AccountRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GoogleLoginTest extends IntegrationTestBase {
    private static final int SIGN_IN = 55555;

    @Test
    public void loginSignsInWithTheGoogleAccountOfTheConfiguredClient() throws Exception {
        initApp();
        AccountRoutes.Account account = account(loginWith("google", SIGN_IN));
        assertTrue(account.providers.get("google").startsWith("google.client-1."));
    }

    @Test
    public void cancelledSignInReaches3001() throws Exception {
        assertCancelledLoginReaches3001("google", SIGN_IN);
    }

    @Test
    public void bindAddsGoogleToTheVisitorAccount() throws Exception {
        assertBindAddsToVisitorAccount("google", SIGN_IN);
    }

    @Test
    public void storeReviewShowsThePlayReviewFlow() throws Exception {
        initApp();
        ReviewManager.shownReviews.clear();
        CSharpPlatformBridge.StoreReview();
        await(() -> !ReviewManager.shownReviews.isEmpty());
        assertEquals(activity.getPackageName(), ReviewManager.shownReviews.get(0));
    }
}
