/*
 * Shows an account-center dialog where the logged-in user can open account migration, request
 * account deletion, or withdraw a pending deletion. onCreate wires the buttons and calls
 * updateDeregisterStatus, which reads the login user's cancellation data and switches between the
 * request and withdraw buttons and the estimated deletion time. Withdrawing goes through
 * cancelDeleteAccount, which posts to the server with the user's access token. On success it
 * stores the returned cancellation data on the user before refreshing the view. The delete-account
 * dialog's callback also triggers that refresh.
 */
package com.bralazo.global.jielan2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bralazo.common.api.ApiRequest;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.CancellationData;
import com.bralazo.common.data.UserData;
import com.bralazo.common.log.Log;
import com.bralazo.common.utils.UiUtils;
import com.bralazo.common.utils.Utils;
import com.bralazo.config.AppConfigs;
import com.bralazo.config.Config;
import com.bralazo.sdk.LoginManager;
import com.bralazo.sdk.global.dialog.LmdDialog;
import com.bralazo.sdk.global.http.Apis;
import com.bralazo.sdk.global.login.entity.IMigrationAccountUiEntity;
import com.bralazo.sdk.global.ui.JieLan2.R;
import com.bralazo.sdk.view.LmdToast;

import org.json.JSONObject;

public class AccountCenterDialog extends LmdDialog {

    public AccountCenterDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmd_jielan2_account_center_dialog);
        setOnClickListener(R.id.lmd_jielan2_accountCenterDialog_closeIV, view -> super.dismiss());
        AppConfigs config = Config.getAppConfigs();
        // A missing app config counts as migration disabled, so the migration row is hidden
        // instead of failing on a null config.
        boolean migrationEnable = config != null && config.isOpenTransfer();
        Log.i("LMDSDK", "Account center dialog onCreate.migrationEnable=" + migrationEnable);

        setViewVisibility(R.id.lmd_jielan2_accountCenterDialog_migrationLL, migrationEnable ? View.VISIBLE : View.GONE);
        //这种直接进入迁移账号的参数是没有用户登录成功数据、获得的登录结果监听器便为null
        setOnClickListener(R.id.lmd_jielan2_accountCenterDialog_migrationAccountTV, view -> {
            new MigrationAccountDialog(getContext(), new IMigrationAccountUiEntity.MigrationAccountOptions(null,true),null).show();
            Log.d("LMDSDK", "To show migration account ui by user click");
        });
        // The delete dialog's code, msg and data are ignored; the status is always re-read from
        // the login user, so the buttons follow whatever cancellation data is stored there.
        setOnClickListener(R.id.lmd_jielan2_accountCenterDialog_toDeregisterTV, view -> new DeleteAccountDialog(getContext(),
                null, (code, msg, data) -> updateDeregisterStatus()).show());
        setOnClickListener(R.id.lmd_jielan2_accountCenterDialog_cancelDeregisterTV, view -> cancelDeleteAccount(getContextActivity()));
        // Runs once at creation so the buttons match the current user's state before any click.
        updateDeregisterStatus();
    }

    private void cancelDeleteAccount(final Activity act) {
        LoginManager loginManager = LoginManager.getInstance();
        final boolean isLogin = loginManager.logined;
        final UserData user = loginManager.getLoginUser();
        // Both the logged-in flag and a user object are required. If either is missing, the
        // please-login toast is shown and no request is sent.
        if (!isLogin || user == null) {
            Log.d("LMDSDK", "Fail cancel delete account while not login or invalid." + isLogin +
                    " " + (user != null));
            toast(R.string.lmd_jielan2_pleaseLoginFirstly);
            return;
        }
        final ApiRequest request = new ApiRequest.Builder("/user/cancelCancellation")
                .setAccessToken(user.accessToken()).build();
        Log.d("LMDSDK", "Cancel delete account." + user.getName());
        Apis.doExecute(request, 1, act, new IJavaCallbackParm<JSONObject>() {
            @Override
            public void Finish(final JSONObject data) {
                Log.d("LMDSDK", "Succeed cancel delete account." + user.getName());
                AccountCenterDialog.this.toast(AccountCenterDialog.this.getText(R.string.lmd_jielan2_cancelDeregisterSucceed));
                final CancellationData result = new CancellationData(data);
                // The server response replaces the user's cancellation data, so the
                // updateDeregisterStatus call below reads the new status rather than the old
                // pending one.
                user.setCancellation(result);
                updateDeregisterStatus();
            }
            @Override
            public void Error(int code, String msg) {
                Log.e("LMDSDK", "Fail cancel delete account." + code + " " + msg + " " + user.getName());
                // On error the user's cancellation data is left as it was, so the withdraw button
                // stays visible for another try.
                LmdToast.toastErrorIfPossible(act, AccountCenterDialog.this.getString(R.string.lmd_jielan2_cancelDeregisterFailed), code);
            }
        });
    }

    private void updateDeregisterStatus() {
        // Request callbacks may arrive on a worker thread, so the method reposts itself to the UI
        // thread and returns; views are only touched on the main thread.
        if (!UiUtils.isMainThread()) {
            Log.d("LMDSDK", "Post into ui thread to update deregister status.");
            UiUtils.runInUiThread(getContextActivity(), () -> updateDeregisterStatus());
            return;
        }
        final UserData user = LoginManager.getInstance().getLoginUser();
        final CancellationData cancellation = (user != null ? user.getCancellation() : null);
        final long requestTime = (cancellation != null ? cancellation.getRequestEndTime(-1L) : -1L);
        final int status = (cancellation != null ? cancellation.getStatus(-1) : -1);
        // -1 stands for no cancellation data. Every status other than -1 and 3 counts as a pending
        // deletion: status 1 shows the withdraw button and hides the request button, while 3 or -1
        // does the reverse.
        final boolean inDeregister = (status != -1 && status != 3);
        Utils.applyIfNotNull(findViewWithId(R.id.lmd_jielan2_accountCenterDialog_toDeregisterTV),
                v -> v.setVisibility(inDeregister ? View.GONE : View.VISIBLE));
        Utils.applyIfNotNull(findViewWithId(R.id.lmd_jielan2_accountCenterDialog_cancelDeregisterTV),
                v -> v.setVisibility(inDeregister ? View.VISIBLE : View.GONE));
        Utils.applyIfNotNull(findViewWithId(R.id.lmd_jielan2_accountCenterDialog_deregisterTimeTV), v -> {
            // The end time is multiplied by 1000 before formatting, for example 86400 becomes
            // 86400000; the -1 default and 0 are passed through unchanged.
            String text = JieLan2Utils.parseTime(requestTime > 0 ? requestTime * 1_000L : requestTime, null);
            // The time label is shown only during a pending deletion and only when parseTime
            // produced non-empty text.
            boolean visible = inDeregister && text != null && !text.isEmpty();
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
            // The text is set even when the label is hidden, so it is already filled if a later
            // refresh makes it visible.
            setLocalText(v, r -> "(" + r.getString(R.string.lmd_jielan2_dstimateDeregisterTime, text) + ")");
        });
    }
}
