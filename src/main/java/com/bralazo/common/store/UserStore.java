package com.bralazo.common.store;

import android.content.Context;

import com.bralazo.common.data.UserData;
import com.bralazo.common.utils.StoreUtils;

/**
 * 本地保存的登录用户（与 AsyncHttpClient 存 token 用同样的键）
 */
public class UserStore {
    private static final UserStore instance = new UserStore();

    public static UserStore getInstance() {
        return instance;
    }

    /**
     * A null user leaves whatever login is already stored untouched. Otherwise uid and both tokens
     * are written under fixed keys.
     */
    public void saveLoginedUser(Context context, UserData user) {
        if (user == null) return;
        StoreUtils.putString(context, "uid", user.getUid());
        StoreUtils.putString(context, "access_token", user.getToken());
        StoreUtils.putString(context, "refresh_token", user.getRefreshToken());
    }

    /**
     * Removes the same three keys saveLoginedUser writes, so later reads find no stored login.
     */
    public void deleteLoginedUser(Context context) {
        StoreUtils.delete(context, "uid");
        StoreUtils.delete(context, "access_token");
        StoreUtils.delete(context, "refresh_token");
    }
}
