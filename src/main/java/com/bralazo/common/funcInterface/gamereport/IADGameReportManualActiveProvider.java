package com.bralazo.common.funcInterface.gamereport;

import com.bralazo.common.funcInterface.IEntity;

/**
 * 标示是否手动激活,有这个标示就不在lmd自动调用激活，不然会调用2次
 */
public interface IADGameReportManualActiveProvider extends IEntity {
}
