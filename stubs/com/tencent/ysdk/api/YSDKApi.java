// YSDK stand-in: Tencent's sign-in and billing, with its listeners. One login record; nothing is paid.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

public class YSDKApi {
    public interface UserListener { void OnLoginNotify(UserLoginRet ret); }

    public interface PayListener { void OnPayNotify(PayRet ret); }

    public interface BuglyListener { String OnCrashExtMessageNotify(); }

    public static class PayRet { public int flag; public String msg; } // flag 0: paid

    private static UserLoginRet record;
    private static UserListener userListener;

    public static void setUserListener(UserListener listener) { userListener = listener; }

    /**
     * YSDK sends the player to QQ or WeChat to authorize, but this stub makes the record at once
     * and notifies the listener before returning.
     */
    public static void login(ePlatform platform) {
        record = new UserLoginRet();
        record.platform = platform.ordinal();
        record.open_id = platform + "_OPENID";
        record.pay_token = "paytoken_" + System.nanoTime();
        record.access_token = "accesstoken_" + System.nanoTime();
        userListener.OnLoginNotify(record);
    }

    public static int getLoginRecord(UserLoginRet ret) {
        ret.flag = -1;
        if (record == null) return 0;
        ret.flag = 0;
        ret.platform = record.platform;
        ret.open_id = record.open_id;
        ret.pay_token = record.pay_token;
        ret.access_token = record.access_token;
        return record.platform;
    }

    public static void logout() { record = null; }

    /**
     * Unlike YSDK, this stub opens no pay screen, and each call reports flag -1.
     */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExt, PayListener listener) {
        PayRet ret = new PayRet();
        ret.flag = -1;
        ret.msg = "未支付";
        listener.OnPayNotify(ret);
    }

    public static void onCreate(Activity activity) { }

    public static void setBuglyListener(BuglyListener listener) { }

    public static void handleIntent(Intent intent) { }

    public static void onResume(Activity activity) { }

    public static void onPause(Activity activity) { }

    public static void onStop(Activity activity) { }

    public static void onDestroy(Activity activity) { }

    public static void onRestart(Activity activity) { }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) { }
}
