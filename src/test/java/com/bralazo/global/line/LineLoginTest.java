package com.bralazo.global.line;

import android.app.Activity;
import android.content.Intent;

import com.bralazo.global.IntegrationTestBase;
import com.bralazo.sdk.CSharpPlatformBridge;

import org.junit.Test;


import lmdserver.AccountRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LineLoginTest extends IntegrationTestBase {
    /**
     * Request code the LINE login screen is answered with.
     */
    private static final int LINE_LOGIN = 6756;

    @Test
    public void loginSignsInWithTheLineUserOfTheConfiguredChannel() throws Exception {
        initApp();
        AccountRoutes.Account account = account(loginWith("line", LINE_LOGIN));
        // The stored id carries the configured channel, line-1, before the LINE user id.
        assertTrue(account.providers.get("line").startsWith("line.line-1.U"));
    }

    @Test
    public void cancelledLoginReaches3001() throws Exception {
        assertCancelledLoginReaches3001("line", LINE_LOGIN);
    }

    @Test
    public void loginAnswerWithoutUserFailsWith3999() throws Exception {
        initApp();
        Result login = new Result();
        CSharpPlatformBridge.Login(login);
        // Lets queued main-thread work run so the provider choice is up before choose.
        await(() -> true);
        choose("line");
        // An OK result whose intent holds no user: login fails with 3999, not the 3001 of a
        // cancel.
        answer(LINE_LOGIN, Activity.RESULT_OK, new Intent());
        await(login::done);
        assertEquals(Integer.valueOf(3999), login.error);
    }

    @Test
    public void bindAddsLineToTheVisitorAccount() throws Exception {
        assertBindAddsToVisitorAccount("line", LINE_LOGIN);
    }
}
