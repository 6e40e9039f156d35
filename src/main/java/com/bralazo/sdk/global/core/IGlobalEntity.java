package com.bralazo.sdk.global.core;

import com.bralazo.common.funcInterface.IEntity;

/**
 * Marker of the entities the global SDK looks up.
 */
public interface IGlobalEntity extends IEntity {
}
