/*
 * Contract for an entity that records a registration of a given type for an activity.
 */
package com.bralazo.common.funcInterface.track;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

public interface ITrackRegisterProvider extends IEntity {

    void TrackRegister(Activity activity, String registerType);
}
