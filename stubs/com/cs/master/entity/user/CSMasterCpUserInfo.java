// Master SDK stand-in: role info that the game hands in.
package com.cs.master.entity.user;

public class CSMasterCpUserInfo {
    private final String roleId, userName, zoneId;

    public CSMasterCpUserInfo(String roleId, String userName, String zoneId) {
        this.roleId = roleId;
        this.userName = userName;
        this.zoneId = zoneId;
    }

    public String getRoleId() { return roleId; }

    public String getUserName() { return userName; }

    public String getZoneId() { return zoneId; }
}
