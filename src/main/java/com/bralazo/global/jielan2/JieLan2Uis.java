/*
 * Implements the SDK's game-UI hooks for this skin. Each login, migration, account, deletion and
 * payment call builds a dialog, registers it through resetLatestLoginDialog so the previously
 * tracked dialog is dismissed, then shows it. Static helpers resolve an element's icon and name,
 * preferring the element's own value and falling back to lookups on its provider id. Login-user
 * changes reload the account manager's bind list and close an open login selector. Server error
 * text and language calls are handed to ServerErrorCodeTextMap and LanguageManager.
 */
package com.bralazo.global.jielan2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.bralazo.common.data.LmdServerData;
import com.bralazo.common.data.StringData;
import com.bralazo.common.data.UserData;
import com.bralazo.common.funcInterface.IAccountManagerUiEntity;
import com.bralazo.common.funcInterface.ILocalizationProvider;
import com.bralazo.common.funcInterface.event.ILoginUserChange;
import com.bralazo.common.log.Log;
import com.bralazo.common.utils.UiUtils;
import com.bralazo.common.utils.Utils;
import com.bralazo.config.AppConfigs;
import com.bralazo.config.Config;
import com.bralazo.sdk.LoginManager;
import com.bralazo.sdk.collection.Collections;
import com.bralazo.sdk.global.GlobalSDK;
import com.bralazo.sdk.global.core.IGameUis;
import com.bralazo.sdk.global.core.IUiElement;
import com.bralazo.sdk.global.core.OnFinish;
import com.bralazo.sdk.global.core.OnSelect;
import com.bralazo.sdk.global.data.LmdSharedPreferences;
import com.bralazo.sdk.global.entity.IServerErrorTextCreator;
import com.bralazo.sdk.global.login.LoginAction;
import com.bralazo.sdk.global.login.LoginProvider;
import com.bralazo.sdk.global.login.entity.IDeleteAccountUiEntity;
import com.bralazo.sdk.global.login.entity.IEmailLoginUiEntity;
import com.bralazo.sdk.global.login.entity.ILoginInterruptUiEntity;
import com.bralazo.sdk.global.login.entity.ILoginProviderSelectUiEntity;
import com.bralazo.sdk.global.login.entity.IMigrationAccountUiEntity;
import com.bralazo.sdk.global.login.entity.IPhoneLoginUiEntity;
import com.bralazo.sdk.global.pay.IPaymentProviderSelectUiEntity;
import com.bralazo.sdk.global.pay.PaymentProvider;
import com.bralazo.sdk.global.ui.JieLan2.R;
import com.bralazo.sdk.global.user.LmdAccountUser;
import com.bralazo.sdk.global.user.ProviderUser;
import com.bralazo.sdk.local.Language;
import com.bralazo.sdk.local.LanguageManager;
import com.bralazo.sdk.local.Localized;
import com.bralazo.sdk.utils.CallbackUtils;
import com.bralazo.sdk.view.LmdToast;

import java.lang.ref.WeakReference;
import java.util.List;

public class JieLan2Uis implements IGameUis, ILoginUserChange, ILoginInterruptUiEntity,
        IMigrationAccountUiEntity, IServerErrorTextCreator, ILocalizationProvider {

    /**
     * At most one dialog opened by this object is tracked at a time. The weak reference lets the
     * dialog be collected once nothing else holds it, so get() may return null even before a new
     * one is set.
     */
    private WeakReference<Dialog> mLatestLoginDialog;
    /**
     * One map per instance; onCreateServerErrorText is its only use here.
     */
    private final ServerErrorCodeTextMap mServerErrorMap = new ServerErrorCodeTextMap();

    /**
     * Uses the element's own icon when it supplies one; otherwise it falls back, by type, to a
     * lookup on the element's provider id. A null element or any other element type yields null.
     */
    public static Drawable getElementIcon(IUiElement element, Context context) {
        if (element == null) return null;
        Drawable icon;
        if ((icon = element.getIcon(context)) != null) return icon;
        if (element instanceof LoginProvider) {
            String provider = ((LoginProvider) element).getProvider();
            return getLoginProviderIcon(provider, context);
        } else if (element instanceof PaymentProvider) {
            String provider = ((PaymentProvider) element).getProvider();
            return getPaymentProviderIcon(provider, context.getResources());
        } else {
            return null;
        }
    }

    public static Drawable getLoginProviderIcon(LoginProvider provider, Context context) {
        return provider != null ? provider.getIcon(context) : null;
    }

    /**
     * Lookup order is: the icon of the registered LoginProvider whose id equals the string, then a
     * bundled drawable for "mobile", "tourist" or "email", else null. A null context skips the
     * bundled fallback and returns null.
     */
    public static Drawable getLoginProviderIcon(String loginProvider, Context context) {
        if (loginProvider == null) return null;
        else {
            // Matches by exact, case-sensitive equality of getProvider(); with no match, provider
            // stays null and the bundled drawables are tried.
            LoginProvider provider = Collections.find(GlobalSDK.GetEntities(LoginProvider.class),
                    p -> loginProvider.equals(p.getProvider()));
            Drawable icon = provider != null ? getLoginProviderIcon(provider, context) : null;
            if (icon != null) return icon;
        }
        Resources rs = context != null ? context.getResources() : null;
        // loginProvider is non-null here because the null case returned at the top; a switch on a
        // null String would throw NullPointerException.
        switch (loginProvider) {
            case "mobile":
                return rs != null ? rs.getDrawable(R.drawable.icon_phone) : null;
            case "tourist":
                return rs != null ? rs.getDrawable(R.drawable.icon_tourist) : null;
            case "email":
                return rs != null ? rs.getDrawable(R.drawable.icon_email) : null;
            default:
                return null;
        }
    }

    /**
     * A non-null, non-empty name from the element wins. Otherwise the name comes from its provider
     * id, using the localized resources for the context, and any other element type yields null.
     */
    public static String getElementName(IUiElement element, Context context) {
        if (element == null) return null;
        String name = element.getName(context);
        if (name != null && !name.isEmpty()) return name;
        if (element instanceof LoginProvider) {
            String provider = ((LoginProvider) element).getProvider();
            return getLoginProviderName(provider, Localized.getResources(context));
        } else if (element instanceof PaymentProvider) {
            String provider = ((PaymentProvider) element).getProvider();
            return getPaymentProviderName(provider, Localized.getResources(context));
        } else {
            return null;
        }
    }

    /**
     * Maps a fixed set of provider ids, case-sensitively, to localized labels. Null resources give
     * null for those ids, and a null or unrecognised id gives null.
     */
    public static String getLoginProviderName(String loginProvider, Resources resources) {
        if (loginProvider == null) return null;
        else if (loginProvider.equals("email"))
            return resources != null ? resources.getString(R.string.lmd_jielan2_emailLogin) : null;
        else if (loginProvider.equals("facebook"))
            return resources != null ? resources.getString(R.string.lmd_jielan2_facebookLogin) : null;
        else if (loginProvider.equals("google"))
            return resources != null ? resources.getString(R.string.lmd_jielan2_googleLogin) : null;
        else if (loginProvider.equals("mobile"))
            return resources != null ? resources.getString(R.string.lmd_jielan2_phoneLogin) : null;
        else if (loginProvider.equals("tourist"))
            return resources != null ? resources.getString(R.string.lmd_jielan2_touristLogin) : null;
        else if (loginProvider.equals("apple"))
            return "";
        else return null;
    }

    public static String getPaymentProviderName(String paymentProvider, Resources resources) {
        return null;
    }

    public static Drawable getPaymentProviderIcon(String paymentProvider, Resources resources) {
        return null;
    }

    /**
     * Dismisses the currently tracked dialog, if it is still reachable, and tracks the given one
     * instead; null just dismisses and clears. Callers invoke this before show(), so the old
     * dialog is gone before the new one appears.
     */
    private void resetLatestLoginDialog(Dialog latestLoginDialog) {
        Dialog lastLoginDialog = mLatestLoginDialog != null ? mLatestLoginDialog.get() : null;
        if (lastLoginDialog != null) lastLoginDialog.dismiss();
        mLatestLoginDialog = latestLoginDialog != null ? new WeakReference<>(latestLoginDialog) : null;
    }

    @Override
    public void selectLogin(final Activity activity, ILoginProviderSelectUiEntity.LoginSelectOptions options,
            OnSelect<IUiElement> onSelect) {
        final LoginSelectDialog loginSelectDialog = new LoginSelectDialog(activity);
        resetLatestLoginDialog(loginSelectDialog);
        loginSelectDialog.setOnSelect((element, action) ->
                Utils.applyIfNotNull(onSelect, s -> s.onSelected(element, action)));
        loginSelectDialog.show();
        loginSelectDialog.setOptions(options);
    }

    /**
     * Only a tracked LoginSelectDialog is dismissed; if another dialog, such as an email or
     * account dialog, is the tracked one, nothing is closed.
     */
    private void dismissSelectLogin() {
        Dialog dialog = mLatestLoginDialog != null ? mLatestLoginDialog.get() : null;
        boolean isLoginSelectDialog = dialog instanceof LoginSelectDialog;
        Log.d("LMDSDK", "Try dismiss select login dialog. current=" + isLoginSelectDialog);
        if (isLoginSelectDialog) ((LoginSelectDialog) dialog).dismiss();
    }

    @Override
    public void showLoginEmail(final Activity activity, IEmailLoginUiEntity.EmailUiEntityOptions options,
            OnFinish<ProviderUser> onFinish) {
        final EmailLoginDialog dialog = new EmailLoginDialog(activity, null, options, onFinish);
        resetLatestLoginDialog(dialog);
        dialog.show();
    }

    /**
     * A null activity fails at once with code 3999. With transfer enabled in the app configs, the
     * migration choice dialog is shown unless an earlier login through it succeeded. Its answer
     * leads to a login, and on success with migration chosen, the account migration dialog runs
     * before onFinish receives the login result. Otherwise the login starts directly.
     */
    @Override
    public void showLoginInterrupt(Activity activity, ILoginInterruptUiEntity.LoginInterruptUiEntityOptions options,
            OnFinish<LmdAccountUser> onFinish) {
        if (activity == null) {
            Log.w("LMDSDK", "Ignore login migration account dialog while context invalid.");
            CallbackUtils.finishError(3999, "Context invalid.", onFinish);
            return;
        }
        AppConfigs configs = Config.getAppConfigs();
        if (configs != null && configs.isOpenTransfer()) {
            final LmdSharedPreferences sp = new LmdSharedPreferences(activity);
            // The "migrationDisable" flag is set only after a successful login started from the
            // migration dialog, so that dialog keeps appearing until one such login succeeds.
            if (sp.getBoolean("migrationDisable", false)) {
                Log.d("LMDSDK", "Skip show migration account dialog while has already login succeed.");
                GlobalSDK.getInstance().loginProvider(activity, null, true, LoginAction.LOGIN, onFinish);
                return;
            }
            Log.d("LMDSDK", "Show migration account dialog while enabled.");
            MigrationLoginSelectDialog dialog = new MigrationLoginSelectDialog(activity, options, (enable, canceled) -> {
                Log.d("LMDSDK", "To login after selected migration." + enable + " canceled=" + canceled);
                // Passes false as the third argument, where the skip path and the disabled path
                // pass true.
                GlobalSDK.getInstance().loginProvider(activity, null, false, LoginAction.LOGIN, (code, msg, user) -> {
                    Log.d("LMDSDK", "Finish login after selected migration." + code
                            + " msg=" + msg + " enableMigration=" + enable + " " + (user != null));
                    // Code 0 with a non-null user counts as success. Any other result skips both
                    // the flag and the migration dialog, and it is reported unchanged at the end.
                    if (code == 0 && user != null) {
                        sp.put("migrationDisable", true);
                        // enable is a boxed Boolean, so null is handled like false.
                        if (enable != null && enable) {
                            Log.d("LMDSDK", "To show migration account dialog after login succeed.");
                            UiUtils.runInUiThread(activity, () -> showMigrationAccount(activity,
                                    new IMigrationAccountUiEntity.MigrationAccountOptions(user, false),
                                    (migrationCode, migrationMessage, migrationData) -> {
                                        Log.d("LMDSDK", "Return login auth after finish migration account." + migrationCode
                                                + " msg=" + migrationMessage);
                                        // onFinish receives the original login code, message and
                                        // user; the migration result is only logged.
                                        CallbackUtils.finish(code, msg, user, onFinish);
                                    }));
                            // Returning here keeps onFinish from being called twice, because the
                            // migration dialog's callback calls it instead.
                            return;
                        }
                    }
                    CallbackUtils.finish(code, msg, user, onFinish);
                });
            });
            resetLatestLoginDialog(dialog);
            dialog.show();
        } else {
            Log.d("LMDSDK", "Ignore show migration account dialog while close."
                    + "configs=" + (configs != null));
            // Reached when configs are missing or transfer is off; the login starts without any
            // migration dialog.
            GlobalSDK.getInstance().loginProvider(activity, null, true, LoginAction.LOGIN, onFinish);
        }
    }

    @Override
    public void showMigrationAccount(Activity activity, IMigrationAccountUiEntity.MigrationAccountOptions options,
            OnFinish<LmdServerData> onFinish) {
        MigrationAccountDialog dialog = new MigrationAccountDialog(activity, options, onFinish);
        resetLatestLoginDialog(dialog);
        dialog.show();
    }

    @Override
    public void showLoginPhone(final Activity activity, IPhoneLoginUiEntity.PhoneUiEntityOptions options,
            OnFinish<ProviderUser> onFinish) {
        final PhoneLoginDialog dialog = new PhoneLoginDialog(activity, null, options, onFinish);
        resetLatestLoginDialog(dialog);
        dialog.show();
    }

    @Override
    public void showAccountManager(Activity activity, IAccountManagerUiEntity.AccountManagerOptions options) {
        // Requires a logged-in user. Otherwise a toast is shown, no dialog is opened and the
        // tracked dialog is left untouched.
        if (!LoginManager.getInstance().logined) {
            Log.e("LMDSDK", "Fail show account manager while not login.");
            LmdToast.toast(activity, activity.getString(R.string.lmd_jielan2_pleaseLoginFirstly), 0);
            return;
        }
        AccountManagerDialog dialog = new AccountManagerDialog(activity, options);
        resetLatestLoginDialog(dialog);
        dialog.show();
    }

    @Override
    public void showDeleteAccount(Activity activity, IDeleteAccountUiEntity.DeleteAccountUiEntityOptions options,
            OnFinish<Void> onFinish) {
        DeleteAccountDialog dialog = new DeleteAccountDialog(activity, options, onFinish);
        resetLatestLoginDialog(dialog);
        dialog.show();
    }

    @Override
    public void selectPayment(Activity activity, IPaymentProviderSelectUiEntity.PaymentSelectOptions options,
            OnSelect<IUiElement> onSelect) {
        // Payment selection goes through the same tracking, so opening it dismisses any login or
        // account dialog still tracked.
        PaymentProviderSelectDialog paymentSelectDialog = new PaymentProviderSelectDialog(activity, options);
        paymentSelectDialog.setOnSelect((o, result) ->
                Utils.applyIfNotNull(onSelect, s -> s.onSelected(o, result)));
        resetLatestLoginDialog(paymentSelectDialog);
        paymentSelectDialog.show();
    }

    /**
     * The two checks are independent: a null newUser skips the reload but can still close the
     * login selector when LoginManager reports a login.
     */
    @Override
    public void onLoginUserChanged(Activity activity, UserData newUser) {
        if (newUser != null) {
            Log.d("LMDSDK", "To reload bind info list after login changed.");
            AccountManagerDialog.reloadBindInfoList(activity, null);
        }
        if (LoginManager.getInstance().logined) {
            Log.d("LMDSDK", "To dismiss login select dialog after onLogin user changed & hasLogin is true.");
            dismissSelectLogin();
        }
    }

    @Override
    public CharSequence onCreateServerErrorText(Context context, LmdServerData data) {
        return mServerErrorMap.getServerErrorText(context, data);
    }

    @Override
    public void SwitchLanguage(Activity activity, StringData api) {
        // A null api sends a null language to LanguageManager, together with Language.AUTO.
        String language = api != null ? api.value : null;
        Log.d("LMDSDK", "Set sdk language from api." + "language=" + language);
        LanguageManager.getInstance().setSDKLanguage(activity, language, Language.AUTO);
    }

    @Override
    public List<String> GetSupportedCultures(Activity activity) {
        return LanguageManager.getInstance().getSupportLanguages();
    }
}
