package com.bralazo.global;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.BillingClient;
import com.bralazo.GameTestBase;
import com.bralazo.global.jielan2.LoginSelectDialog;
import com.bralazo.global.jielan2.PaymentProviderSelectDialog;
import com.bralazo.sdk.CSharpPlatformBridge;
import com.bralazo.sdk.collection.Collections;
import com.bralazo.sdk.global.core.IUiElement;
import com.bralazo.sdk.global.login.LoginProvider;
import com.bralazo.sdk.global.pay.PaymentProvider;
import com.bralazo.sdk.global.ui.JieLan2.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import net.garrimex.init.GarriMexSupport;

import tw.com.mycard.paymentsdk.MyCardSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collection;

import lmdserver.AccountRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as it runs (fresh entities each test, see GameTestBase) with the outside stand-ins reset,
 * a server app config that turns the outside services on, and helpers that answer the
 * outside screens the way the framework hands their results back.
 */
public abstract class IntegrationTestBase extends GameTestBase {

    @Override
    @SuppressWarnings("unchecked")
    protected Activity launch() {
        // Static state in the outside libraries is cleared before super.launch builds the app, so
        // nothing from an earlier test counts.
        try {
            set(Adjust.class, null, "config", null);
            set(Adjust.class, null, "sessionStarted", false);
            set(Adjust.class, null, "forgotten", false);
            ((Collection<?>) get(BillingClient.class, null, "ownedPurchases")).clear();
            ((Collection<?>) get(BillingClient.class, null, "queuedPurchases")).clear();
            set(MyCardSDK.class, null, "nextPaymentApproved", false);
        } catch (Exception e) {
            // A renamed field fails the test at setup.
            throw new IllegalStateException(e);
        }
        Adjust.tracked.clear();
        FirebaseAnalytics.loggedEvents.clear();
        GarriMexSupport.shown.clear();
        return super.launch();
    }

    /** The app config the server hands out: the social switches and Adjust's event tokens. */
    protected JSONObject configureApp() throws Exception {
        // The entry startApp added for "app1", changed in place so the server's later answers
        // carry these settings.
        JSONObject app = server.apps.get("app1");
        // Every social switch is on, so every login provider and payment is offered.
        app.put("social_app_switch", new JSONObject().put("guest", true).put("is_enable_facebook_login", true)
                .put("is_enable_google_login", true).put("is_enable_line_login", true).put("is_enable_share", true)
                .put("is_enable_pay", true));
        app.put("google_client_id", "client-1").put("line_client_id", "line-1");
        // Event names mapped to Adjust tokens; AdjustReportTest relies on these three.
        app.put("adjust_events", new JSONArray()
                .put(new JSONObject().put("name", "Level_Up").put("token", "tk_level"))
                .put(new JSONObject().put("name", "complete_registration").put("token", "tk_reg"))
                .put(new JSONObject().put("name", "purchase").put("token", "tk_buy")));
        return app;
    }

    protected Result initApp() throws Exception {
        // Runs before init, so init gets this config.
        configureApp();
        Result result = init();
        // An init that reports any error fails here.
        assertNull(result.error);
        return result;
    }

    /** The outside screen the game activity started for a result, run to its end. */
    protected Activity runScreen(int requestCode) throws InterruptedException {
        // Waits until the game activity has started a screen for a result.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // Taking the entry consumes it, so the next runScreen sees the next start.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no screen started", started);
        assertEquals(requestCode, started.requestCode);
        // The screen's class is read from the intent's component, so the intent has to name it.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(classOf(started.intent), started.intent).setup();
        // Kept so the result goes back under the same intent the game activity sent.
        lastStarted = started.intent;
        return screen.get();
    }

    /**
     * Only the latest screen: calling runScreen twice before handBack answers the second one.
     */
    private Intent lastStarted;

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the screen's own result back to the game activity. */
    protected void answer(int requestCode) throws InterruptedException {
        handBack(runScreen(requestCode));
    }

    /** Hands the result of the screen last run back to the game activity. */
    protected void handBack(Activity screen) throws InterruptedException {
        shadowOf(activity).receiveResult(lastStarted, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Idles the main looper once, so the game activity handles the result before the caller
        // goes on.
        await(() -> true);
    }

    /** The user backs out of the screen: RESULT_CANCELED without data. */
    protected void cancel(int requestCode) throws InterruptedException {
        answer(requestCode, Activity.RESULT_CANCELED, null);
    }

    /** Runs the screen but hands back the given result in place of its own. */
    protected void answer(int requestCode, int resultCode, Intent data) throws InterruptedException {
        runScreen(requestCode);
        // The screen is still run, so it is created, but its own result is ignored.
        shadowOf(activity).receiveResult(lastStarted, resultCode, data);
        await(() -> true);
    }

    /**
     * Login through the login dialog's choice of a provider, ending with the platform sign-in;
     * requestCode 0: the provider opens no outside screen.
     */
    protected Result loginWith(String provider, int requestCode) throws Exception {
        Result login = new Result();
        CSharpPlatformBridge.Login(login);
        // Lets the login dialog show before a provider is chosen.
        await(() -> true);
        choose(provider);
        // requestCode 0: there is no outside screen to answer.
        if (requestCode != 0) answer(requestCode);
        await(login::done);
        return login;
    }

    /**
     * Chooses the provider in the login select dialog on screen, as a tap on its item does
     * (performSelect, then dismiss).
     */
    protected void choose(String provider) throws InterruptedException {
        // The latest dialog has to be the login select dialog; any other type throws
        // ClassCastException.
        LoginSelectDialog dialog = (LoginSelectDialog) ShadowDialog.getLatestDialog();
        IUiElement item = Collections.find(dialog.getOptions().getProviders(),
                p -> provider.equals(((LoginProvider) p).getProvider()));
        assertNotNull("no item " + provider, item);
        // The same order as a tap: select first, then dismiss.
        dialog.performSelect(item, false);
        dialog.dismiss();
        await(() -> true);
    }

    /** Pays for gem_60 with the provider chosen in the payment select dialog. */
    protected Result pay(String provider) throws InterruptedException {
        Result pay = new Result();
        CSharpPlatformBridge.Pay("{\"goodsID\":\"gem_60\",\"goodsNum\":1,\"roleID\":\"r1\"}", pay);
        // The dialog shows only after the server's prepay answer, hence the wait.
        await(() -> ShadowDialog.getLatestDialog() instanceof PaymentProviderSelectDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The goods as the server's prepay answer names them.
        assertEquals("Item: 60 Gems", ((TextView) dialog.findViewById(R.id.lmd_jielan2_paymentSelectDialog_goodsNameTV)).getText().toString());
        // Price 30 and currencySymbol "NT$" from startApp give "NT$30.00".
        assertEquals("NT$30.00", ((TextView) dialog.findViewById(R.id.lmd_jielan2_paymentSelectDialog_priceTV)).getText().toString());
        ViewGroup payments = dialog.findViewById(R.id.lmd_jielan2_paymentSelectDialog_paymentsPSVG);
        for (int i = 0; i < payments.getChildCount(); i++) {
            // Each payment view's tag is its PaymentProvider; when no provider matches, no option
            // is clicked.
            if (provider.equals(((PaymentProvider) payments.getChildAt(i).getTag()).getProvider())) payments.getChildAt(i).performClick();
        }
        dialog.findViewById(R.id.lmd_jielan2_paymentSelectDialog_launchPaymentTV).performClick();
        // The dialog's clicks are debounced: the tap acts 400 ms later.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // Returned before the payment ends; callers wait on the Result.
        return pay;
    }

    /** The platform account (AccountRoutes) of a logged-in game user. */
    protected AccountRoutes.Account account(Result login) throws Exception {
        assertNull(login.error);
        // The login data carries the game uid as JSON.
        String uid = new JSONObject(login.data).getString("uid");
        AccountRoutes accounts = AccountRoutes.of(server);
        // Finds the account whose channel user, keyed by CHANNEL plus ":" plus its uid, is this
        // uid; null if none matches.
        return accounts.accounts.values().stream()
                .filter(a -> uid.equals(server.channelUsers.get(AccountRoutes.CHANNEL + ":" + a.uid))).findFirst().orElse(null);
    }

    /**
     * Pass a null target for a static field.
     */
    protected static Object get(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    protected static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** A visitor binds the provider (its outside screen answers): the account holds it after. */
    protected void assertBindAddsToVisitorAccount(String provider, int requestCode) throws Exception {
        initApp();
        AccountRoutes.Account account = account(loginWith("tourist", 0));
        // -100 marks that no answer has come yet.
        java.util.concurrent.atomic.AtomicInteger code = new java.util.concurrent.atomic.AtomicInteger(-100);
        com.bralazo.sdk.global.GlobalSDK.getInstance().bindProvider(activity, provider, (c, msg, data) -> code.set(c));
        await(() -> true);
        answer(requestCode);
        await(() -> code.get() != -100);
        // 0 is success.
        assertEquals(0, code.get());
        // The same account object read before the bind, so the provider the bind added shows in
        // it.
        org.junit.Assert.assertTrue(account.providers.containsKey(provider));
    }

    /** The user backs out of the provider's outside screen: the login ends with 3001. */
    protected void assertCancelledLoginReaches3001(String provider, int requestCode) throws Exception {
        initApp();
        Result login = new Result();
        CSharpPlatformBridge.Login(login);
        await(() -> true);
        choose(provider);
        // RESULT_CANCELED without data, as when the user backs out.
        cancel(requestCode);
        await(login::done);
        // Integer.valueOf, because error is an Integer and the comparison is between objects.
        assertEquals(Integer.valueOf(3001), login.error);
    }
}
