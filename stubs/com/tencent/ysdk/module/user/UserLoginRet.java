// YSDK stand-in: login record; flag 0 is a valid login.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int flag, platform;
    public String msg, open_id, pf, pf_key, pay_token, access_token;

    public String getPayToken() { return pay_token; }

    public String getAccessToken() { return access_token; }
}
