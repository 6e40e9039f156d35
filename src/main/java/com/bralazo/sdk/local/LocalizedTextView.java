/*
 * Marks views that take a LocalizedTextResolver and apply the localized text themselves.
 */
package com.bralazo.sdk.local;

public interface LocalizedTextView extends LocalizedObject {

    /**
     * 设置本地化字符资源提供等对象。
     *
     * @param resolver 字符串资源对象
     */
    void setLocalText(LocalizedTextResolver resolver);
}
