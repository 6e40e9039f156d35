package com.bralazo.sdk.global;


import com.bralazo.SdkTestBase;
import com.bralazo.common.data.LmdServerData;
import com.bralazo.sdk.CSharpPlatformBridge;
import com.bralazo.sdk.Entities;
import com.bralazo.sdk.collection.Collections;
import com.bralazo.sdk.global.bean.BindProvidersData;
import com.bralazo.sdk.global.core.OnFinish;
import com.bralazo.sdk.global.http.Apis;
import com.bralazo.sdk.global.login.email.EmailLoginProvider;
import com.bralazo.sdk.global.login.phone.PhoneBindUser;
import com.bralazo.sdk.global.login.phone.PhoneLoginProvider;
import com.bralazo.sdk.global.login.phone.PhoneUser;
import com.bralazo.sdk.global.login.tourist.TouristLoginProvider;
import com.bralazo.sdk.global.pay.Order;
import com.bralazo.sdk.global.pay.PaymentProvider;
import com.bralazo.sdk.global.user.ProviderUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;


import lmdserver.AccountRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Drives the global SDK through CSharpPlatformBridge and its providers against the test server
 * `server`, which has only visitor (guest) login enabled for app1.
 */
public class GlobalAccountsTest extends SdkTestBase {

    /** Records what an OnFinish received. */
    static class Finished<T> implements OnFinish<T> {
        /**
         * Callbacks may arrive off the test thread while the test polls these fields, so both are
         * volatile; code stays null until onFinish has run.
         */
        volatile Integer code;
        volatile T data;

        @Override
        public void onFinish(int code, String msg, T data) {
            // Data is written before code, so a poller that sees code as non-null also sees the
            // data written with it.
            this.data = data;
            this.code = code;
        }
    }

    private AccountRoutes accounts;
    private PhoneLoginProvider phone;

    @Override
    protected Entities createEntities() {
        // The global SDK's entities as SDKCreateEntities registers them (those in the build).
        Entities entities = new Entities();
        entities.AddEntity(GlobalSDK.getInstance());
        entities.AddEntity(new EmailLoginProvider());
        entities.AddEntity(new PhoneLoginProvider());
        entities.AddEntity(new TouristLoginProvider());
        return entities;
    }

    @Before
    public void initWithVisitorLoginOnly() throws Exception {
        accounts = AccountRoutes.of(server);
        // Visitor is the only social login switched on, so login() goes through the visitor route.
        server.apps.get("app1").put("social_app_switch", new JSONObject().put("guest", true));
        // Drops any saved login so each test starts with no saved account; otherwise login() would
        // reuse one from an earlier test.
        GlobalSDK.getInstance().deleteLoginAuth(activity);
        Result init = new Result();
        CSharpPlatformBridge.Init(true, init);
        await(init::done);
        assertNull(init.error);
        phone = GlobalSDK.GetEntity(PhoneLoginProvider.class);
    }

    private JSONObject login() throws Exception {
        Result login = new Result();
        CSharpPlatformBridge.Login(login);
        await(login::done);
        assertNull(login.error);
        return new JSONObject(login.data);
    }

    /**
     * Completion is signalled by code becoming non-null, since data may legitimately be null.
     */
    private <T> Finished<T> await(Finished<T> finished) throws InterruptedException {
        await(() -> finished.code != null);
        return finished;
    }

    private String sendPhoneCode(String number) throws Exception {
        Finished<LmdServerData> sent = await(call(f -> phone.requestVerifyCode(activity, "86", number, f)));
        assertEquals(Integer.valueOf(0), sent.code);
        // The server records sent codes under "phone:<area> <number>", for example "phone:86
        // 13800000001".
        return accounts.sentCodes.get("phone:86 " + number);
    }

    /**
     * Hands a fresh Finished to the call and returns it unawaited, so the caller chooses when to
     * wait.
     */
    private static <T> Finished<T> call(java.util.function.Consumer<Finished<T>> call) {
        Finished<T> finished = new Finished<>();
        call.accept(finished);
        return finished;
    }

    @Test
    public void visitorLoginReachesLmdAccountAndIsReusedNextTime() throws Exception {
        String uid = login().getString("uid");
        assertEquals(1, accounts.visitors.size());
        String account = accounts.visitors.values().iterator().next();
        // The server maps "<CHANNEL>:<visitor account>" to the SDK uid.
        assertEquals(uid, server.channelUsers.get(AccountRoutes.CHANNEL + ":" + account));

        // The saved account logs in again without a new visitor login.
        assertEquals(uid, login().getString("uid"));
        // Exactly one visitor login across both logins proves the second reused the saved account.
        assertEquals(1, server.calls.stream().filter(c -> c.startsWith("/auth/loginAsVisitor")).count());
    }

    @Test
    public void phoneRegisterThenPasswordLogin() throws Exception {
        String code = sendPhoneCode("13800000001");
        Finished<ProviderUser> registered = await(call(f -> phone.registerAccount(activity, "86", "13800000001", "secret1", code, f)));
        assertEquals(Integer.valueOf(0), registered.code);

        Finished<ProviderUser> loggedIn = await(call(f -> phone.loginAccountByPassword(activity, "86", "13800000001", "secret1", f)));
        assertEquals(Integer.valueOf(0), loggedIn.code);
        String uid = ((PhoneUser) registered.data).getLmdAccountUid();
        assertNotNull(uid);
        assertEquals(uid, ((PhoneUser) loggedIn.data).getLmdAccountUid());
    }

    @Test
    public void wrongVerifyCodeAndWrongPasswordAreRefusedWithServerCode() throws Exception {
        String code = sendPhoneCode("13800000002");
        // Picks a six-digit code that is certain to differ from the one sent.
        String wrong = code.equals("000000") ? "111111" : "000000";
        Finished<ProviderUser> badCode = await(call(f -> phone.registerAccount(activity, "86", "13800000002", "secret1", wrong, f)));
        assertEquals(Integer.valueOf(LmdServerData.ERROR_INVALID_VERIFY_CODE), badCode.code);
        assertNull(badCode.data);

        // With the result discarded there is no assignment target for T, so the type witness is
        // needed for registerAccount to accept the Finished.
        this.<ProviderUser>await(call(f -> phone.registerAccount(activity, "86", "13800000002", "secret1", code, f)));
        Finished<ProviderUser> badPassword = await(call(f -> phone.loginAccountByPassword(activity, "86", "13800000002", "secret2", f)));
        assertEquals(Integer.valueOf(LmdServerData.ERROR_LOGIN_INVALID), badPassword.code);
        assertNull(badPassword.data);
    }

    @Test
    public void bindListShowsBoundPhoneOfLoggedInAccount() throws Exception {
        String uid = login().getString("uid");
        String code = sendPhoneCode("13800000003");
        Finished<LmdServerData> bound = await(call(f -> Apis.bind2PhoneUser(activity, new PhoneBindUser("86", "13800000003", code, null), f)));
        assertEquals(Integer.valueOf(0), bound.code);

        Finished<BindProvidersData> list = await(call(f -> GlobalSDK.getInstance().loadBindProviderList(activity, f)));
        assertEquals(Integer.valueOf(0), list.code);
        assertEquals(uid, list.data.getUserId());
        BindProvidersData.ProviderBindInfo mobile = Collections.find(list.data.getBindInfosList(), i -> "mobile".equals(i.getProvider()));
        BindProvidersData.ProviderBindInfo email = Collections.find(list.data.getBindInfosList(), i -> "email".equals(i.getProvider()));
        assertTrue(mobile.isBind());
        // A bound phone is listed as "<area> <number>".
        assertEquals("86 13800000003", mobile.getId());
        assertFalse(email.isBind());
    }

    @Test
    public void providerOrderIsCreatedForThePrepaidOrder() throws Exception {
        login();
        // No payment provider is registered yet: the prepaid order stays unpaid.
        Result pay = new Result();
        CSharpPlatformBridge.Pay("{\"goodsID\":\"gem_60\",\"goodsNum\":1,\"roleID\":\"r1\"}", pay);
        await(pay::done);
        // With no payment provider registered the pay call fails with 4999, but the prepaid order
        // still exists on the server.
        assertEquals(Integer.valueOf(4999), pay.error);
        // The only order on the server is the one just prepaid.
        String outTradeNo = server.orders.keySet().iterator().next();

        // Only out_trade_no is given; the provider order takes goods and the rest from the
        // server's prepaid order.
        Order lmdOrder = new Order(new JSONObject().put("out_trade_no", outTradeNo));
        Finished<Order> created = await(call(f -> Apis.createProviderOrder(activity, PaymentProvider.MY_CARD, lmdOrder, f)));
        assertEquals(Integer.valueOf(0), created.code);
        assertEquals(outTradeNo, created.data.getOutTradeNo());
        assertEquals("gem_60", created.data.getGoodsId());
        assertNotNull(created.data.getThirdPayMethod().getMyCardAuthCode());
        assertEquals("mycard", server.orders.get(outTradeNo).getString("provider"));
    }
}
