/*
 * Builds the default entity list by adding eight fixed instances in the constructor and exposes
 * that same list through getEntityList.
 */
package com.bralazo.sdk;

import com.bralazo.common.funcInterface.IEntity;
import com.bralazo.common.funcInterface.gamereport.AuatoADGameReportActive;
import com.bralazo.common.funcInterface.gamereport.NoGameReportImplement;
import com.bralazo.entities.initializer.HTTPRequest;
import com.bralazo.entities.initializer.Log;
import com.bralazo.entities.initializer.ScreenSizeReceiver;
import com.bralazo.sdk.maskview.MaskViewLogic;

import java.util.ArrayList;

public class Entities extends EntityArray<IEntity> {

    public Entities(){
        // super.add bypasses AddEntity's duplicate check. Order matters because GetEntity returns
        // the first match.
        super.add(new Log());
        super.add(new HTTPRequest());
        super.add(new MaskViewLogic());
        super.add(new ScreenSizeReceiver());
        super.add(new NoGameReportImplement());
        super.add(new AppInfo());
        super.add(new SystemInfoProvider());
        super.add(new AuatoADGameReportActive());
    }

    public ArrayList<IEntity> getEntityList(){
        // Returns this object itself, not a copy, so a caller's changes alter these entities.
        return this;
    }
}
