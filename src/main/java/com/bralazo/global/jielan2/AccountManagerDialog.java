/*
 * Shows the account-manager dialog: the login user's id with a copy button, policy links, the
 * account center, account switching, and the login providers that are bound to the account or can
 * be bound. Bind info is cached in a static field shared by all instances. onCreate renders that
 * cache, while reloadBindInfoList fetches a fresh list through GlobalSDK, updates the cache and
 * re-renders on the UI thread. A static weak reference tracks the newest instance: creating a
 * dialog dismisses the tracked one, and cancel or dismiss clears the reference.
 * refreshBindInfosList splits entries into email/mobile and other providers, and
 * inflateProviderItemView builds each row, wiring unbound rows to start a bind and then reload the
 * list.
 */
package com.bralazo.global.jielan2;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralazo.common.data.UserData;
import com.bralazo.common.funcInterface.IAccountManagerUiEntity;
import com.bralazo.common.funcInterface.IPoliciesUiProvider;
import com.bralazo.common.log.Log;
import com.bralazo.common.utils.UiUtils;
import com.bralazo.common.utils.Utils;
import com.bralazo.sdk.LoginManager;
import com.bralazo.sdk.collection.Collections;
import com.bralazo.sdk.global.GlobalSDK;
import com.bralazo.sdk.global.bean.BindProvidersData;
import com.bralazo.sdk.global.core.OnFinish;
import com.bralazo.sdk.global.login.LoginProvider;
import com.bralazo.sdk.global.ui.JieLan2.R;
import com.bralazo.sdk.utils.CallbackUtils;
import com.bralazo.sdk.view.LmdToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AccountManagerDialog extends LmdUiEntityDialog<IAccountManagerUiEntity.AccountManagerOptions> {

    public AccountManagerDialog(final Context context, final IAccountManagerUiEntity.AccountManagerOptions options) {
        super(context, options);
        setDimAmount(0f);
        // Passing null dismisses whichever instance is currently tracked, before this one
        // registers itself as the new tracked dialog on the next line.
        dismissCurrentAccountManagerDialog(null);
        mReference = new WeakReference<>(this);
    }

    /**
     * With null it closes the tracked dialog unconditionally. With a dialog it acts only when that
     * dialog is still the tracked one, so closing an older instance cannot clear a newer one's
     * reference. The reference is cleared before dismiss(), so when the dismiss listener re-enters
     * here it finds nothing tracked and returns.
     */
    private static void dismissCurrentAccountManagerDialog(final AccountManagerDialog dialog) {
        AccountManagerDialog old = (mReference != null  ? mReference.get() : null);
        if (old != null && (dialog == null || dialog == old)) {
            mReference.clear();
            mReference = null;
            final boolean showing = old.isShowing();
            Log.d("LMDSDK", "Dismiss current AccountManagerDialog." +
                    "dialog=" + (dialog != null) + " showing=" + showing);
            if (showing) {
                old.dismiss();
            }
        }
    }

    /**
     * Static so it can refresh the shared cache without a dialog instance. Success overwrites the
     * cache and failure leaves it untouched; in both cases the caller's callback gets the original
     * code, msg and data.
     */
    public static void reloadBindInfoList(final Activity context,
                                          final OnFinish<BindProvidersData> callback) {
        GlobalSDK.getInstance().loadBindProviderList(context, (code, msg, data) -> {
            if (code == 0 && data != null) {
                mBindProvidersData = data;
                Log.w("LMDSDK", "Succeed reload account bind info list." + data.getSize());
            } else {
                Log.w("LMDSDK", "Fail reload account bind info list." + code +
                        " " + msg + " " + (data != null ? data.getSize() : -1));
            }
            CallbackUtils.finish(code, msg, data, callback);
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmd_jielan2_account_manager_dialog);
        final String id = (mBindProvidersData != null ? mBindProvidersData.getUserId() : null);
        final UserData user = LoginManager.getInstance().getLoginUser();
        final String uid = (user != null ? user.getUid() : null);
        // The spinner shows when there is no cache or the cache belongs to another user. A null
        // uid also counts as loading, because equals(null) is false.
        final boolean loading = (id == null || !id.equals(uid));
        setViewVisibility(R.id.lmd_jielan2_accountManagerDialog_bindInfoLoadingIV, loading ? View.VISIBLE : View.GONE);
        reloadBindInfoList(getContextActivity(), (code, msg, data) -> {
            Runnable uiAction = () -> {
                // The reload can finish after the dialog has closed, so UI work is skipped then.
                if (!isShowing()) {
                    Log.d("LMDSDK",
                            "AccountManagerDialog reloadBindInfo callback flow=skip_ui_dialog_not_showing " +
                                    "code=" + code + " msg=" + msg +
                                    " dataSize=" + (data != null ? data.getSize() : -1));
                    return;
                }
                Log.d("LMDSDK",
                        "AccountManagerDialog reloadBindInfo callback flow=refresh_ui_on_main " +
                                "code=" + code + " msg=" + msg +
                                " dataSize=" + (data != null ? data.getSize() : -1));
                // A failed reload keeps this user's cached list instead of showing it as empty;
                // another user's cache is cleared without the "empty" text.
                if (code == 0 && data != null) {
                    refreshBindInfosList(data, false);
                } else if (loading) {
                    refreshBindInfosList(null, true);
                }
                setViewVisibility(R.id.lmd_jielan2_accountManagerDialog_bindInfoLoadingIV, View.GONE);
            };
            // The load callback's thread is not fixed, so uiAction is posted to the UI thread when
            // needed and run directly otherwise.
            if (!UiUtils.isMainThread()) {
                Log.d("LMDSDK",
                        "AccountManagerDialog reloadBindInfo callback flow=post_to_main_thread " +
                                "code=" + code + " msg=" + msg);
                UiUtils.runInUiThread(getContext(), uiAction);
            } else {
                Log.d("LMDSDK",
                        "AccountManagerDialog reloadBindInfo callback flow=already_on_main_thread " +
                                "code=" + code + " msg=" + msg);
                uiAction.run();
            }
        });

        // copy account id.
        final View copyTV = findViewById(R.id.lmd_jielan2_accountManagerDialog_copyAccountTV);
        UiUtils.setOnClickListener(copyTV, v -> copyAccountId());

        final View serviceTerms = findViewById(R.id.lmd_jielan2_accountManagerDialog_serviceTermsTV);
        UiUtils.setOnClickListener(serviceTerms, view ->
                GlobalSDK.getInstance().showPolicy(getContextActivity(), IPoliciesUiProvider.Policy.PrivacyPolicy));
        final View servicePolicies = findViewById(R.id.lmd_jielan2_accountManagerDialog_servicePolicyTV);
        UiUtils.setOnClickListener(servicePolicies, view ->
                GlobalSDK.getInstance().showPolicy(getContextActivity(), IPoliciesUiProvider.Policy.UserAgreement));

        final View manageTV = findViewById(R.id.lmd_jielan2_accountManagerDialog_accountManagerTV);
        UiUtils.setOnClickListener(manageTV, view -> {
            AccountCenterDialog dlg = new AccountCenterDialog(getContext());
            dlg.setDimAmount(0.5f);
            dlg.show();
        });

        final View closeIV = findViewWithId(R.id.lmd_jielan2_accountManagerDialog_closeIV);
        UiUtils.setOnClickListener(closeIV, v -> super.dismiss());
        // Cancel and dismiss both release the tracked reference, but only while this instance is
        // still the tracked one.
        setOnCancelListener(dialog -> {
            Log.d("LMDSDK", "AccountManagerDialog onCancel.");
            dismissCurrentAccountManagerDialog(AccountManagerDialog.this);
        });
        setOnDismissListener(dialog -> {
            Log.d("LMDSDK", "AccountManagerDialog onDismiss.");
            dismissCurrentAccountManagerDialog(AccountManagerDialog.this);
        });

        final View accountTV = findViewById(R.id.lmd_jielan2_accountManagerDialog_accountTV);
        // uid is null when nobody is logged in; copyAccountId then finds empty text and shows the
        // copy-failed toast.
        UiUtils.setText(accountTV, uid);

        final View switchTV = findViewById(R.id.lmd_jielan2_accountManagerDialog_switchAccountTV);
        UiUtils.setOnClickListener(switchTV, v ->
                GlobalSDK.getInstance().switchLogin(getContextActivity(), null, (code, msg, data) -> {
                    if (code == 0 && data != null && data.isSucceed()) { //切换成功
                        Log.d("LMDSDK", "Dismiss AccountManagerDialog after switch account succeed.");
                        super.dismiss();
                    } else if (LoginManager.getInstance().logined) { //之前登录到旧用户，返回需要重新显示profile界面
                        Log.d("LMDSDK", "Show AccountManagerDialog again after switch account failed.");
                        GlobalSDK.getInstance().UserManagement(getContextActivity());
                    } else { //之前未登录，没有旧用户可以返回，要求重新走一遍登录
                        Log.d("LMDSDK", "Force to login from AccountManagerDialog again after switch account failed.");
                        GlobalSDK.getInstance().Login(null);
                    }
                }));

        // Renders the cached list at once with initial set to true, so the empty text stays hidden
        // until the reload has answered.
        refreshBindInfosList(mBindProvidersData, true);
    }

    /**
     * Holds the last successful load and may belong to a previously logged-in user, which is why
     * onCreate compares its user id with the current uid.
     */
    private static BindProvidersData mBindProvidersData;
    /**
     * A weak reference, so tracking the current dialog does not keep a closed dialog alive.
     */
    private static WeakReference<AccountManagerDialog> mReference;


    private void copyAccountId() {
        // The id is read from the displayed text, so what is copied is exactly what the user sees.
        final CharSequence id = UiUtils.getViewText(
                findViewById(R.id.lmd_jielan2_accountManagerDialog_accountTV), null);
        if (id == null || id.length() <= 0) {
            Log.w("LMDSDK", "Fail copy account id while account id empty.");
            toast(getText(R.string.lmd_jielan2_copyFailed));
            return;
        }
        final Context context = getContext();
        final Object manager = context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null or unexpected clipboard service gives the same copy-failed toast as an empty id.
        if(!(manager instanceof ClipboardManager)) {
            Log.w("LMDSDK", "Fail copy account id while clipboard invalid." + context);
            toast(getText(R.string.lmd_jielan2_copyFailed));
            return;
        }
        final ClipData data = ClipData.newPlainText("LmdGameAccountId", id);
        ((ClipboardManager) manager).setPrimaryClip(data);
        Log.d("LMDSDK", "Copied account id." + context);
        toast(getText(R.string.lmd_jielan2_copySucceed));
    }

    private void refreshBindInfosList(final BindProvidersData data, final boolean initial) {
        // May be called from the reload and bind callbacks on any thread, so it reposts itself to
        // the UI thread before inflating views.
        if (!UiUtils.isMainThread()) {
            UiUtils.runInUiThread(getContext(), () -> refreshBindInfosList(data, initial));
            return;
        }
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final List<BindProvidersData.ProviderBindInfo> infos = (data != null ? data.getBindInfosList() : null);
        final List<BindProvidersData.ProviderBindInfo> officialList = new ArrayList<>();
        // Email and mobile entries, matched case-insensitively, are collected into officialList;
        // returning null keeps them out of otherList. For example, email, google and Mobile give
        // official [email, Mobile] and other [google].
        final List<BindProvidersData.ProviderBindInfo> otherList = Collections.mapNotNull(infos, it -> {
            final String provider = it.getProvider();
            if (provider != null && (
                    provider.equalsIgnoreCase("email") ||
                    provider.equalsIgnoreCase("mobile"))) {
                officialList.add(it);
                return null;
            }
            return it;
        });
        // Each row is matched to its LoginProvider by exact, case-sensitive provider string. If no
        // provider matches, inflateProviderItemView yields no view for that row.
        List<LoginProvider> entities = GlobalSDK.GetEntities(LoginProvider.class);
        final View officialLL = findViewWithId(R.id.lmd_jielan2_accountManagerDialog_officialAccountsLL);
        Utils.applyIfNotNull(officialLL, root -> {
            UiUtils.inflateList(officialList, root, (info) -> {
                LoginProvider provider = Collections.find(entities, (p) -> Objects.equals(p.getProvider(), info.getProvider()));
                return inflateProviderItemView(info, provider, (root instanceof ViewGroup ? (ViewGroup)root : null), inflater);
            });
            // Visibility follows the child count after inflation, so a section whose rows were all
            // filtered out is hidden.
            root.setVisibility(UiUtils.getChildCount(officialLL) > 0 ?
                    View.VISIBLE : View.GONE);
        });
        final View thirdLL = findViewWithId(R.id.lmd_jielan2_accountManagerDialog_thirdsAccountsLL);
        Utils.applyIfNotNull(thirdLL, root -> {
            UiUtils.inflateList(otherList, root, (info) -> {
                LoginProvider provider = Collections.find(entities, (p) -> Objects.equals(p.getProvider(), info.getProvider()));
                return inflateProviderItemView(info, provider, (root instanceof ViewGroup ? (ViewGroup)root : null), inflater);

            });
            root.setVisibility(UiUtils.getChildCount(thirdLL) > 0 ?
                    View.VISIBLE : View.GONE);
        });
        // The empty text needs both sections to be childless and a non-initial render; a failed
        // first reload for another user's cache passes null with initial true, which keeps it
        // hidden.
        final boolean empty = (UiUtils.getChildCount(officialLL) <= 0 && UiUtils.getChildCount(thirdLL) <= 0);
        setViewVisibility(R.id.lmd_jielan2_accountManagerDialog_bindInfoEmptyTV, empty && !initial ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps exact lowercase keys to localized labels. "apple" gives an empty string and unknown
     * keys or missing resources give null, so the title falls back to the provider's own name.
     */
    private String getProviderName(final String provider, final Resources resources) {
        if (provider == null) return null;
        if (provider.equals("email")) {
            return (resources != null ? resources.getString(R.string.lmd_jielan2_officialEmailAccount) : null);
        } else if (provider.equals("facebook")) {
            return (resources != null ? resources.getString(R.string.lmd_jielan2_facebookAccount) : null);
        } else if (provider.equals("google")) {
            return (resources != null ? resources.getString(R.string.lmd_jielan2_googleAccount) : null);
        } else if (provider.equals("mobile")) {
            return (resources != null ? resources.getString(R.string.lmd_jielan2_officialPhoneAccount) : null);
        } else if (provider.equals("apple")) {
            return "";
        } else {
            return null;
        }
    }

    private View inflateProviderItemView(final BindProvidersData.ProviderBindInfo info, final LoginProvider provider, final ViewGroup container,
                                         final LayoutInflater inflater) {
        // Each rejected case logs and returns null, so no row is built for that entry.
        if (info == null) {
            Log.e("LMDSDK", "Fail inflate account manager dialog provider item view while info invalid.");
            return null;
        } else if (container == null) {
            Log.e("LMDSDK", "Fail inflate account manager dialog provider item view while container null." + info);
            return null;
        } else if (provider == null) {
            Log.w("LMDSDK", "Fail inflate account manager dialog provider item view while provider null." + info.getProvider());
            return null;
        } else if (!provider.isEnabled(getContext())) {
            Log.w("LMDSDK", "Ignore inflate account manager dialog provider item view while provider disabled.");
            return null;
        }
        // Falls back to an inflater from the dialog context when none is passed.
        final LayoutInflater layoutInflater = (inflater != null ? inflater : LayoutInflater.from(getContext()));
        final View view = layoutInflater.inflate(
                R.layout.lmd_jielan2_account_manager_bind_info_item, container, false);
        final View icon = UiUtils.findViewById(view, R.id.lmd_jielan2_accountManagerBindInfoItem_logoIV);
        UiUtils.setImage(icon, JieLan2Uis.getLoginProviderIcon(info.getProvider(), getContext()));

        final View title = UiUtils.findViewById(view, R.id.lmd_jielan2_accountManagerBindInfoItem_titleTV);
        setLocalText(title, (res) -> {
            String result = getProviderName(info.getProvider(), res);
            // A blank label falls back to provider.getName, for example "apple" maps to "" and
            // then shows the provider's name.
            return ((result == null || result.trim().isEmpty()) && provider !=null ?
                    provider.getName(getContext()) : result);
        });

        final boolean bound = info.isBind();
        // Bound rows show the bound id and clear the click listener, so tapping them starts
        // nothing.
        if (bound) {
            final View content = UiUtils.findViewById(view, R.id.lmd_jielan2_accountManagerBindInfoItem_bindInfoTV);
            UiUtils.setText(content, info.getId());
            UiUtils.setOnClickListener(view, null);

        } else {
            final String providerKey = info.getProvider();
            // Unbound apple rows are dropped by returning null, even though the view was already
            // inflated.
            if("apple".equals(providerKey)){
                return null;
            }

            final View content = UiUtils.findViewById(view, R.id.lmd_jielan2_accountManagerBindInfoItem_bindInfoTV);
            setLocalText(content, (res) -> res.getText(R.string.lmd_jielan2_clickToBind));
            UiUtils.setOnClickListener(view, v -> {
                final Activity activity = getContextActivity();
                // A null activity is only logged; bindProvider is still called with it.
                if (activity == null) {
                    Log.w("LMDSDK", "Context NOT activity in account manager dialog.");
                }
                Log.d("LMDSDK", "To bind selected login provider in account manager dialog." + providerKey);
                GlobalSDK.getInstance().bindProvider(activity, providerKey, (code, msg, data) -> {
                    // Success depends only on data.isSucceed(), not on code.
                    if (data != null && data.isSucceed()) {
                        toast(R.string.lmd_jielan2_bind_succeed);
                        Log.d("LMDSDK", "To refresh login info list in account manager dialog after bind " +
                                "succeed." + providerKey);

                        // After a bind succeeds, the list and the static cache are reloaded. This
                        // view refreshes only when code is 0 and data came back.
                        AccountManagerDialog.reloadBindInfoList(activity, (reloadCode, reloadMsg, reloadData) -> {
                            if (reloadCode == 0 && reloadData != null) {
                                Log.d("LMDSDK", "To refresh bind info list after bind succeed in account manager dialog." + providerKey);
                                refreshBindInfosList(reloadData, false);
                            }
                        });
                    } else {
                        // Code 3001 takes the path the log marks as canceled: it is logged at info
                        // level and no error toast is shown.
                        if(code == 3001){
                            Log.i("LMDSDK", "Canceled bind provider." + providerKey + " code=" + code + " " + msg
                                    + " serverCode=" + (data != null ? data.getErrorCode(-1) : -1)
                                    + " serverMsg=" + (data != null ? data.getErrorMsg(null) : null));
                        }else{
                            Log.d("LMDSDK", "Fail bind in account manager dialog." + providerKey + " code=" + code + " " + msg
                                    + " serverCode=" + (data != null ? data.getErrorCode(-1) : -1)
                                    + " serverMsg=" + (data != null ? data.getErrorMsg(null) : null));
                            // Any other failure shows the bind-failed toast along with the code.
                            LmdToast.toastErrorIfPossible(activity, AccountManagerDialog.this.getString(R.string.lmd_jielan2_bind_failed), code);
                        }
                    }
                });
            });
        }
        // Returned unattached, for UiUtils.inflateList to place in the section.
        return view;
    }
}
