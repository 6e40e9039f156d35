package com.bralazo.sdk.global.login;

import android.content.Context;

import com.bralazo.sdk.global.core.IUiElement;
import com.bralazo.sdk.global.dialog.UiElementsSelectDialog;
import com.bralazo.sdk.global.login.entity.ILoginProviderSelectUiEntity;

import java.util.List;

/**
 * Dialog that lets the user pick a login provider out of the options' providers.
 */
public class LoginProviderSelectDialog extends UiElementsSelectDialog {
    /**
     * Null until setOptions is called.
     */
    private ILoginProviderSelectUiEntity.LoginSelectOptions mOptions;

    public LoginProviderSelectDialog(Context context) {
        super(context);
    }

    public ILoginProviderSelectUiEntity.LoginSelectOptions getOptions() {
        return mOptions;
    }

    public void setOptions(ILoginProviderSelectUiEntity.LoginSelectOptions options) {
        mOptions = options;
    }

    /**
     * Null while no options are set.
     */
    public List<IUiElement> getProviders() {
        return mOptions != null ? mOptions.getProviders() : null;
    }

    /**
     * Elements shown apart from the main list; none unless a subclass picks some.
     */
    public List<IUiElement> getBottomItems() {
        // Null, not an empty list, so callers must handle null.
        return null;
    }
}
