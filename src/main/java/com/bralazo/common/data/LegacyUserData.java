/*
 * Mutable holder for a legacy user id and an account type string.
 */
package com.bralazo.common.data;

public class LegacyUserData {
    /**
     * 老用户id
     */
    public String userID;
    /**
     * 新id规则+id生成账户
     */
    public String userType;


    @Override
    public String toString() {
        // Both values are printed inside quotes, and a null field appears as null between them.
        return "LegacyUserData{" +
                "userID='" + userID + '\'' +
                ", userType='" + userType + '\'' +
                '}';
    }
}
