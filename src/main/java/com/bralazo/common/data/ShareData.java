/*
 * Mutable holder for one share request: type, title, description, image and thumbnail URLs, link,
 * platform and extra parameters, none validated.
 */
package com.bralazo.common.data;

public class ShareData {
    /**
     * 类型
     */
    public int type;
    /**
     * 标题
     */
    public String title;
    /**
     * 描述
     */
    public String des;
    /**
     * 图片网络地址
     */
    public String imagePath;
    /**
     * 缩略图网络地址
     */
    public String thumbPath;
    /**
     * 跳转地址
     */
    public String link;
    /**
     * 平台标识
     */
    public String platform;
    /**
     * 分享额外参数
     */
    public String extra;
}
