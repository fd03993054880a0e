/*
 * Stand-in for the channel SDK's role bean: holds what the game sets; toString lists it.
 */
package com.herosdk.bean;

public class RoleInfo {
    private String serverId, serverName, roleId, roleName, roleBalance, roleLevel, vipLevel,
            partyName, roleCreateTime;

    public void setServerId(String v) { serverId = v; }
    public void setServerName(String v) { serverName = v; }
    public void setRoleId(String v) { roleId = v; }
    public void setRoleName(String v) { roleName = v; }
    public void setRoleBalance(String v) { roleBalance = v; }
    public void setRoleLevel(String v) { roleLevel = v; }
    public void setVipLevel(String v) { vipLevel = v; }
    public void setPartyName(String v) { partyName = v; }
    public void setRoleCreateTime(String v) { roleCreateTime = v; }

    @Override
    public String toString() {
        return serverId + "," + serverName + "," + roleId + "," + roleName + "," + roleBalance + ","
                + roleLevel + "," + vipLevel + "," + partyName + "," + roleCreateTime;
    }
}
