/*
 * Entity contract that receives a GarriMexData together with the calling Activity.
 */
package com.bralazo.common.funcInterface.garrimex;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

public interface IAIHelpProvider extends IEntity {
    void GarriMex(Activity activity, GarriMexData data);
}
