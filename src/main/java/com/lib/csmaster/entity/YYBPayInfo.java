/*
 * Holds one pay order as four strings: order id, zone, role name and amount. YSDKPayCallback
 * builds one after a successful YSDK pay notice, and PayInfoDao.query rebuilds them from stored
 * rows. No open id is kept.
 */
package com.lib.csmaster.entity;

public class YYBPayInfo {

    private String appgame_order_id;
    private String zoneid;
    private String roleName;
    private String amount;

    public YYBPayInfo(String appgame_order_id, String zoneid, String roleName, String amount) {
        this.appgame_order_id = appgame_order_id;
        this.zoneid = zoneid;
        this.roleName = roleName;
        this.amount = amount;
    }

    public String getAppgame_order_id() {
        return appgame_order_id;
    }

    public String getZoneid() {
        return zoneid;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getAmount() {
        return amount;
    }
}
