/*
 * Contract for an entity that records tracked events, registrations with their outcome, and the
 * gamer ID, each tied to an activity.
 */
package com.bralazo.common.funcInterface.track;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

public interface ITrackEventProvider extends IEntity {

    void TrackEvent(Activity activity, TrackEventData data);

    void TrackRegister(Activity activity, String registerType, boolean isSuccess);

    void TrackSetGamerId(Activity activity, String gamerId);
}
