package com.bralazo.sdk.global.dialog;

import android.content.Context;

import com.bralazo.sdk.global.core.IUiElement;
import com.bralazo.sdk.global.core.OnSelect;

/**
 * Dialog that lets the user pick one element. The choice is reported once: a dismiss with nothing
 * chosen reports (null, true).
 */
public class UiElementsSelectDialog extends LmdDialog {
    private OnSelect<IUiElement> mOnSelect;
    private boolean mSelected;

    public UiElementsSelectDialog(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        // Runs after super.dismiss. If an element was already chosen, performSelect ignores this
        // cancel report.
        super.dismiss();
        performSelect(null, true);
    }

    public void setOnSelect(OnSelect<IUiElement> onSelect) {
        mOnSelect = onSelect;
    }

    /**
     * Only the first call reaches the listener.
     */
    public void performSelect(IUiElement element, boolean canceled) {
        if (mSelected) return;
        // Set before the listener runs, so a listener that dismisses the dialog cannot cause a
        // second report.
        mSelected = true;
        OnSelect<IUiElement> onSelect = mOnSelect;
        if (onSelect != null) onSelect.onSelected(element, canceled);
    }
}
