// Master SDK stand-in: role data that the game submits.
package com.cs.master.entity.user;

public class CSMasterPlatformSubUserInfo extends CSMasterCpUserInfo {
    public CSMasterPlatformSubUserInfo(String roleId, String userName, String zoneId) { super(roleId, userName, zoneId); }
}
