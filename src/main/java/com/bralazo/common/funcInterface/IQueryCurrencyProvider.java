/*
 * Declares one currency query, whose result is delivered through a StringData callback rather than
 * returned.
 */
package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.StringData;

/**
 * 查询币种接口
 */
public interface IQueryCurrencyProvider extends IEntity {

    void QueryCurrency(Activity activity, IJavaCallbackParm<StringData> callback);
}
