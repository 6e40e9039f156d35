package com.bralazo.sdk.global.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * An entity that a selection UI can show as an item. Null icon or name lets the UI use its own.
 */
public interface IUiElement extends IGlobalEntity {

    /**
     * Implementations override only what they customise. The context lets them load localized
     * resources.
     */
    default Drawable getIcon(Context context) {
        return null;
    }

    default String getName(Context context) {
        return null;
    }
}
