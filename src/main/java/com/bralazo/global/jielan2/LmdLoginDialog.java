/*
 * Base for login dialogs whose options object has type T. It keeps a list of bottom shortcut
 * elements, by default the registered third-party login providers, and filters them by enabled
 * state when they are read. Each element is inflated into a clickable row that starts a login with
 * that provider and dismisses this dialog. Subclasses also get helpers for password confirmation,
 * policy display and reading the login action from their options.
 */
package com.bralazo.global.jielan2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralazo.common.funcInterface.IPoliciesUiProvider;
import com.bralazo.common.log.Log;
import com.bralazo.common.utils.UiUtils;
import com.bralazo.sdk.collection.Collections;
import com.bralazo.sdk.global.GlobalSDK;
import com.bralazo.sdk.global.core.IUiElement;
import com.bralazo.sdk.global.login.LoginAction;
import com.bralazo.sdk.global.login.LoginProvider;
import com.bralazo.sdk.global.ui.JieLan2.R;

import java.util.List;

public class LmdLoginDialog<T> extends LmdUiEntityDialog<T> {

    private final List<IUiElement> mBottomElements;

    /**
     * The check is case-insensitive: null, empty, "tourist", "mobile" and "email" give false and
     * any other id gives true, so "Google" counts as third-party.
     */
    public boolean isThirdLogin(String provider) {
        if (provider == null || provider.isEmpty()) {
            return false;
        } else if (provider.equalsIgnoreCase("tourist")) {
            return false;
        } else if (provider.equalsIgnoreCase("mobile")) {
            return false;
        } else if (provider.equalsIgnoreCase("email")) {
            return false;
        } else {
            return true;
        }
    }

    public LmdLoginDialog(Context context, List<IUiElement> bottomElements, T options) {
        super(context, options);
        // A supplied list is used as is; with null, the registered LoginProviders that have a
        // non-null third-party id are taken.
        mBottomElements = bottomElements != null ? bottomElements :
                Collections.mapNotNull(GlobalSDK.GetEntities(LoginProvider.class), t -> {
                    if (t == null) return null;
                    String provider = t.getProvider();
                    return provider != null && isThirdLogin(provider) ? t : null;
                });
        setDimAmount(0f);
    }

    /**
     * Filtered on every call, so a provider disabled after construction drops out; elements that
     * are not LoginProviders are always kept.
     */
    public List<IUiElement> getBottomElements() {
        return Collections.filter(mBottomElements, t ->
                !(t instanceof LoginProvider) || ((LoginProvider) t).isEnabled(getContext()));
    }

    /**
     * Returns null, after logging, for a null element or container, and a null inflater falls back
     * to one from the dialog context. The row is inflated without attaching, so the caller adds it
     * to the container.
     */
    protected final View inflateBottomItemView(IUiElement element, ViewGroup container, LayoutInflater inflater) {
        if (element == null) {
            Log.e("LMDSDK", "Fail inflate login dialog bottom provider item view while element invalid." + getClass().getSimpleName());
            return null;
        }
        if (container == null) {
            Log.e("LMDSDK", "Fail inflate login dialog bottom provider item view while container null."
                    + element + " " + getClass().getSimpleName());
            return null;
        }
        if (inflater == null) inflater = LayoutInflater.from(getContext());
        View providerItemView = inflater.inflate(R.layout.lmd_jielan2_email_login_bottom_item, container, false);
        UiUtils.setImage(UiUtils.findViewById(providerItemView, R.id.lmd_jielan2_emailLoginBottomItem_logoIV),
                JieLan2Uis.getElementIcon(element, container.getContext()));
        setLocalText(UiUtils.findViewById(providerItemView, R.id.lmd_jielan2_emailLoginBottomItem_titleTV), rs -> JieLan2Uis.getElementName(element, getContext()));
        UiUtils.setOnClickListener(providerItemView, v -> {
            // Clicks on elements that are not LoginProviders are only logged and leave the dialog
            // open.
            LoginProvider provider = element instanceof LoginProvider ? (LoginProvider) element : null;
            if (provider != null) {
                Activity activity = getContextActivity();
                // A missing activity is only logged; the login call below still runs with null.
                if (activity == null) Log.w("LMDSDK", "Context NOT activity in email login dialog.");
                // Switch to the selected login provider.
                Log.d("LMDSDK", "To login selected login provider in email login dialog.");
                GlobalSDK.getInstance().login(activity, provider.getProvider(), null);
                // Dismiss current dialog.
                super.dismiss();
            } else {
                Log.d("LMDSDK", "Not support this item clicked in email login dialog." + element);
            }
        });
        return providerItemView;
    }

    /**
     * Returns false when pwd is null. Otherwise the trimmed first entry must equal the second
     * entry's string form, which is not trimmed, so "abc " and "abc" match but "abc" and "abc " do
     * not.
     */
    protected final boolean checkPasswordAgainInput(CharSequence pwd, CharSequence pwdAgainInput) {
        String password = pwd != null ? (pwd instanceof String ? (String) pwd : pwd + "") : null;
        password = password != null ? password.trim() : null;
        String passwordAgain = pwdAgainInput instanceof String ? (String) pwdAgainInput : pwdAgainInput + "";
        return password != null && password.equals(passwordAgain);
    }


    protected final boolean showPolicy(IPoliciesUiProvider.Policy policy) {
        return GlobalSDK.getInstance().showPolicy(getContextActivity(), policy);
    }

    /**
     * Returns null unless the options are LoginProvider.LoginUiOptions with non-null loginOptions.
     */
    protected final LoginAction getLoginAction() {
        T options = super.getOptions();
        LoginProvider.LoginOptions loginOptions = options instanceof LoginProvider.LoginUiOptions ?
                ((LoginProvider.LoginUiOptions) options).loginOptions : null;
        return loginOptions != null ? loginOptions.mAction : null;
    }

    /**
     * A null action counts as not binding.
     */
    protected boolean isBind() {
        return LoginAction.BIND == getLoginAction();
    }
}
