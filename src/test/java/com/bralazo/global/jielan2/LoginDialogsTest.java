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
        app().put("nation_codes", new JSONArray().put(new JSONObject().put("nation", "CN").put("code", "86"))
                .put(new JSONObject().put("nation", "TW").put("code", "886")));
        Result login = loginWith(R.string.lmd_jielan2_phoneLogin);
        Dialog phone = awaitDialog(PhoneLoginDialog.class);
        assertTrue(view(phone, R.id.lmd_jielan2_phoneLoginDialogDefault).isShown());
        click(phone, R.id.lmd_jielan2_phoneLoginDialogDefault_loginTV);
        assertEquals(str(R.string.lmd_jielan2_phoneNumberInvalid), toast());

        click(phone, R.id.lmd_jielan2_phoneLoginDialogDefault_registerTV);
        assertFalse(view(phone, R.id.lmd_jielan2_phoneLoginDialogDefault).isShown());
        // The nation code popup lists the configured codes; the choice shows on the page.
        click(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_nationCodesLL);
        ViewGroup codes = (ViewGroup) ((ViewGroup) popup().findViewById(R.id.lmd_jielan2_nationCodeItem_codeTV).getParent().getParent());
        assertEquals(2, codes.getChildCount());
        tap(item(codes, "886"));
        View register = view(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_nationCodesLL);
        assertEquals("886", ((android.widget.TextView) register.findViewById(R.id.lmd_jielan2_nationCodeItem_codeTV)).getText().toString());

        type(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_phoneET, "912345678");
        click(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_requestVerifyCodeTV);
        await(() -> accounts.sentCodes.containsKey("phone:886 912345678"));
        String code = accounts.sentCodes.get("phone:886 912345678");
        assertEquals(str(R.string.lmd_jielan2_verifySentSucceed), toast());
        // The request button counts down and takes no taps meanwhile.
        View request = view(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_requestVerifyCodeTV);
        await(() -> text(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_requestVerifyCodeTV).equals(str(R.string.lmd_jielan2_sent) + "(60s)"));
        assertFalse(request.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(str(R.string.lmd_jielan2_sent) + "(59s)", text(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_requestVerifyCodeTV));

        type(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_passwordET, "secret1");
        type(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_passwordConfirmET, "secret2");
        click(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_registerTV);
        assertEquals(str(R.string.lmd_jielan2_passwordAgainNotMatch), toast());
        type(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_passwordConfirmET, "secret1");
        type(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_verifyCodeET, code.equals("000000") ? "111111" : "000000");
        click(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_registerTV);
        // The server's refusal is told through its error text.
        await(() -> str(R.string.lmd_jielan2_verifyCode).equals(toast()));
        assertTrue(accounts.phones.isEmpty());

        type(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_verifyCodeET, code);
        click(phone, R.id.lmd_jielan2_phoneLoginDialogRegister_registerTV);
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
}
