/*
 * Activity-result callback with request code, result code and Intent, without the Activity.
 */
package com.bralazo.common.lifecycleinterface;

import android.content.Intent;

import com.bralazo.common.funcInterface.IEntity;

/**
 * 该接口已经被替换，仅仅为兼容老版本。
 */
@Deprecated
public interface IOnActivityResult extends IEntity {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
