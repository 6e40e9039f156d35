/*
 * Contract for one share platform: getSharePlatformData returns the ShareItemData for an activity,
 * and share sends ShareData and takes an OnFinish callback.
 */
package com.bralazo.sdk.global.share;

import android.app.Activity;

import com.bralazo.common.data.ShareData;
import com.bralazo.common.data.ShareItemData;
import com.bralazo.common.funcInterface.IEntity;
import com.bralazo.sdk.global.core.OnFinish;

public interface ShareProvider extends IEntity {

    ShareItemData getSharePlatformData(Activity activity);
    void share(Activity activity, ShareData data, OnFinish<Void> onFinish);
}
