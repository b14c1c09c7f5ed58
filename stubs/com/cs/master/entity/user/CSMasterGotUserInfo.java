// Master SDK stand-in: logged-in user that the game gets.
package com.cs.master.entity.user;

public class CSMasterGotUserInfo {
    private final String uid;

    public CSMasterGotUserInfo(String uid) { this.uid = uid; }

    public String getUid() { return uid; }
}
