package com.bralazo.global.facebook;

import com.bralazo.global.IntegrationTestBase;
import com.bralazo.sdk.CSharpPlatformBridge;
import com.facebook.FacebookActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;


import lmdserver.AccountRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Provider login, cancel and bind go through the shared flows of the base class, keyed by the
 * provider name and the request code its result arrives under.
 */
public class FacebookTest extends IntegrationTestBase {

    @Test
    public void loginSignsInWithTheFacebookAccount() throws Exception {
        initApp();
        AccountRoutes.Account account = account(loginWith("facebook", FacebookActivity.REQUEST_LOGIN));
        assertNotNull(account);
        // The Facebook id is stored with an "fb." prefix, so a login through another provider
        // would fail this check.
        assertTrue(account.providers.get("facebook").startsWith("fb."));
    }

    @Test
    public void cancelledLoginReaches3001() throws Exception {
        assertCancelledLoginReaches3001("facebook", FacebookActivity.REQUEST_LOGIN);
    }

    @Test
    public void bindAddsFacebookToTheVisitorAccount() throws Exception {
        assertBindAddsToVisitorAccount("facebook", FacebookActivity.REQUEST_LOGIN);
    }

    @Test
    public void shareLinkPostsAndShareItemsListFacebook() throws Exception {
        initApp();
        // Only the first share item is checked, so Facebook must come first in the list.
        JSONObject item = new JSONArray(CSharpPlatformBridge.GetShareItems()).getJSONObject(0);
        assertEquals("Facebook", item.getString("platform"));

        // Each share has its own Result, so the cancelled share's callback cannot be mistaken for
        // the finished one's.
        Result shared = new Result();
        CSharpPlatformBridge.Share("{\"platform\":\"Facebook\",\"type\":4,\"link\":\"https://example.com/event\"}", shared);
        answer(FacebookActivity.REQUEST_SHARE);
        await(shared::done);
        assertTrue(shared.finished);

        Result cancelled = new Result();
        CSharpPlatformBridge.Share("{\"platform\":\"Facebook\",\"type\":4,\"link\":\"https://example.com/event\"}", cancelled);
        cancel(FacebookActivity.REQUEST_SHARE);
        await(cancelled::done);
        // A cancelled share reports -1 as its error.
        assertEquals(Integer.valueOf(-1), cancelled.error);
    }

    @Test
    public void shareOfAMissingImageIsRefused() throws Exception {
        initApp();
        Result shared = new Result();
        // The image path names no file. No share result is answered, so the refusal comes without
        // the share screen.
        CSharpPlatformBridge.Share("{\"platform\":\"Facebook\",\"type\":1,\"imagePath\":\"/no/such.png\"}", shared);
        await(shared::done);
        assertEquals(Integer.valueOf(-1), shared.error);
    }
}
