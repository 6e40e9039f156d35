package com.bralazo.common.data;

/**
 * Plain holder for the role report; rechargeFlag picks the reporting moment.
 */
public class RoleInfoData {
    /**
     * 服务器id
     */
    public String serverId;
    /**
     * 服务器名称
     */
    public String serverName;
    /**
     * 角色id
     */
    public String roleId;
    /**
     * 角色名称
     */
    public String roleName;
    /**
     * 角色等级
     */
    public int roleLevel;
    /**
     * 角色VIP等级
     */
    public int vip;

    /**
     * 0 新角色首次登录时; 1 角色退出时; 2 角色升级时; 3 充值时
     */
    public int rechargeFlag;
}
