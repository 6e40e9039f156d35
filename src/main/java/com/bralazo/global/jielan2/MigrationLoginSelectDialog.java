/*
 * Asks whether to log in with a migrated account or normally. Each button reports its choice to
 * mOnSelect and then dismisses: migration login reports true, normal login reports false, and the
 * second argument is false in both cases. A null mOnSelect is skipped, and the dialog still
 * closes.
 */
package com.bralazo.global.jielan2;

import android.content.Context;
import android.os.Bundle;

import com.bralazo.common.utils.Utils;
import com.bralazo.sdk.global.core.OnSelect;
import com.bralazo.sdk.global.login.entity.ILoginInterruptUiEntity;
import com.bralazo.sdk.global.ui.JieLan2.R;

/**
 * 转接账号登录拦截选择弹窗.
 */
public class MigrationLoginSelectDialog extends LmdUiEntityDialog<ILoginInterruptUiEntity.LoginInterruptUiEntityOptions> {

    private final OnSelect<Boolean> mOnSelect;

    public MigrationLoginSelectDialog(Context context, ILoginInterruptUiEntity.LoginInterruptUiEntityOptions ops,
                                      OnSelect<Boolean> onSelect) {
        super(context, ops);
        this.mOnSelect = onSelect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmd_jielan2_migration_login_select_dialog);

        setOnClickListener(R.id.lmd_jielan2_migrationLoginSelectDialog_migrationLoginTV, view -> {
            Utils.applyIfNotNull(mOnSelect, select -> select.onSelected(true, false));
            super.dismiss();
        });
        setOnClickListener(R.id.lmd_jielan2_migrationLoginSelectDialog_normalLoginTV, view -> {
            Utils.applyIfNotNull(mOnSelect, select -> select.onSelected(false, false));
            super.dismiss();
        });
    }
}
