/*
 * Dialog base that keeps the options object given at construction for subclasses to read through
 * getOptions.
 */
package com.bralazo.global.jielan2;

import android.content.Context;

import com.bralazo.sdk.global.dialog.LmdDialog;

public class LmdUiEntityDialog<T> extends LmdDialog {

    private final T mOptions;

    public LmdUiEntityDialog(Context context, T options) {
        super(context);
        mOptions = options;
    }

    public T getOptions() {
        return mOptions;
    }

}
