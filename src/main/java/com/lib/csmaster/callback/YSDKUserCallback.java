/*
 * Turns YSDK's login notice into the game's callbacks. On success it stores the channel, sets the
 * static login flag, and hands the login-check map to the user-info callback before passing the
 * open id to the login callback. On failure only the login callback is called, with YSDK's flag.
 */
package com.lib.csmaster.callback;

import android.content.Context;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.lib.csmaster.sdk.CSMasterSDK;
import com.lib.csmaster.utils.AccreditState;
import com.tencent.ysdk.api.YSDKApi.UserListener;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.Map;

/** autoLogin goes through the listener that login() set last. */
public class YSDKUserCallback implements UserListener {

    /**
     * Every constructor overwrites this field. It is null until the first instance is built, so
     * autoLogin needs an instance to exist first.
     */
    private static YSDKUserCallback lastCallback;
    private Context context;
    private CSMasterSDK masterSDK;
    private CSMasterCallBack<CSMasterGotUserInfo> loginCallBack;
    private CSMasterCallBack<Map<String, Object>> userInfoCallBack;

    public YSDKUserCallback(Context context, CSMasterSDK masterSDK, CSMasterCallBack<CSMasterGotUserInfo> loginCallBack, CSMasterCallBack<Map<String, Object>> userInfoCallBack) {
        this.context = context;
        this.masterSDK = masterSDK;
        this.loginCallBack = loginCallBack;
        this.userInfoCallBack = userInfoCallBack;
        lastCallback = this;
    }

    public static void autoLogin(UserLoginRet ret) {
        lastCallback.OnLoginNotify(ret);
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        if (ret.flag != 0) {
            loginCallBack.onFailed(new CSMasterErrorInfo(ret.flag, "登录失败:" + ret.msg));
            return;
        }
        // Any platform other than WX is stored as QQ, and AccreditState keeps this value in
        // preferences across restarts.
        AccreditState.setChannel(context, ePlatform.getEnum(ret.platform) == ePlatform.WX ? "WX" : "QQ");
        CSMasterSDK.isLogined = true;
        userInfoCallBack.onSuccess(masterSDK.onLoginCheck(context, ret.open_id));
        loginCallBack.onSuccess(new CSMasterGotUserInfo(ret.open_id));
    }
}
