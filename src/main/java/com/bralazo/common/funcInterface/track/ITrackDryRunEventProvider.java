/*
 * Contract for an entity that receives dry-run tracking calls: named key events with JSON
 * payloads, and pay events.
 */
package com.bralazo.common.funcInterface.track;

import com.bralazo.common.data.track.TrackPayData;
import com.bralazo.common.funcInterface.IEntity;

import org.json.JSONObject;

public interface ITrackDryRunEventProvider extends IEntity {

    void TrackDryKeyEvent(String eventName, JSONObject jsonData);

    void TrackDryPayEvent(TrackPayData data);
}
