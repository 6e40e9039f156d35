/*
 * Mutable holder for permission names kept as a string array.
 */
package com.bralazo.common.data;

public class PermissionData {
    /**
     * 权限列表
     */
    public String[] permissions;
}
