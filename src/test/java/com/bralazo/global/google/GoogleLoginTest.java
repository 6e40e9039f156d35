package com.bralazo.global.google;

import com.bralazo.global.IntegrationTestBase;
import com.bralazo.sdk.CSharpPlatformBridge;
import com.google.android.play.core.review.ReviewManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;


import lmdserver.AccountRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GoogleLoginTest extends IntegrationTestBase {
    /**
     * The request code that loginWith and answer use to deliver the Google sign-in result.
     */
    private static final int SIGN_IN = 55555;

    @Test
    public void loginSignsInWithTheGoogleAccountOfTheConfiguredClient() throws Exception {
        initApp();
        AccountRoutes.Account account = account(loginWith("google", SIGN_IN));
        // The provider id is expected to start with the configured client's id.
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
    public void switchUserFromTheGameEndsInTheGoogleAccount() throws Exception {
        initApp();
        Result login = loginWith("tourist", 0);
        // The login goes on after the game's callback: its user change closes the login select.
        await(() -> ShadowLog.getLogsForTag("LMDSDK").stream().anyMatch(l -> l.msg.startsWith("Try dismiss select login dialog")));
        CSharpPlatformBridge.SwitchUser();
        // Waits for the select dialog that SwitchUser opens before a channel is chosen.
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        choose("google");
        answer(SIGN_IN);
        await(() -> login.switched != null);
        AccountRoutes.Account google = AccountRoutes.of(server).accounts.values().stream()
                .filter(a -> a.providers.containsKey("google")).findFirst().get();
        // The switch callback carries the uid the server maps to the Google account's channel
        // user.
        assertEquals(server.channelUsers.get(AccountRoutes.CHANNEL + ":" + google.uid), new JSONObject(login.switched).getString("uid"));
    }

    @Test
    public void storeReviewShowsThePlayReviewFlow() throws Exception {
        initApp();
        // shownReviews outlives each test; it is cleared so that an earlier review cannot satisfy
        // the wait.
        ReviewManager.shownReviews.clear();
        CSharpPlatformBridge.StoreReview();
        await(() -> !ReviewManager.shownReviews.isEmpty());
        assertEquals(activity.getPackageName(), ReviewManager.shownReviews.get(0));
    }
}
