package com.bralazo.adjust;

import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.bralazo.global.IntegrationTestBase;
import com.bralazo.sdk.CSharpPlatformBridge;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import net.garrimex.init.GarriMexSupport;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AdjustReportTest extends IntegrationTestBase {

    private boolean tracked(String line) {
        // Prefix match, so a check can leave out the details at the end of a line.
        return Adjust.tracked.stream().anyMatch(l -> l.startsWith(line));
    }

    private Object[] firebaseEvent(String name) {
        // The first event with that name, or null; callers that index the result then fail with a
        // NullPointerException.
        return FirebaseAnalytics.loggedEvents.stream().filter(e -> name.equals(e[0])).findFirst().orElse(null);
    }

    @Test
    public void initRunsEveryInitProvider() throws Exception {
        initApp();
        // The session line comes last, so the init lines are in place once it appears.
        await(() -> tracked("session"));
        assertTrue(tracked("initSdk " + Config.appToken + " production"));
        assertTrue(server.calls.stream().anyMatch(c -> c.startsWith("/adjust/events")));
        // The server lists "Level_Up", so the lookup by "level_up" shows that names match without
        // regard to case.
        assertEquals("tk_level", AdjustToken.GetToken("level_up"));
        assertFalse(FirebaseApp.getApps(activity).isEmpty());
        // GarriMex answered its INITIALIZATION event, so its panel opens.
        CSharpPlatformBridge.OpenGarriMex("{}");
        await(() -> !GarriMexSupport.shown.isEmpty());
    }

    @Test
    public void trackEventReachesAdjustWithItsTokenAndFirebase() throws Exception {
        initApp();
        // jsonData is a JSON string inside the JSON, hence the double escaping; {"lv":5} reaches
        // Adjust as {lv=5}.
        CSharpPlatformBridge.TrackEvent("{\"eventName\":\"Level_Up\",\"jsonData\":\"{\\\"lv\\\":5}\"}");
        await(() -> tracked("event tk_level"));
        assertTrue(tracked("event tk_level {lv=5}"));
        Object[] event = firebaseEvent("Level_Up");
        // Compared as text, so the check holds whether the bundle stores 5 as a number or as a
        // string.
        assertEquals("5", String.valueOf(((Bundle) event[1]).get("lv")));

        // An event without a token from the server only reaches Firebase.
        int before = Adjust.tracked.size();
        CSharpPlatformBridge.TrackEvent("{\"eventName\":\"open_shop\",\"jsonData\":\"{}\"}");
        await(() -> firebaseEvent("open_shop") != null);
        assertEquals(before, Adjust.tracked.size());
    }

    @Test
    public void registerAndPurchaseReportsReachAdjustAndFirebase() throws Exception {
        initApp();
        // Reported under complete_registration, whose token configureApp sets to tk_reg.
        CSharpPlatformBridge.TrackRegister("u1");
        await(() -> tracked("event tk_reg"));

        CSharpPlatformBridge.TrackEvent("{\"eventName\":\"purchase\",\"jsonData\":\"{\\\"orderid\\\":\\\"T9\\\","
                + "\\\"product_name\\\":\\\"gem_60\\\",\\\"revenue\\\":\\\"6.0\\\"}\"}");
        await(() -> tracked("event tk_buy"));
        // The revenue arrives as the string "6.0" and is reported with the currency CNY, which
        // jsonData does not carry.
        assertTrue(Adjust.tracked.stream().anyMatch(l -> l.contains("revenue=6.0 CNY order=T9 product=gem_60")));
        Bundle purchase = (Bundle) firebaseEvent(FirebaseAnalytics.Event.PURCHASE)[1];
        assertEquals("T9", purchase.getString(FirebaseAnalytics.Param.TRANSACTION_ID));
        assertEquals(6.0, purchase.getDouble(FirebaseAnalytics.Param.VALUE), 0.001);
        // "items" holds one bundle per product bought.
        ArrayList<Bundle> items = purchase.getParcelableArrayList("items");
        assertEquals("gem_60", items.get(0).getString(FirebaseAnalytics.Param.ITEM_ID));

        // A purchase without a revenue reaches no purchase report, and the call returns.
        CSharpPlatformBridge.TrackEvent("{\"eventName\":\"purchase\",\"jsonData\":\"{\\\"orderid\\\":\\\"T10\\\"}\"}");
        // Checked without an await: the report for T10 would already have been made while
        // TrackEvent ran.
        assertFalse(Adjust.tracked.stream().anyMatch(l -> l.contains("order=T10")));
    }
}
