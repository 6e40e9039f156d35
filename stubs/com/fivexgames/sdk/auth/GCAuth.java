/*
 * Stand-in for the GoCross publisher SDK (com.fivexgames): sign-in. A plain stand-in: it keeps the
 * signed-in account of this process (its id, its sign-in ways, its age type) in memory and answers
 * through the listeners at once; there is no GoCross server behind it.
 */
package com.fivexgames.sdk.auth;

import com.fivexgames.sdk.Errors;
import com.fivexgames.sdk.GCError;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

public class GCAuth {
    public static final GCAuth INSTANCE = new GCAuth();

    private String userId;
    private final List<String> bindList = new ArrayList<>();
    Integer ageType;

    public void init() {
    }

    synchronized boolean signedIn() {
        return userId != null;
    }

    static Errors notSignedIn() {
        return new Errors(GCError.Unknown, "not signed in", 401L);
    }

    private Token newToken() {
        return new Token(userId, UUID.randomUUID().toString().replace("-", ""));
    }

    /**
     * Signs in with one way (guest, google, line): the account already signed in when it has that
     * way, otherwise a new account with it.
     */
    public synchronized void signIn(String way, GCLoginListener listener) {
        if (userId == null || !bindList.contains(way)) {
            userId = UUID.randomUUID().toString();
            bindList.clear();
            bindList.add(way);
            ageType = null;
        }
        listener.success(newToken(), way);
    }

    /**
     * Adds (bind) or removes (unbind) a sign-in way of the signed-in account. An account keeps at
     * least one way.
     */
    public synchronized void changeBind(String way, boolean bind, GCBindListener listener) {
        if (userId == null) {
            listener.failed(way, notSignedIn());
        } else if (bind == bindList.contains(way)) {
            listener.failed(way, new Errors(GCError.Unknown, way + (bind ? " is already bound" : " is not bound"), 409L));
        } else if (!bind && bindList.size() == 1) {
            listener.failed(way, new Errors(GCError.Unknown, "the last sign-in way cannot be unbound", 409L));
        } else {
            if (bind) {
                bindList.add(way);
            } else {
                bindList.remove(way);
            }
            listener.success(way);
        }
    }

    /**
     * Signs in again with the account of this process, if there is one.
     */
    public synchronized void autoLogin(GCLoginListener listener) {
        if (userId == null) {
            listener.failed(new Errors(GCError.Unknown, "no saved sign-in", 404L));
        } else {
            listener.success(newToken(), "auto");
        }
    }

    public synchronized void logout(GCLogoutListener listener) {
        if (userId == null) {
            listener.failed(notSignedIn());
            return;
        }
        userId = null;
        bindList.clear();
        listener.success();
    }

    public synchronized void refreshToken(Function<Token, Object> success, Function<Errors, Object> failed) {
        if (userId == null) {
            failed.apply(notSignedIn());
        } else {
            success.apply(newToken());
        }
    }

    public synchronized void checkBind(GCCheckBindListener listener) {
        if (userId == null) {
            listener.failed(notSignedIn());
        } else {
            listener.success(new ArrayList<>(bindList));
        }
    }
}
