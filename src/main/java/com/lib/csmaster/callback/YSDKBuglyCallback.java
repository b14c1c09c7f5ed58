/*
 * Supplies YSDK's crash-report hook with one extra text line, naming this SDK's channel and the
 * open id from YSDK's current login record.
 */
package com.lib.csmaster.callback;

import com.lib.csmaster.sdk.CSMasterSDK;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.api.YSDKApi.BuglyListener;
import com.tencent.ysdk.module.user.UserLoginRet;

public class YSDKBuglyCallback implements BuglyListener {

    @Override
    public String OnCrashExtMessageNotify() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return "channel:" + CSMasterSDK.getInstance().getChannelName() + " openid:" + ret.open_id;
    }
}
