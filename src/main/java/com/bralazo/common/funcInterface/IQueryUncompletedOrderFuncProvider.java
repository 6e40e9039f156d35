package com.bralazo.common.funcInterface;

import android.app.Activity;

/**
 * 查询未完成的订单功能接口
 */
public interface IQueryUncompletedOrderFuncProvider extends IEntity {

    /**
     * 查询未完成订单，所有的完成订单功能包括查询应在子类中实现
     * @param activity 上下文
     */
    void QueryUncompletedOrder(Activity activity);
}
