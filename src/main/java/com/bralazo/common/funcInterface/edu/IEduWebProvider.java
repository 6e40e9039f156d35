/*
 * Pluggable entity that opens a query web page from a given Activity.
 */
package com.bralazo.common.funcInterface.edu;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

public interface IEduWebProvider extends IEntity {
    //用途；打开高校学生学历信息在线验证报告
    void OpenChsiQueryPage(Activity activity);
}
