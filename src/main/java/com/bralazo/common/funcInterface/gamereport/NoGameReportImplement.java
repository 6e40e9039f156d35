/*
 * Fallback game reporter for events, purchases and registrations that forwards each call to
 * GameReportManager's ad reporting methods. It does so only when it is the sole registered
 * provider for that report type. Each method looks up the registered entities of its interface
 * through LMDSDK and compares the single entry's class type name with its own.
 */
package com.bralazo.common.funcInterface.gamereport;

import android.app.Activity;

import com.bralazo.sdk.GameReportManager;
import com.bralazo.sdk.LMDSDK;

import java.util.ArrayList;

/**
 * 没有任何游戏上报实现
 */
public class NoGameReportImplement implements IGameReportPurchaseProvider , IGameReportEventProvider , IGameReportRegisterProvider {
    @Override
    public void ReportEvent(Activity activity, GameReportEventData data) {
        ArrayList<IGameReportEventProvider> impl =  LMDSDK.GetEntities(IGameReportEventProvider.class);
        // Exactly one provider is required. If another reporter is registered alongside this one,
        // the count is 2 and this method does nothing.
        if(impl.size() == 1){
            if(impl.get(0).getClass().getTypeName().equals(NoGameReportImplement.class.getTypeName())){
                //lmd的上报代码会在这里接管掉
                //如果是第三方的游戏上报实现,不在这里接管
                GameReportManager.ADReportEvent(activity, data);
            }
        }
    }

    @Override
    public void ReportPurchase(Activity activity, GameReportPurchaseData data) {
        ArrayList<IGameReportPurchaseProvider> impl =  LMDSDK.GetEntities(IGameReportPurchaseProvider.class);
        if(impl.size() == 1){
            if(impl.get(0).getClass().getTypeName().equals(NoGameReportImplement.class.getTypeName())){
                //lmd的上报代码会在这里接管掉
                //如果是第三方的游戏上报实现,不在这里接管
                GameReportManager.ADReportPurchase(activity, data);
            }
        }
    }

    @Override
    public void ReportRegister(Activity activity, GameReportRegisterData data) {
        ArrayList<IGameReportRegisterProvider> impl =  LMDSDK.GetEntities(IGameReportRegisterProvider.class);
        if(impl.size() == 1){
            if(impl.get(0).getClass().getTypeName().equals(NoGameReportImplement.class.getTypeName())){
                //lmd的上报代码会在这里接管掉
                //如果是第三方的游戏上报实现,不在这里接管
                GameReportManager.ADRegister(activity,null, data);
            }
        }
    }
}
