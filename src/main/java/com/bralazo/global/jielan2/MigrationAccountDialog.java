/*
 * Collects a migration code and runs a two-step server exchange. migrationPrepare checks the code,
 * stores it in mMigrationCode and calls the prepare API. If the response lists roles, the user
 * confirms in an alert; otherwise migrationAccount runs right away and reads the stored code. On
 * success the legacy id and type are copied onto the account user, the SDK may be notified,
 * mOnFinish receives 0 and the dialog closes. Closing or cancelling reports -1. A failed API call
 * shows a toast, leaves the dialog open and does not call mOnFinish.
 */
package com.bralazo.global.jielan2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.bralazo.common.data.LmdServerData;
import com.bralazo.common.log.Log;
import com.bralazo.common.utils.UiUtils;
import com.bralazo.sdk.global.GlobalSDK;
import com.bralazo.sdk.global.bean.RolesData;
import com.bralazo.sdk.global.core.OnFinish;
import com.bralazo.sdk.global.http.Apis;
import com.bralazo.sdk.global.login.entity.IMigrationAccountUiEntity;
import com.bralazo.sdk.global.ui.JieLan2.R;
import com.bralazo.sdk.global.user.LmdAccountUser;
import com.bralazo.sdk.utils.CallbackUtils;
import com.bralazo.sdk.view.LmdToast;

import java.util.List;

/**
 * 转接账户弹窗.
 */
public class MigrationAccountDialog extends LmdUiEntityDialog<IMigrationAccountUiEntity.MigrationAccountOptions> {

    private final OnFinish<LmdServerData> mOnFinish;
    /**
     * Set only after the input passes the emptiness check. It holds the code migrationAccount will
     * send.
     */
    private CharSequence mMigrationCode = null;

    public MigrationAccountDialog(Context context, IMigrationAccountUiEntity.MigrationAccountOptions ops,
                                  OnFinish<LmdServerData> onFinish) {
        super(context, ops);
        this.mOnFinish = onFinish;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmd_jielan2_migration_account_dialog);

        setOnClickListener(R.id.lmd_jielan2_migrationAccountDialog_closeIV, view -> {
            Log.d("LMDSDK", "User close migration account dialog.");
            // Reports -1 with no message and no data before closing.
            CallbackUtils.finish(-1, null, null, mOnFinish);
            super.dismiss();
        });
        // Reads the code field, with null as the default when no text is found. The empty check in
        // migrationPrepare catches that null.
        setOnClickListener(R.id.lmd_jielan2_migrationAccountDialog_confirmTV, view ->
                migrationPrepare(getContextActivity(), getViewText(R.id.lmd_jielan2_migrationAccountDialog_codeET, null)));
    }

    private LmdAccountUser getAccountUser() {
        final IMigrationAccountUiEntity.MigrationAccountOptions ops = super.getOptions();
        return ops == null ? null : ops.getAccountUser();
    }

    private void migrationPrepare(Activity activity, CharSequence migrationCode) {
        if (TextUtils.isEmpty(migrationCode)) {
            Log.w("LMDSDK", "Invalid migration code has inputted.");
            toast(R.string.lmd_jielan2_migrationCodeInvalid);
            return;
        }

        Log.d("LMDSDK", "Prepare migration account.");
        this.mMigrationCode = migrationCode;
        // The account user may be null when options are missing; it is passed on unchanged.
        Apis.migrationPrepare(activity, getAccountUser(), (resultCode, errorMessage, serverData) -> {
            Log.d("LMDSDK", "Finish migration prepare." + resultCode + " " + errorMessage + " " + serverData);

            // A nonzero code, a missing response or an unsuccessful response all end here. The
            // error is shown and the dialog stays open.
            if (resultCode != 0 || serverData == null || !serverData.isSucceed()) {
                LmdToast.toastErrorIfPossible(activity, getString(R.string.lmd_jielan2_failedTransferLegacy), resultCode);
                return;
            }

            final List<RolesData> roles = serverData.getRoles();
            // With no roles to lose, the migration proceeds without asking the user.
            if (roles == null || roles.isEmpty()) {
                migrationAccount(activity);
                return;
            }

            Log.d("LMDSDK", "To confirm migration account.size=" + roles.size());
            // The confirmation alert is created and shown through runInUiThread.
            UiUtils.runInUiThread(activity, () -> {
                        final AlertDialog dialog = new AlertDialog(activity);
                        dialog.setDimAmount(0.5f);
                        dialog.setLayout(activity.getResources()
                                .getDimensionPixelSize(R.dimen.lmd_jielan2_dialog_width_large), LinearLayout.LayoutParams.WRAP_CONTENT);
                        dialog.setMessage(resources -> getText(R.string.lmd_jielan2_migrationWithRolesNote));

                        // Cancel reports -1 and closes both dialogs. Confirm starts
                        // migrationAccount and closes only the alert; this dialog stays open until
                        // the migration succeeds.
                        dialog.setButtons(new AlertDialog.AlertButton(
                                        resources -> " " + getText(R.string.lmd_jielan2_cancel) + " ",
                                        confirm -> {
                                            Log.d("LMDSDK", "User click cancel migration account.size=" + roles.size());
                                            // 通知调用方用户已取消转接。
                                            CallbackUtils.finish(-1, "User click cancel.", null, mOnFinish);
                                            dialog.dismiss();
                                            MigrationAccountDialog.super.dismiss();
                                        }, false),
                                new AlertDialog.AlertButton(
                                        resources -> getText(R.string.lmd_jielan2_confirmMigration),
                                        rejection -> {
                                            migrationAccount(activity);
                                            dialog.dismiss();
                                        }, true));
                        dialog.show();
                    }
            );
        });
    }

    private void migrationAccount(Activity activity) {
        final CharSequence migrationCode = this.mMigrationCode;
        // Guards the stored code again, because this step can be reached only through the prepare
        // callback.
        if (TextUtils.isEmpty(migrationCode)) {
            Log.w("LMDSDK", "Invalid migration code has inputted.");
            toast(R.string.lmd_jielan2_migrationCodeInvalid);
            return;
        }

        final LmdAccountUser user = getAccountUser();
        Apis.migrationAccount(activity, migrationCode, user,
                (code, errorMessage, serverData) -> {
                    Log.d("LMDSDK", "Finish migration account." + code + " " + errorMessage + " " + (serverData != null) + " " + (serverData == null ? "-1" : serverData.getErrorCode(-1)));
                    if (code != 0 || serverData == null || !serverData.isSucceed()) {
                        LmdToast.toastErrorIfPossible(activity, getString(R.string.lmd_jielan2_failedTransferLegacy), code);
                        return;
                    }

                    // isSucceed is already true at this point. A null user skips the legacy update
                    // and the switch-user notice, but success is still reported.
                    if (user != null && serverData.isSucceed()) {
                        user.setLegacyUserId(serverData.getLegacyUserId());
                        user.setLegacyUserType(serverData.getLegacyUserType());
                        final IMigrationAccountUiEntity.MigrationAccountOptions ops = getOptions();
                        final boolean notifySwitchUser = ops != null && ops.isNeedNotifySwitchUser();
                        Log.d("LMDSDK", "Updated migration account legacy data.options=" + (ops != null) + " notifySwitchUser=" + notifySwitchUser);
                        if (notifySwitchUser) {
                            GlobalSDK.getInstance().notifyMigrationAccountSucceed(serverData);
                        }
                    }

                    // mOnFinish receives 0 along with the server's message and data, and then this
                    // dialog closes.
                    super.toast(R.string.lmd_jielan2_finishTransferLegacy);
                    CallbackUtils.finish(0, errorMessage, serverData, mOnFinish);
                    MigrationAccountDialog.this.dismiss();
                });
    }
}
