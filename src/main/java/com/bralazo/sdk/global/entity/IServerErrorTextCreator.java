package com.bralazo.sdk.global.entity;

import android.content.Context;

import com.bralazo.common.data.LmdServerData;
import com.bralazo.sdk.global.core.IGlobalEntity;

/**
 * Turns a failed server answer into the text shown to the player.
 */
public interface IServerErrorTextCreator extends IGlobalEntity {
    /**
     * data is the server's failed answer, from which the text is built.
     */
    CharSequence onCreateServerErrorText(Context context, LmdServerData data);
}
