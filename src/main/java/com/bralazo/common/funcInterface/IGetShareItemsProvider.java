package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.data.ShareItemData;

import java.util.ArrayList;

/**
 * 获取分享媒体接口
 * <p>
 */
public interface IGetShareItemsProvider extends IEntity {

    /**
     * 获取分享媒体
     * @param activity 上下文
     * @return 分享媒体信息ArrayList<ShareItemData>
     */
    ArrayList<ShareItemData> GetShareItems(Activity activity);
}
