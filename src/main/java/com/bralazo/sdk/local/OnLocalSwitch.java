/*
 * Callback that LanguageManager runs for each registered object after setSDKLanguage applies a
 * locale.
 */
package com.bralazo.sdk.local;

import java.util.Locale;

public interface OnLocalSwitch {
    /**
     * 当语言切换后回调此方法。在此方法中可用{@link Localized#getResources(android.content.Context)}方法操作符合当前语言的资源。
     *
     * @param current 当前SDK语言
     */
    void onLocalSwitched(Locale current);
}
