package com.bralazo.sdk.global.core;

/**
 * Result of a selection UI: the chosen item, or canceled when the user closed it without a choice.
 */
public interface OnSelect<T> {
    /**
     * UiElementsSelectDialog passes a null selected whenever canceled is true.
     */
    void onSelected(T selected, boolean canceled);
}
