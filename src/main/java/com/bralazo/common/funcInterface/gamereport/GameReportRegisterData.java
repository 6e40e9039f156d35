/*
 * Registration report payload holding a user id, registration type and success flag.
 */
package com.bralazo.common.funcInterface.gamereport;

public class GameReportRegisterData {
    public String userId;
    public String regType;//渠道类型 全网登录或者支持多种 具体查看游戏reportEvent事件
    public boolean success;
}
