package com.bralazo.global.jielan2;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bralazo.sdk.CSharpPlatformBridge;
import com.bralazo.sdk.global.ui.JieLan2.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginDialogsTest extends DialogTestBase {

    /**
     * Starts the login and returns at once; the test drives the dialogs and awaits the callback.
     */
    private Result login() throws Exception {
        assertNull(init().error);
        Result login = new Result();
        CSharpPlatformBridge.Login(login);
        return login;
    }

    /** Logs in from the select dialog's bottom row item of the name. */
    private Result loginWith(int name) throws Exception {
        Result login = login();
        Dialog select = awaitDialog(LoginSelectDialog.class);
        tap(item(view(select, R.id.lmd_jielan2_loginSelectDialog_bottomItemsLL), str(name)));
        return login;
    }

    /**
     * The uid the server maps to the account as its channel user.
     */
    private String uidOf(String account) {
        return server.channelUsers.get(lmdserver.AccountRoutes.CHANNEL + ":" + account);
    }

    @Test
    public void selectDialogShowsProvidersAndVisitorLogsIn() throws Exception {
        Result login = login();
        Dialog select = awaitDialog(LoginSelectDialog.class);
        ViewGroup providers = view(select, R.id.lmd_jielan2_loginSelectDialog_providersLL);
        ViewGroup bottom = view(select, R.id.lmd_jielan2_loginSelectDialog_bottomItemsLL);
        // Third-party providers in the list, the SDK's own accounts in the bottom row.
        assertEquals(3, providers.getChildCount());
        item(providers, str(R.string.lmd_jielan2_facebookLogin));
        item(providers, str(R.string.lmd_jielan2_googleLogin));
        assertEquals(3, bottom.getChildCount());
        item(bottom, str(R.string.lmd_jielan2_emailLogin));
        item(bottom, str(R.string.lmd_jielan2_phoneLogin));

        tap(item(bottom, str(R.string.lmd_jielan2_touristLogin)));
        await(login::done);
        assertFalse(select.isShowing());
        JSONObject data = new JSONObject(login.data);
        assertEquals(uidOf(accounts.visitors.values().iterator().next()), data.getString("uid"));
        assertNotNull(data.getString("token"));
    }

    @Test
    public void phoneRegisterWithNationCodeThenPasswordLogin() throws Exception {
        // Two codes, so the popup must list two items and the choice must be visible.
        app().put("nation_codes", new JSONArray().put(new JSONObject().put("nation", "CN").put("code", "86"))
                .put(new JSONObject().put("nation", "TW").put("code", "886")));
        Result login = loginWith(R.string.lmd_jielan2_phoneLogin);
        Dialog phone = awaitDialog(PhoneLoginDialog.class);
        assertTrue(view(phone, R.id.lmd_jielan2_phoneLoginDialogDefault).isShown());
        // An empty number is refused locally, so the toast is read without waiting.
        click(phone, R.id.lmd_jielan2_phoneLoginDialogDefault_loginTV);
        assertEquals(str(R.string.lmd_jielan2_phoneNumberInvalid), toast());

        click(phone, R.id.lmd_jielan2_phoneLoginDialogDefault_registerTV);
        assertFalse(view(phone, R.id.lmd_jielan2_phoneLoginDialogDefault).isShown());
        // The nation code popup lists the configured codes; the choice shows on the page.
        click(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_nationCodesLL);
        // The list is taken as the grandparent of a code text, which assumes each item holds its
        // code text one level down.
        ViewGroup codes = (ViewGroup) ((ViewGroup) popup().findViewById(R.id.lmd_jielan2_nationCodeItem_codeTV).getParent().getParent());
        assertEquals(2, codes.getChildCount());
        // "886" cannot match the "86" item, since matching is by containment of the searched text.
        tap(item(codes, "886"));
        View register = view(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_nationCodesLL);
        assertEquals("886", ((android.widget.TextView) register.findViewById(R.id.lmd_jielan2_nationCodeItem_codeTV)).getText().toString());

        type(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_phoneET, "912345678");
        click(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_requestVerifyCodeTV);
        await(() -> accounts.sentCodes.containsKey("phone:886 912345678"));
        String code = accounts.sentCodes.get("phone:886 912345678");
        await(() -> str(R.string.lmd_jielan2_verifySentSucceed).equals(toast()));
        // The request button counts down and takes no taps meanwhile.
        View request = view(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_requestVerifyCodeTV);
        // The countdown starts at 60 s and drops one second per tick, so one idle second gives
        // "(59s)".
        await(() -> text(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_requestVerifyCodeTV).equals(str(R.string.lmd_jielan2_sent) + "(60s)"));
        assertFalse(request.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(str(R.string.lmd_jielan2_sent) + "(59s)", text(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_requestVerifyCodeTV));

        type(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_passwordET, "secret1");
        type(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_passwordConfirmET, "secret2");
        click(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_registerTV);
        assertEquals(str(R.string.lmd_jielan2_passwordAgainNotMatch), toast());
        type(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_passwordConfirmET, "secret1");
        // Any code but the sent one: "111111" if "000000" was sent, else "000000".
        type(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_verifyCodeET, code.equals("000000") ? "111111" : "000000");
        click(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_registerTV);
        // The server's refusal is told through its error text.
        await(() -> str(R.string.lmd_jielan2_verifyCode).equals(toast()));
        // A refused register stores no phone.
        assertTrue(accounts.phones.isEmpty());

        type(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_verifyCodeET, code);
        click(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_registerTV);
        // A successful register returns to the default page; the login there is done with the
        // password.
        await(() -> view(phone, R.id.lmd_jielan2_phoneLoginDialogDefault).isShown());
        String account = accounts.phones.get("886 912345678");
        assertNotNull(account);

        type(phone, R.id.lmd_jielan2_phoneLoginDialogDefault_phoneET, "912345678");
        type(phone, R.id.lmd_jielan2_phoneLoginDialogDefault_passwordET, "secret1");
        click(phone, R.id.lmd_jielan2_phoneLoginDialogDefault_loginTV);
        await(login::done);
        assertEquals(uidOf(account), new JSONObject(login.data).getString("uid"));
        assertFalse(phone.isShowing());
    }

    /** The captcha dialog's page answers through its CaptchaObj interface, as its script would. */
    private void solveCaptcha() throws Exception {
        Dialog captcha = shown();
        // The shown dialog is a subclass, so its superclass name is compared.
        assertEquals("TencentCaptchaDialog", captcha.getClass().getSuperclass().getSimpleName());
        ViewGroup container = view(captcha, R.id.ug_layout_tencent_captcha_container);
        // The captcha page is the container's first child.
        Object page = shadowOf((android.webkit.WebView) container.getChildAt(0)).getJavascriptInterface("CaptchaObj");
        java.lang.reflect.Method event = page.getClass().getMethod("captchaEvent", String.class);
        // Lets the call go through even when the interface class is not public.
        event.setAccessible(true);
        event.invoke(page, "{\"ticket\":\"t1\",\"randstr\":\"r1\"}");
        idle();
        assertFalse(captcha.isShowing());
    }

    @Test
    public void phoneForgetPasswordAndVerifyCodeLoginPassTheCaptcha() throws Exception {
        app().put("nation_codes", new JSONArray().put(new JSONObject().put("nation", "CN").put("code", "86")));
        JSONObject captcha = new JSONObject().put("captcha_type", "tencent").put("captcha_params", new JSONObject().put("ticket", "t0"));
        // post puts app_id into its body, so a copy is posted. The captcha params let this direct
        // request through.
        post("/auth/phoneVerifyCode", new JSONObject(captcha.toString()).put("nation", "86").put("phone", "13800000001"));
        post("/auth/phoneRegister", new JSONObject().put("nation", "86").put("phone", "13800000001").put("password", "secret1")
                .put("verify_code", accounts.sentCodes.get("phone:86 13800000001")));
        String account = accounts.phones.get("86 13800000001");
        // Set after the account exists; from here the dialog's code requests open the captcha
        // first.
        app().put("func_captcha", new JSONArray().put(new JSONObject().put("func_type", "message_code").put("captcha_type", "tencent")));

        Result login = loginWith(R.string.lmd_jielan2_phoneLogin);
        Dialog phone = awaitDialog(PhoneLoginDialog.class);
        click(phone, R.id.lmd_jielan2_phoneLoginDialogDefault_forgetPasswordTV);
        type(phone, R.id.lmd_jielan2_phoneLoginDialogForgetPassword_phoneET, "13800000001");
        // A closed captcha sends the request without one: the server asks for it.
        click(phone, R.id.lmd_jielan2_phoneLoginDialogForgetPassword_requestVerifyCodeTV);
        tap(view(shown(), R.id.ug_layout_tencent_captcha_closeIV));
        await(() -> str(R.string.lmd_jielan2_needCaptcha).equals(toast()));
        // No code is sent while the captcha is closed.
        assertFalse(accounts.sentCodes.containsKey("phone:86 13800000001"));

        click(phone, R.id.lmd_jielan2_phoneLoginDialogForgetPassword_requestVerifyCodeTV);
        solveCaptcha();
        // The new code replaces the one from registration under the same key.
        await(() -> accounts.sentCodes.containsKey("phone:86 13800000001"));
        type(phone, R.id.lmd_jielan2_phoneLoginDialogForgetPassword_verifyCodeET, accounts.sentCodes.get("phone:86 13800000001"));
        type(phone, R.id.lmd_jielan2_phoneLoginDialogForgetPassword_passwordET, "newpass1");
        type(phone, R.id.lmd_jielan2_phoneLoginDialogForgetPassword_passwordAgainET, "newpass1");
        click(phone, R.id.lmd_jielan2_phoneLoginDialogForgetPassword_submitTV);
        await(() -> str(R.string.lmd_jielan2_reset_succeedNeedLogin).equals(toast()));
        assertEquals("newpass1", accounts.accounts.get(account).password);
        await(() -> view(phone, R.id.lmd_jielan2_phoneLoginDialogDefault).isShown());

        click(phone, R.id.lmd_jielan2_phoneLoginDialogDefault_verifyCodeLoginTV);
        type(phone, R.id.lmd_jielan2_phoneLoginDialogVerifyCodeInput_phoneET, "13800000001");
        click(phone, R.id.lmd_jielan2_phoneLoginDialogVerifyCodeInput_loginTV);
        // An empty code is refused locally.
        assertEquals(str(R.string.lmd_jielan2_input_verify_code), toast());
        click(phone, R.id.lmd_jielan2_phoneLoginDialogVerifyCodeInput_requestVerifyCodeRVCTV);
        solveCaptcha();
        await(() -> accounts.sentCodes.containsKey("phone:86 13800000001"));
        type(phone, R.id.lmd_jielan2_phoneLoginDialogVerifyCodeInput_verifyCodeET, accounts.sentCodes.get("phone:86 13800000001"));
        click(phone, R.id.lmd_jielan2_phoneLoginDialogVerifyCodeInput_loginTV);
        await(login::done);
        assertEquals(uidOf(account), new JSONObject(login.data).getString("uid"));
    }

    @Test
    public void emailRegisterThenPasswordLogin() throws Exception {
        Result login = loginWith(R.string.lmd_jielan2_emailLogin);
        Dialog email = awaitDialog(EmailLoginDialog.class);
        // An empty address is refused locally before any request.
        click(email, R.id.lmd_jielan2_emailLoginDialogDefault_loginTV);
        assertEquals(str(R.string.lmd_jielan2_mailAddressInvalid), toast());
        type(email, R.id.lmd_jielan2_emailLoginDialogDefault_emailET, "a@b.com");
        type(email, R.id.lmd_jielan2_emailLoginDialogDefault_passwordET, "secret1");
        click(email, R.id.lmd_jielan2_emailLoginDialogDefault_loginTV);
        // A well-formed but unknown address is refused by the server.
        await(() -> str(R.string.lmd_jielan2_emailNotRegistered).equals(toast()));

        click(email, R.id.lmd_jielan2_emailLoginDialogDefault_registerTV);
        type(email, R.id.lmd_jielan2_emailLoginDialogRegister_emailET, "a@b.com");
        click(email, R.id.lmd_jielan2_emailLoginDialogRegister_requestVerifyCodeTV);
        await(() -> accounts.sentCodes.containsKey("email:a@b.com"));
        type(email, R.id.lmd_jielan2_emailLoginDialogRegister_verifyCodeET, accounts.sentCodes.get("email:a@b.com"));
        type(email, R.id.lmd_jielan2_emailLoginDialogRegister_passwordET, "secret1");
        type(email, R.id.lmd_jielan2_emailLoginDialogRegister_passwordConfirmET, "secret1");
        click(email, R.id.lmd_jielan2_emailLoginDialogRegister_registerTV);
        // The register reaches the server before the page goes back to the default.
        await(() -> accounts.emails.containsKey("a@b.com"));

        await(() -> view(email, R.id.lmd_jielan2_emailLoginDialogDefault).isShown());
        type(email, R.id.lmd_jielan2_emailLoginDialogDefault_emailET, "a@b.com");
        type(email, R.id.lmd_jielan2_emailLoginDialogDefault_passwordET, "secret1");
        click(email, R.id.lmd_jielan2_emailLoginDialogDefault_loginTV);
        await(login::done);
        assertEquals(uidOf(accounts.emails.get("a@b.com")), new JSONObject(login.data).getString("uid"));
    }

    @Test
    public void migrationLoginAsksTheCodeAfterLogin() throws Exception {
        // Transfer open: the login starts at the migration select.
        app().put("is_open_transfer", true);
        // MC1 is the only code the server knows, so MC2 fails.
        accounts.migrationCodes.put("MC1", new JSONObject().put("legacy_user_id", "old7").put("legacy_user_type", "gocross"));
        Result login = login();
        click(awaitDialog(MigrationLoginSelectDialog.class), R.id.lmd_jielan2_migrationLoginSelectDialog_migrationLoginTV);
        tap(item(view(awaitDialog(LoginSelectDialog.class), R.id.lmd_jielan2_loginSelectDialog_bottomItemsLL), str(R.string.lmd_jielan2_touristLogin)));

        Dialog migration = awaitDialog(MigrationAccountDialog.class);
        click(migration, R.id.lmd_jielan2_migrationAccountDialog_confirmTV);
        // An empty code is refused locally.
        assertEquals(str(R.string.lmd_jielan2_migrationCodeInvalid), toast());
        type(migration, R.id.lmd_jielan2_migrationAccountDialog_codeET, "MC2");
        click(migration, R.id.lmd_jielan2_migrationAccountDialog_confirmTV);
        await(() -> str(R.string.lmd_jielan2_failedTransferLegacy).equals(toast()));
        // The login callback waits for a valid code, even though the visitor login has already
        // happened.
        assertNull(login.data);

        type(migration, R.id.lmd_jielan2_migrationAccountDialog_codeET, "MC1");
        click(migration, R.id.lmd_jielan2_migrationAccountDialog_confirmTV);
        await(login::done);
        assertEquals(str(R.string.lmd_jielan2_finishTransferLegacy), toast());
        assertFalse(migration.isShowing());
        String account = accounts.visitors.values().iterator().next();
        // The transfer is recorded on the visitor account.
        assertEquals("old7", accounts.accounts.get(account).legacyUserId);
        assertEquals(uidOf(account), new JSONObject(login.data).getString("uid"));
    }
}
