package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.data.ShareData;

/**
 * 分享接口
 * <p>
 */
public interface IShareProvider extends IEntity {

    /**
     * 分享方法，应在子类中实现
     * @param activity 上下文
     * @param shareData 分享数据
     * @param callback 分享处理回调
     */
    void Share(Activity activity, ShareData shareData,IJavaCallback callback);
}
