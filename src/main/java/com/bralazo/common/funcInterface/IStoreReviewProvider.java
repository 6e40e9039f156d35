package com.bralazo.common.funcInterface;

import android.app.Activity;

/**
 * 应用内评价接口
 * <p>
 */
public interface IStoreReviewProvider extends IEntity {

    /**
     * 应在子类中实现，提示用户评价
     * @param activity 上下文
     */
    void StoreReview(Activity activity);
}
