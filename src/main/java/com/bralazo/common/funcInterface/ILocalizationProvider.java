package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.data.StringData;

import java.util.List;

/**
 * 语言本地化接口
 */
public interface ILocalizationProvider extends IEntity {

    /**
     * 切换语言
     * @param activity 上下文
     * @param culture 语言代码
     */
    void SwitchLanguage(Activity activity, StringData culture);

    /**
     * 获取支持的语言、地区列表
     * @param activity 上下文
     * @return 支持的语言、地区列表
     */
    List<String> GetSupportedCultures(Activity activity);
}
