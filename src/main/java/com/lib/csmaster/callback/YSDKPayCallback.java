/*
 * Turns YSDK's pay notice into the game's pay result. A failed notice deletes the stored order row
 * and reports YSDK's flag and message. A successful notice posts the order to the pay check
 * through YSDKPayTask. Only when that check succeeds does the code record a purchase stat, delete
 * the row and hand the server's data to the game.
 */
package com.lib.csmaster.callback;

import android.app.Activity;
import android.os.Bundle;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.lib.csmaster.db.PayInfoDao;
import com.lib.csmaster.entity.YYBPayInfo;
import com.lib.csmaster.sdk.CSMasterSDK;
import com.lib.csmaster.utils.YSDKDataStat;
import com.lib.csmaster.utils.YSDKPayTask;
import com.tencent.ysdk.api.YSDKApi.PayListener;
import com.tencent.ysdk.api.YSDKApi.PayRet;

public class YSDKPayCallback implements PayListener {

    private Activity activity;
    private CSMasterSDK masterSDK;
    private CSMasterCpPayInfo payInfo;
    private CSMasterCallBack<Bundle> payCallBack;

    public YSDKPayCallback(Activity activity, CSMasterSDK masterSDK, CSMasterCpPayInfo payInfo, CSMasterCallBack<Bundle> payCallBack) {
        this.activity = activity;
        this.masterSDK = masterSDK;
        this.payInfo = payInfo;
        this.payCallBack = payCallBack;
    }

    @Override
    public void OnPayNotify(PayRet ret) {
        // The order id is read from the static CSMasterSDK.ysdkExt when the notice arrives, so
        // that field must still hold this payment's id at that time.
        String orderId = CSMasterSDK.ysdkExt;
        if (ret.flag != 0) {
            new PayInfoDao(activity).deleteByTradeId(orderId);
            payCallBack.onFailed(new CSMasterErrorInfo(ret.flag, ret.msg));
            return;
        }
        YYBPayInfo order = new YYBPayInfo(orderId, payInfo.getZoneId(), payInfo.getCpUserInfo().getUserName(), payInfo.getAmount());
        // Retries 2 allows up to three posts. If all of them fail, the game gets the last failure
        // and the stored row stays in place; the unit test shows it is checked again after a later
        // login.
        YSDKPayTask.newInstance(activity, 2).doRequest(masterSDK.masterConfig.isDebug(), true, masterSDK.build(order), new CSMasterCallBack<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
                YSDKDataStat.pay(activity);
                new PayInfoDao(activity).deleteByTradeId(orderId);
                payCallBack.onSuccess(bundle);
            }

            @Override
            public void onFailed(CSMasterErrorInfo masterErrorInfo) {
                payCallBack.onFailed(masterErrorInfo);
            }
        });
    }
}
