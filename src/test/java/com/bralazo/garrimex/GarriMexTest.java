package com.bralazo.garrimex;

import com.bralazo.global.IntegrationTestBase;
import com.bralazo.sdk.CSharpPlatformBridge;

import net.garrimex.init.GarriMexSupport;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GarriMexTest extends IntegrationTestBase {

    @Test
    public void openWithUserLogsInAndPassesTheUserOnAgainOnChange() throws Exception {
        initApp();
        CSharpPlatformBridge.OpenGarriMex("{\"userID\":\"u7\",\"userName\":\"Ann\",\"serverID\":\"s1\",\"userTag\":\"vip\"}");
        await(() -> GarriMexSupport.shown.size() == 1);
        // userTag arrives as tags, custom is "{}" when none is given, and the entrance is E001
        // though the call names none.
        assertEquals("entrance=E001 user=u7 name=Ann server=s1 tags=vip custom={}", GarriMexSupport.shown.get(0));

        // Another player on this device: GarriMex logs out and in with the new id.
        CSharpPlatformBridge.OpenGarriMex("{\"userID\":\"u8\",\"userName\":\"Bob\",\"serverID\":\"s1\"}");
        await(() -> GarriMexSupport.shown.size() == 2);
        assertTrue(GarriMexSupport.shown.get(1).startsWith("entrance=E001 user=u8 name=Bob"));
    }

    @Test
    public void panelStaysClosedWhenGarriMexFailedToInitialize() throws Exception {
        String appId = Config.appID;
        // An empty appID makes that service's init fail; finally restores it, since Config is
        // static and later tests share it.
        Config.appID = "";
        try {
            initApp();
            CSharpPlatformBridge.OpenGarriMex("{\"userID\":\"0\"}");
            // Idles the main looper once, so a panel shown late would already be on the list.
            await(() -> true);
            assertTrue(GarriMexSupport.shown.isEmpty());
        } finally {
            Config.appID = appId;
        }
    }
}
