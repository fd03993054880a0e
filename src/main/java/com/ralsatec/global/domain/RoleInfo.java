/*
 * A mutable holder of five strings, all null until set; roleLevel is a String, not a number.
 * Global.setCpUserInfo builds one from separate arguments. DataAnalyzeUtils.createRole records
 * only its roleId, and a null role gives an empty roleId.
 */
package com.ralsatec.global.domain;

/**
 * The game's role, handed on by SDKManager.setRoleInfo.
 */
public class RoleInfo {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
