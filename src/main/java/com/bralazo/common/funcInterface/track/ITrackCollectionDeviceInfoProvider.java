/*
 * Contract for an entity that gathers device information into a set of track parameters.
 */
package com.bralazo.common.funcInterface.track;

import com.bralazo.common.data.track.TrackParams;
import com.bralazo.common.funcInterface.IEntity;

public interface ITrackCollectionDeviceInfoProvider extends IEntity {

    TrackParams TrackCollectionDeviceInfo();
}
