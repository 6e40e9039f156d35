package com.bralazo.sdk.global.login.entity;

import android.app.Activity;

import com.bralazo.common.data.LmdServerData;
import com.bralazo.sdk.global.core.IGlobalEntity;
import com.bralazo.sdk.global.core.OnFinish;
import com.bralazo.sdk.global.user.LmdAccountUser;

/**
 * UI that migrates a legacy account onto an LMD account by a migration code.
 */
public interface IMigrationAccountUiEntity extends IGlobalEntity {

    /**
     * What the migration UI works on; both values are fixed at construction.
     */
    class MigrationAccountOptions {
        private final LmdAccountUser mAccountUser;
        private final boolean mNeedNotifySwitchUser;

        /**
         * @param accountUser          the account to migrate onto; null for the logged-in one.
         * @param needNotifySwitchUser whether a finished migration is told to the game as a
         *                             switch of user.
         */
        public MigrationAccountOptions(LmdAccountUser accountUser, boolean needNotifySwitchUser) {
            mAccountUser = accountUser;
            mNeedNotifySwitchUser = needNotifySwitchUser;
        }

        public LmdAccountUser getAccountUser() {
            return mAccountUser;
        }

        public boolean isNeedNotifySwitchUser() {
            return mNeedNotifySwitchUser;
        }
    }

    /**
     * The activity hosts the migration UI. The result of the migration comes back through onFinish
     * as LmdServerData.
     */
    void showMigrationAccount(Activity activity, MigrationAccountOptions options, OnFinish<LmdServerData> onFinish);
}
