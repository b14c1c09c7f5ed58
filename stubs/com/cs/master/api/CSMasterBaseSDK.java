// Master SDK stand-in: the base class, with the master server's order creation and login check.
package com.cs.master.api;

import android.app.Activity;
import android.content.*;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.config.CSMasterConfigInfo;
import com.cs.master.entity.member.CSMasterMemberInfo;
import com.cs.master.entity.pay.*;
import com.cs.master.entity.user.*;
import com.cs.master.utils.*;

import java.util.*;

public abstract class CSMasterBaseSDK {
    protected Activity mActivity;
    public CSMasterConfigInfo configInfo, masterConfig;
    protected long startTime;

    public void initGameActivity(Activity gameActivity) {
        mActivity = gameActivity;
        configInfo = masterConfig = new CSMasterConfigInfo();
        BroadCastUtils.registerBroadcast(gameActivity);
    }

    public void login(Context context, CSMasterCallBack<CSMasterGotUserInfo> loginCallBack) { }

    public void doPayBySDK(Context context, CSMasterCpPayInfo payInfo, CSMasterCallBack<android.os.Bundle> payCallBack) { startTime = System.currentTimeMillis(); }

    /** A double-tap guard: true once the last payment is over a second old. */
    protected boolean timeOut(long startTime) { return System.currentTimeMillis() - startTime > 1000; }

    private static SharedPreferences records(Context context) { return context.getSharedPreferences("cs_master_server", 0); }

    protected void onGotOrderInfo(Activity activity, String channel, CSMasterCpPayInfo payInfo, Map<String, Object> payMap, CSMasterCallBack<CSMasterGotPayInfo> callBack) {
        String amount = payInfo.getAmount(), openId = String.valueOf(payMap.get("openID"));
        if (amount == null || !amount.matches("[1-9][0-9]{0,8}")) {
            callBack.onFailed(new CSMasterErrorInfo(1, "金额无效: " + amount));
            return;
        }
        SharedPreferences records = records(activity);
        int orderNo = records.getInt("order_no", 0) + 1;
        records.edit().putInt("order_no", orderNo).putInt("times_" + openId, records.getInt("times_" + openId, 0) + 1)
                .putFloat("money_" + openId, records.getFloat("money_" + openId, 0) + Integer.parseInt(amount)).apply();
        callBack.onSuccess(new CSMasterGotPayInfo(channel + "_" + ConfigUtil.getAppgameAppId(activity) + "_" + orderNo));
    }

    public Map<String, Object> onLoginCheck(Context context, String openId) {
        SharedPreferences records = records(context);
        if (!records.contains("register_" + openId)) records.edit().putLong("register_" + openId, System.currentTimeMillis()).apply();
        Map<String, Object> userInfo = new HashMap<String, Object>();
        userInfo.put("userName", "yyb_" + openId);
        userInfo.put("registerTime", String.valueOf(records.getLong("register_" + openId, 0)));
        userInfo.put("money", String.valueOf(records.getFloat("money_" + openId, 0)));
        userInfo.put("pay_times", records.getInt("times_" + openId, 0));
        return userInfo;
    }

    public void submitUserInfo(Context context, CSMasterGameAction action, CSMasterPlatformSubUserInfo info) {
        LogUtil.i(action + ": " + info.getRoleId() + " " + info.getUserName() + " " + info.getZoneId());
    }

    public void onCreate(Context context) { }

    public void onGetQQMemberUI(String zoneId) { }

    public void onResume(Context context) { }

    public void onPause(Context context) { }

    public void onStop(Context context) { }

    public void onDestroy(Context context) { }

    public void onRestart(Context context) { }

    public void onNewIntent(Context context, Intent intent) { }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) { }

    public abstract CSMasterMemberInfo onGetMemberInfo(Context context);

    public abstract void logout(Context context, CSMasterCallBack<String> logoutCallBack);

    public abstract boolean hadPlatformQuitUI();

    public abstract String[] getConfigKeys();

    public abstract String getChannelName();

    public abstract String getPlatformVersion();
}
