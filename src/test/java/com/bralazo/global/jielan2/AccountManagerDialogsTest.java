package com.bralazo.global.jielan2;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bralazo.sdk.CSharpPlatformBridge;
import com.bralazo.sdk.global.ui.JieLan2.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountManagerDialogsTest extends DialogTestBase {

    /** Logs in as visitor from the select dialog; the result keeps the C# login callback. */
    private Result loginAsVisitor() throws Exception {
        assertNull(init().error);
        Result login = new Result();
        CSharpPlatformBridge.Login(login);
        Dialog first = awaitDialog(Dialog.class);
        // With migration open the login starts at the migration select; normal login leads to the
        // plain select dialog.
        if (first instanceof MigrationLoginSelectDialog) click(first, R.id.lmd_jielan2_migrationLoginSelectDialog_normalLoginTV);
        tap(item(view(awaitDialog(LoginSelectDialog.class), R.id.lmd_jielan2_loginSelectDialog_bottomItemsLL), str(R.string.lmd_jielan2_touristLogin)));
        await(login::done);
        assertNull(login.error);
        return login;
    }

    /**
     * Each call opens a new manager dialog and returns it once it is showing.
     */
    private Dialog manager() throws Exception {
        CSharpPlatformBridge.UserManagement();
        return awaitDialog(AccountManagerDialog.class);
    }

    /**
     * The text of a bind item: the "click to bind" text, or the bound value once bound.
     */
    private static String bindText(View item) {
        return ((TextView) item.findViewById(R.id.lmd_jielan2_accountManagerBindInfoItem_bindInfoTV)).getText().toString();
    }

    /** The phone item of the manager opens the phone dialog's bind page (the manager closes). */
    private void bindPhone(String code) throws Exception {
        Dialog manager = manager();
        tap(item(view(manager, R.id.lmd_jielan2_accountManagerDialog_officialAccountsLL), str(R.string.lmd_jielan2_officialPhoneAccount)));
        Dialog phone = awaitDialog(PhoneLoginDialog.class);
        assertTrue(view(phone, R.id.lmd_jielan2_phoneLoginDialogVerifyCodeBind).isShown());
        // The number is typed without a nation. The bound phone gets "86" because that is the only
        // configured code, as the sentCodes key "phone:86 13800000009" shows.
        type(phone, R.id.lmd_jielan2_phoneLoginDialogVerifyCodeBind_phoneET, "13800000009");
        // A null code asks the server for a real one. A given code is typed as it is, so wrong
        // codes can be tried.
        if (code == null) {
            click(phone, R.id.lmd_jielan2_phoneLoginDialogVerifyCodeBind_requestVerifyCodeTV);
            await(() -> accounts.sentCodes.containsKey("phone:86 13800000009"));
            code = accounts.sentCodes.get("phone:86 13800000009");
        }
        type(phone, R.id.lmd_jielan2_phoneLoginDialogVerifyCodeBind_verifyCodeET, code);
        click(phone, R.id.lmd_jielan2_phoneLoginDialogVerifyCodeBind_bindTV);
    }

    @Test
    public void managerShowsUidCopiesItAndBindsAPhone() throws Exception {
        // A single nation code, so the phone bind needs no nation choice.
        app().put("nation_codes", new JSONArray().put(new JSONObject().put("nation", "CN").put("code", "86")));
        String uid = new JSONObject(loginAsVisitor().data).getString("uid");
        Dialog manager = manager();
        assertEquals(uid, text(manager, R.id.lmd_jielan2_accountManagerDialog_accountTV));
        click(manager, R.id.lmd_jielan2_accountManagerDialog_copyAccountTV);
        assertEquals(str(R.string.lmd_jielan2_copySucceed), toast());
        assertEquals(uid, ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());

        // The bind list from the server: official accounts and third parties, none bound yet.
        ViewGroup official = view(manager, R.id.lmd_jielan2_accountManagerDialog_officialAccountsLL);
        ViewGroup thirds = view(manager, R.id.lmd_jielan2_accountManagerDialog_thirdsAccountsLL);
        // The list loads after the dialog shows: 2 official items and 3 third-party items.
        await(() -> official.getChildCount() == 2 && thirds.getChildCount() == 3);
        for (int i = 0; i < 3; i++) assertEquals(str(R.string.lmd_jielan2_clickToBind), bindText(thirds.getChildAt(i)));

        // The bind page of the phone dialog: a wrong code is refused with the server's text.
        bindPhone("000000x");
        // The refusal's toast is the server's error text, here the verifyCode string.
        await(() -> str(R.string.lmd_jielan2_verifyCode).equals(toast()));
        bindPhone(null);
        await(() -> str(R.string.lmd_jielan2_bind_succeed).equals(toast()));
        // The visitor is the only account, so the first visitor is the logged-in one.
        String account = accounts.visitors.values().iterator().next();
        assertEquals("86 13800000009", accounts.accounts.get(account).phone);
        // The manager closed when the phone dialog opened, so a new one is opened to see the bound
        // phone.
        ViewGroup bound = view(manager(), R.id.lmd_jielan2_accountManagerDialog_officialAccountsLL);
        await(() -> bound.getChildCount() == 2 && bindText(item(bound, str(R.string.lmd_jielan2_officialPhoneAccount))).equals("86 13800000009"));
    }

    @Test
    public void failedReloadKeepsTheBindList() throws Exception {
        loginAsVisitor();
        ViewGroup official = view(manager(), R.id.lmd_jielan2_accountManagerDialog_officialAccountsLL);
        await(() -> official.getChildCount() == 2);
        // From here every bind list request fails; the first load already succeeded.
        server.route("/user/bindList", call -> new JSONObject().put("err_code", 500).put("error_msg", "busy"));
        Dialog again = manager();
        // The failure reaches the dialog with the server error toast.
        await(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > 0);
        // The reload failed, yet the new dialog still shows the 2 items loaded earlier and no
        // empty text.
        assertEquals(2, ((ViewGroup) view(again, R.id.lmd_jielan2_accountManagerDialog_officialAccountsLL)).getChildCount());
        assertFalse(view(again, R.id.lmd_jielan2_accountManagerDialog_bindInfoEmptyTV).isShown());
    }

    @Test
    public void switchAccountReportsTheNewUserAndPoliciesOpen() throws Exception {
        // The email account is registered straight on the server before login, so the account
        // switch has an account to log into.
        post("/auth/emailVerifyCode", new JSONObject().put("email", "s@b.com"));
        post("/auth/emailRegister", new JSONObject().put("email", "s@b.com").put("password", "secret1")
                .put("verify_code", accounts.sentCodes.get("email:s@b.com")));
        Result login = loginAsVisitor();
        Dialog manager = manager();

        click(manager, R.id.lmd_jielan2_accountManagerDialog_serviceTermsTV);
        // The terms open in a dialog titled with the privacy agreement. It is closed with back
        // before the switch.
        Dialog web = shown();
        assertEquals(str(com.bralazo.sdk.global.privacy.R.string.global_privacy_user_privacy_agreement),
                text(web, com.bralazo.sdk.global.privacy.R.id.ug_protocol_title));
        click(web, com.bralazo.sdk.global.privacy.R.id.ug_p_back);

        click(manager, R.id.lmd_jielan2_accountManagerDialog_switchAccountTV);
        // Logged in: the select dialog offers no visitor login.
        ViewGroup bottom = view(awaitDialog(LoginSelectDialog.class), R.id.lmd_jielan2_loginSelectDialog_bottomItemsLL);
        // Two items where a logged-out select shows three (see LoginDialogsTest).
        assertEquals(2, bottom.getChildCount());
        tap(item(bottom, str(R.string.lmd_jielan2_emailLogin)));
        Dialog email = awaitDialog(EmailLoginDialog.class);
        type(email, R.id.lmd_jielan2_emailLoginDialogDefault_emailET, "s@b.com");
        type(email, R.id.lmd_jielan2_emailLoginDialogDefault_passwordET, "secret1");
        click(email, R.id.lmd_jielan2_emailLoginDialogDefault_loginTV);
        await(() -> login.switched != null);
        // The switch callback carries the uid of the email account's channel user, not the
        // visitor's.
        assertEquals(server.channelUsers.get(lmdserver.AccountRoutes.CHANNEL + ":" + accounts.emails.get("s@b.com")),
                new JSONObject(login.switched).getString("uid"));
    }

    @Test
    public void accountCenterDeletesWithRolesAndCancelsDeletion() throws Exception {
        // Transfer open: the account center offers the migration dialog.
        app().put("is_open_transfer", true);
        loginAsVisitor();
        lmdserver.AccountRoutes.Account account = accounts.accounts.get(accounts.visitors.values().iterator().next());
        // Two roles on app1 fill the delete dialog's role list.
        account.roles.put("app1", Arrays.asList(new JSONObject().put("server_name", "S1").put("role_name", "Ann").put("role_level", 12),
                new JSONObject().put("server_name", "S2").put("role_name", "Bo").put("role_level", 3)));
        click(manager(), R.id.lmd_jielan2_accountManagerDialog_accountManagerTV);
        Dialog center = awaitDialog(AccountCenterDialog.class);

        // Migration is open: the center offers the migration dialog.
        click(center, R.id.lmd_jielan2_accountCenterDialog_migrationAccountTV);
        click(awaitDialog(MigrationAccountDialog.class), R.id.lmd_jielan2_migrationAccountDialog_closeIV);
        // No deletion is pending, so the cancel entry is hidden.
        assertFalse(view(center, R.id.lmd_jielan2_accountCenterDialog_cancelDeregisterTV).isShown());

        click(center, R.id.lmd_jielan2_accountCenterDialog_toDeregisterTV);
        Dialog delete = awaitDialog(DeleteAccountDialog.class);
        click(delete, R.id.lmd_jielan2_deleteAccountDialogDefault_deleteTV);
        // Next step without the policy selected is refused with a toast; the selection comes
        // after.
        click(delete, R.id.lmd_jielan2_deleteAccountDialogPolicy_nextStepIV);
        assertEquals(str(R.string.lmd_jielan2_pleaseSelectPolicyAndConfirmDeleteAccount), toast());
        click(delete, R.id.lmd_jielan2_deleteAccountDialogPolicy_selectIV);
        click(delete, R.id.lmd_jielan2_deleteAccountDialogPolicy_nextStepIV);
        // The roles the server would remove.
        ListView roles = view(delete, R.id.lmd_jielan2_deleteAccountDialogRoleList_rolesLV);
        // The role list loads from the server; it must hold both roles and be visible.
        await(() -> roles.getAdapter() != null && roles.getAdapter().getCount() >= 2 && roles.isShown());
        // The two roles are the last two rows, in the order they were put, so "Ann" comes at count
        // - 2.
        View first = roles.getAdapter().getView(roles.getAdapter().getCount() - 2, null, roles);
        assertEquals("Ann", ((TextView) first.findViewById(R.id.lmd_jielan2_deleteAccountRoleListItem_roleNameTV)).getText().toString());
        // Submitting without the notes selected is refused, and no cancellation reaches the
        // server.
        click(delete, R.id.lmd_jielan2_deleteAccountDialogRoleList_submitApplyIV);
        assertEquals(str(R.string.lmd_jielan2_pleaseSelectHasReadNotes), toast());
        assertNull(account.cancellation);
        click(delete, R.id.lmd_jielan2_deleteAccountDialogRoleList_selectIV);
        click(delete, R.id.lmd_jielan2_deleteAccountDialogRoleList_submitApplyIV);

        Dialog done = awaitDialog(AlertDialog.class);
        // The server records status 1 for the request and 3 once it is cancelled.
        assertEquals(1, account.cancellation.getInt("status"));
        assertTrue(text(done, R.id.lmd_jielan2_alertDialog_messageTV).startsWith("Deletion request submitted."));
        // The alert's first button closes the alert and the delete dialog.
        tap(((ViewGroup) view(done, R.id.lmd_jielan2_alertDialog_buttonsLL)).getChildAt(0));
        assertFalse(delete.isShowing());
        // The center switches to the pending state: cancel entry and deletion time shown, delete
        // entry hidden.
        await(() -> view(center, R.id.lmd_jielan2_accountCenterDialog_cancelDeregisterTV).isShown());
        assertFalse(view(center, R.id.lmd_jielan2_accountCenterDialog_toDeregisterTV).isShown());
        assertTrue(view(center, R.id.lmd_jielan2_accountCenterDialog_deregisterTimeTV).isShown());

        click(center, R.id.lmd_jielan2_accountCenterDialog_cancelDeregisterTV);
        await(() -> str(R.string.lmd_jielan2_cancelDeregisterSucceed).equals(toast()));
        assertEquals(3, account.cancellation.getInt("status"));
        await(() -> view(center, R.id.lmd_jielan2_accountCenterDialog_toDeregisterTV).isShown());
    }
}
