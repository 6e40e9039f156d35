package com.bralazo.common.funcInterface.gamereport;

/**
 * userId and login type passed to login reporting; an empty LoginType has the meaning given on the
 * field.
 */
public class GameReportLoginData {
    public String userId; //用户Id
    public String LoginType; //登陆类型 游客,快速注册,邮件,手机,第三方Id(LoginType == "" 全网登录或者支持多种 具体查看游戏reportEvent事件)
}
