/*
 * Mutable holder for a server's id and name plus a role's id and name, with no validation.
 */
package com.bralazo.common.data;

public class CreateRoleInfoData {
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
}
