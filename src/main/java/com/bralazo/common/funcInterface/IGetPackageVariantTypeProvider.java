package com.bralazo.common.funcInterface;

import android.app.Activity;

/**
 * 获取程序变体类型接口
 */
public interface IGetPackageVariantTypeProvider extends IEntity {

    /**
     * 获取程序变体类型
     * @param activity 上下文
     * @return 程序变体类型
     */
    String GetPackageVariantType(Activity activity);
}
