/*
 * Connects a shared game-SDK base class to the YSDK login and payment library for the "yyb"
 * channel. A single lazily created instance holds the game activity, the last payment request and
 * the values a login reports. initGameActivity must run before onCreate, and onCreate before
 * login, because YSDK calls use the stored activity and login checks the flag onCreate sets. A
 * payment runs doPayBySDK, then a switch check, then yybPay, which gathers login tokens, then
 * getyybOrder, which gets an order id, saves it locally and starts the YSDK recharge. After a
 * successful login, each locally saved order is sent for verification and is deleted when that
 * succeeds.
 */
package com.lib.csmaster.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.cs.master.api.CSMasterBaseSDK;
import com.cs.master.callback.CSMasterBroadcastCallBack;
import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterSwitchPayCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.member.CSMasterMemberInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.pay.CSMasterGotPayInfo;
import com.cs.master.entity.user.CSMasterCpUserInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.utils.BroadCastUtils;
import com.cs.master.utils.CSMasterUtil;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.DialogUtil;
import com.cs.master.utils.LogUtil;
import com.cs.master.widget.CSFloatViewManager;
import com.lib.csmaster.callback.YSDKBuglyCallback;
import com.lib.csmaster.callback.YSDKPayCallback;
import com.lib.csmaster.callback.YSDKUserCallback;
import com.lib.csmaster.db.PayInfoDao;
import com.lib.csmaster.entity.YYBPayInfo;
import com.lib.csmaster.utils.AccreditState;
import com.lib.csmaster.utils.CSWebviewActivity;
import com.lib.csmaster.utils.MemberSign;
import com.lib.csmaster.utils.QQMembersUtil;
import com.lib.csmaster.utils.YSDKDataStat;
import com.lib.csmaster.utils.YSDKPayTask;
import com.lib.csmaster.weiget.LoginDialog;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSMasterSDK extends CSMasterBaseSDK {


    /**
     * Set by getInstance. login and getyybOrder pass this field, not this, into the YSDK
     * callbacks, so those callbacks expect getInstance to have been called first.
     */
    private static CSMasterSDK masterSDK;
    /**
     * Stays false until onCreate finishes its YSDK setup. While it is false, login shows a toast
     * and returns without registering a listener.
     */
    private boolean isInited;
    /**
     * Saved by doPayBySDK together with mPayCallBack, so that the broadcast receiver set up in
     * initGameActivity can replay yybPay with the latest request.
     */
    private CSMasterCpPayInfo mPayInfo;
    private CSMasterCallBack<Bundle> mPayCallBack;
    private String switchUrl;
    private String isSwitch;
    private String version;
    /**
     * Filled from the login success map. userName goes into the pay switch check and the QQ member
     * request.
     */
    private String userName;
    private int maxAmount;
    /**
     * Parsed from the login map through String.valueOf and then Long.valueOf, so the map may hold
     * either a number or a numeric string.
     */
    private Long registerTime;
    private Long contrastTime;
    private Long curTime;
    private ProgressDialog progressDialog;
    private Float money;
    private boolean isContrastTimeReturn;
    private String id;
    private int pay_times;
    /**
     * Replaced on each successful order creation in getyybOrder.
     */
    public CSMasterGotPayInfo gotPayInfo;
    private Activity gameActivity;
    /**
     * Holds the order id passed to YSDK as the recharge extra value for the most recent recharge.
     * Because it is static, it is shared across the process.
     */
    public static String ysdkExt = "";
    /**
     * onGetMemberInfo builds member data only while this is true, and logout sets it back to
     * false.
     */
    public static boolean isLogined = false;


    public CSMasterSDK() {
        isInited = false;
        pay_times = 0;

    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static CSMasterSDK getInstance() {
        if (masterSDK == null) {
            synchronized (CSMasterSDK.class) {
                if (masterSDK == null) {
                    masterSDK = new CSMasterSDK();
                }
            }
        }
        return masterSDK;
    }


    @Override
    public void initGameActivity(Activity gameActivity) {
        super.initGameActivity(gameActivity);
        YSDKDataStat.init(gameActivity, configInfo);
        // onCreate, the lifecycle forwards, the member UI and the payment steps all use this
        // activity rather than the Context they receive.
        this.gameActivity = gameActivity;


        /**收到广播后重新发起支付*/
        BroadCastUtils.setBroadcastReceiverBack(new CSMasterBroadcastCallBack() {
            @Override
            public void onReceiver(Context context, Intent intent) {

                yybPay(mPayInfo, mPayCallBack);
            }
        });
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // Uses the activity stored by initGameActivity, so that call must come first. The launch
        // intent is handed to YSDK before isInited is set.
        YSDKApi.onCreate(gameActivity);
        YSDKApi.setBuglyListener(new YSDKBuglyCallback());
        YSDKApi.handleIntent(gameActivity.getIntent());
        isInited = true;
    }

    @Override
    public void login(final Context context, final CSMasterCallBack<CSMasterGotUserInfo> loginCallBack) {
        super.login(context, loginCallBack);
        if (!isInited) {
            Toast.makeText(context, "尚未初始化", Toast.LENGTH_SHORT).show();
            return;
        }

        // The listener is registered before the choice between auto-login and the dialog, so the
        // login result reaches loginCallBack on either path.
        YSDKApi.setUserListener(new YSDKUserCallback(context, masterSDK, loginCallBack, new CSMasterCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> stringObjectMap) {
                money = Float.valueOf(String.valueOf(stringObjectMap.get("money")));
                userName = String.valueOf(stringObjectMap.get("userName"));
                registerTime = Long.valueOf(String.valueOf(stringObjectMap.get("registerTime")));
                // A plain cast, so the map must hold an Integer under "pay_times". A numeric
                // string would throw ClassCastException here.
                pay_times = ((int) stringObjectMap.get("pay_times"));
                // Saved orders are checked only after this success, so they are checked against
                // the open id of the account that just logged in.
                checkLocalOrder();
            }

            @Override
            public void onFailed(CSMasterErrorInfo masterErrorInfo) {

            }
        }));


        final LoginDialog dialog = new LoginDialog(context);
        ePlatform platform = getPlatform();
        Log.e("tag", "platform:" + platform);
        Log.e("tag", "baocun platform:" + AccreditState.getChannel(mActivity));
        // Auto-login needs both the YSDK record and the channel saved by AccreditState to name the
        // same platform. For example, a WX record with a saved "WX" logs in silently, while a WX
        // record with a saved "QQ" shows the dialog.
        if (platform == ePlatform.WX && AccreditState.getChannel(mActivity).equals("WX")) {
            autoLogin();
            Log.d("tag", "微信自动登录");
        } else if (platform == ePlatform.QQ && AccreditState.getChannel(mActivity).equals("QQ")) {
            autoLogin();
            Log.d("tag", "qq自动登录");
        } else {
            Log.d("tag", "登录");
            dialog.show();
        }
    }

    /**
     * Reads the stored login record and hands it to YSDKUserCallback, which handles it like a
     * fresh login result.
     */
    private void autoLogin() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        YSDKUserCallback.autoLogin(ret);
    }

    /**
     * 获取登录记录中的平台，无有效记录时返回 None
     */
    public ePlatform getPlatform() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret.flag == 0 ? ePlatform.getEnum(ret.platform) : ePlatform.None;
    }


    /**
     * 会员中心UI（UI显示）
     *
     * @param context
     */
    public void doOnMemberUI(Context context, CSMasterCpUserInfo userInfo) {
        CSMasterMemberInfo info = onGetMemberInfo(context);
        StringBuffer sb = new StringBuffer();
        if (info != null) {
            if (info.getChannel().equals("QQ")) {
                sb.append("https://mq.vip.qq.com/m/game/embed?");
            } else {
                sb.append("https://mq.vip.qq.com/m/game/embedwx?");
            }
            StringBuffer sbsign = new StringBuffer();
            sbsign.append("appid=" + configInfo.getSdkConfigMap().get("qqId") + "&");
            sbsign.append("openid=" + info.getOpenId() + "&");
            sbsign.append("openkey=" + info.getOpenKey() + "&");
            sbsign.append("roleid=" + userInfo.getRoleId() + "&");
            sbsign.append("partition=" + userInfo.getZoneId());
            String sign = MemberSign.memberSign(configInfo, sbsign.toString());
            sb.append(sbsign.toString() + "&signature=" + sign);
            Intent intent = new Intent(gameActivity, CSWebviewActivity.class);
            intent.putExtra("url", sb.toString());
            intent.putExtra("title", "会员中心");
            gameActivity.startActivity(intent);
        }
    }

    /**
     * 显示QQ会员功能
     *
     * @param zoneId
     */
    @Override
    public void onGetQQMemberUI(String zoneId) {
        super.onGetQQMemberUI(zoneId);

        // Member info comes from the singleton, and the request is sent only when a login is
        // active.
        CSMasterMemberInfo memberInfo = getInstance().onGetMemberInfo(gameActivity);
        if (memberInfo != null) {
            QQMembersUtil.sendQQRequest(gameActivity, zoneId, userName, memberInfo.getOpenId(), memberInfo.getOpenKey());
        }
    }

    /**
     * 获取会员信息
     *
     * @param context
     * @return
     */

    @Override
    public CSMasterMemberInfo onGetMemberInfo(Context context) {
        CSMasterMemberInfo memberInfo = null;
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);

        if (isLogined) {
            memberInfo = new CSMasterMemberInfo();
            // 登录凭证信息
            String openKey;
            // 判断平台
            if (ePlatform.getEnum(ret.platform) == ePlatform.WX) {
                openKey = ret.getPayToken();
                memberInfo.setChannel("WX");
            } else {
                openKey = ret.getAccessToken();
                memberInfo.setChannel("QQ");
            }
            memberInfo.setOpenId(ret.open_id); // openid是QQ或者微信授权登录平台中分配的ID标识
            memberInfo.setOpenKey(openKey);
            memberInfo.setObject(ret);
        }

        return memberInfo;
    }

    /**
     * 支付
     *
     * @param context          上下文
     * @param masterCpPayInfo  支付参数
     * @param masterPayCallBack 回调
     */
    @Override
    public void doPayBySDK(final Context context, final CSMasterCpPayInfo masterCpPayInfo, final CSMasterCallBack<Bundle> masterPayCallBack) {
        // Nothing happens unless the base class's timeOut check on startTime passes. The request
        // is stored before the switch check, so a later broadcast can replay it.
        if (timeOut(startTime)) {
            super.doPayBySDK(context, masterCpPayInfo, masterPayCallBack);
            mPayInfo = masterCpPayInfo;
            mPayCallBack = masterPayCallBack;
            CSMasterUtil.trigger(mActivity, getChannelName(), userName, registerTime, pay_times, masterCpPayInfo, new CSMasterSwitchPayCallBack() {
                @Override
                public void onSwitch(int switchResult) {
                    // Only switch result 2 starts the YSDK payment. Any other result leaves the
                    // payment to the base class or does nothing here.
                    if (switchResult == 2) {
                        yybPay(masterCpPayInfo, masterPayCallBack);
                    }
                }
            });

        }

    }


    /**
     * Reads a fresh login record on each call, so the tokens always belong to the current session.
     */
    final void yybPay(CSMasterCpPayInfo masterCpPayInfo, final CSMasterCallBack<Bundle> masterPayCallBack) {
        final Map<String, Object> paymap = new HashMap<String, Object>();

        UserLoginRet ret = new UserLoginRet();
        int platform = YSDKApi.getLoginRecord(ret);
        // A QQ record picks the pay token and a WeChat record the access token. Any other platform
        // leaves "openkey" out of the map.
        if (ePlatform.getEnum(platform) == ePlatform.QQ) {
            paymap.put("openkey", ret.getPayToken()); // openkey。 如果是手Q 平台登录, 此处传回的是pay _token。如果是微信平台登录, 此处传回的是access_token。
        } else if (ePlatform.getEnum(platform) == ePlatform.WX) {
            paymap.put("openkey", ret.getAccessToken()); // openkey。 如果是手Q 平台登录, 此处传回的是pay _token。如果是微信平台登录, 此处传回的是access_token。
        }
        String openId = ret.open_id; // 用户的openid
        // These entries, plus "openkey" when it is present, go to the order request in
        // getyybOrder.
        paymap.put("openID", openId);
        paymap.put("pf", ret.pf);
        paymap.put("pfkey", ret.pf_key);
        paymap.put("zoneid", masterCpPayInfo.getZoneId());
        Log.e("tag", "openID:" + openId + "    ");

        getyybOrder(masterCpPayInfo, paymap, ret, masterPayCallBack);
    }

    /**
     * Asks the server for an order id through the base class. On failure the error goes straight
     * to the caller's callback, no row is saved and no recharge starts.
     */
    public void getyybOrder(final CSMasterCpPayInfo masterCpPayInfo, final Map<String, Object> paymap, final UserLoginRet ret, final CSMasterCallBack<Bundle> masterPayCallBack) {
        //获取订单id
        onGotOrderInfo(gameActivity, getChannelName(), masterCpPayInfo, paymap, new CSMasterCallBack<CSMasterGotPayInfo>() {
            @Override
            public void onSuccess(CSMasterGotPayInfo csMasterGotPayInfo) {
                LogUtil.e("tag", "生成订单成功");
                gotPayInfo = csMasterGotPayInfo;

                /**保存数据*/
                new PayInfoDao(gameActivity).insert(ret.open_id, gotPayInfo.getOrderId(), masterCpPayInfo.getZoneId(), masterCpPayInfo.getCpUserInfo().getUserName(), masterCpPayInfo.getAmount());


                // The zone passed to the recharge is fixed. The game's own zone is kept only in
                // the saved row and in the order request.
                String zoneId = "1";
                LogUtil.e("ratio:" + masterCpPayInfo.getRatio());
                // The amount must be an integer string. For example, "6" becomes "60". A value
                // such as "6.5" throws NumberFormatException before the recharge starts.
                String saveValue = String.valueOf(Integer.valueOf(masterCpPayInfo.getAmount()) * 10);
                boolean isCanChange = false; //代表虚拟货币与人名币是否建立了汇率关系
                ysdkExt = csMasterGotPayInfo.getOrderId(); // 用订单号标识本次交易

                LogUtil.e("tag", "区服：" + zoneId + "   saveValue:" + saveValue + "    ysdkExt:" + ysdkExt + "   Ratio:" + masterCpPayInfo.getRatio() + "   Amount:" + masterCpPayInfo.getAmount());
                // YSDKPayCallback receives the request and the caller's callback, so it can report
                // the recharge outcome.
                YSDKApi.recharge(zoneId, saveValue, isCanChange, null, ysdkExt,
                        new YSDKPayCallback(gameActivity, masterSDK, masterCpPayInfo, masterPayCallBack));
            }

            @Override
            public void onFailed(CSMasterErrorInfo masterErrorInfo) {
                LogUtil.e("tag", "生成订单失败");
                masterPayCallBack.onFailed(masterErrorInfo);

            }
        });

    }


    /**
     * Loads every order saved for the current open id and sends a separate verification request
     * for each one, built by build. A success records a pay statistic and deletes that row. A
     * failure keeps the row, so it is tried again at the next login. The return value is always
     * true.
     */
    private boolean checkLocalOrder() {
        progressDialog = DialogUtil.showProgress(gameActivity, "请稍候..", new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        final ArrayList<YYBPayInfo> payList = new PayInfoDao(gameActivity).query(ret.open_id);
        Log.e("tag", "payList:" + payList.size());
        if (payList.size() > 0) {
            for (int i = 0; i < payList.size(); i++) {
                final YYBPayInfo checkInfo = payList.get(i);
                Log.e("libMaster", "orderid:" + checkInfo.getAppgame_order_id());

                // The second argument to newInstance and the two booleans are passed as they
                // stand. The debug flag comes from masterConfig.
                YSDKPayTask.newInstance(gameActivity, 0).doRequest(masterConfig.isDebug(), false, build(checkInfo), new CSMasterCallBack<Bundle>() {
                    @Override

                    public void onSuccess(Bundle bundle) {
                        YSDKDataStat.pay(mActivity);
                        new PayInfoDao(mActivity).deleteByTradeId(checkInfo.getAppgame_order_id());
                        LogUtil.i("tag", "查询本地订单成功：onSuccess");
                    }

                    @Override

                    public void onFailed(CSMasterErrorInfo masterErrorInfo) {
                        LogUtil.i("tag", "查询本地订单成功：onFailed");
                    }
                });
            }

        }
        // Called once, right after the loop has issued the requests.
        progressDialog.dismiss();
        return true;
    }


    /**
     * 注销/切换帐号
     *
     * @param context      上下文
     * @param masterLogoutCallBack 回调
     */
    @Override
    public void logout(Context context, CSMasterCallBack<String> masterLogoutCallBack) {
        // Acts only when a callback is given. With null, the login flag, the YSDK session and the
        // float view are all left as they are.
        LogUtil.i("==========logout==========");
        if (masterLogoutCallBack != null) {
            isLogined = false;
            YSDKApi.logout();
            CSFloatViewManager.getInstance().destroyFloatView(context);
            masterLogoutCallBack.onSuccess("注销成功");
        }
    }

    /**
     * 上传游戏数据
     *
     * @param context             上下文
     * @param action              不同时期上传值action区分
     * @param masterCpUserInfo 角色数据
     */
    @Override
    public void submitUserInfo(Context context, CSMasterGameAction action, CSMasterPlatformSubUserInfo masterCpUserInfo) {
        // Adds nothing beyond the base class's upload.
        super.submitUserInfo(context, action, masterCpUserInfo);
    }


    @Override
    public void onResume(Context context) {
        super.onResume(context);
        YSDKDataStat.onResume(context);
        YSDKApi.onResume(gameActivity);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        YSDKApi.onPause(gameActivity);
    }

    @Override
    public void onStop(Context context) {
        super.onStop(context);
        YSDKApi.onStop(gameActivity);
    }

    @Override
    public void onDestroy(Context context) {
        // The payment broadcast is unregistered before the base class and YSDK tear down.
        BroadCastUtils.destoryBroadcast(gameActivity);
        super.onDestroy(context);
        YSDKApi.onDestroy(gameActivity);
    }

    @Override
    public void onRestart(Context context) {
        super.onRestart(context);
        YSDKApi.onRestart(gameActivity);
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        super.onNewIntent(context, intent);
        YSDKApi.handleIntent(intent);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(context, requestCode, resultCode, data);
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean hadPlatformQuitUI() {
        return false;
    }

    @Override
    public String[] getConfigKeys() {
        // qqId is read as the appid when the member-centre URL is built.
        return new String[]{"qqId", "dmpAppID","dmpAppkey"};
    }

    @Override
    public String getChannelName() {
        return "yyb";
    }

    @Override
    public String getPlatformVersion() {
        return "v1.4.2";
    }


    /**
     * Rebuilds a verification request for a saved order. It uses the same token rules as yybPay,
     * but the zone comes from the saved row. The token map is sent as URL-encoded JSON under
     * "data", and the order id under "extra_info".
     */
    public Map<String, Object> build(YYBPayInfo yybPayInfo) {
        Map<String, Object> paymap = new HashMap<String, Object>();

        UserLoginRet ret = new UserLoginRet();
        int platform = YSDKApi.getLoginRecord(ret);
        if (ePlatform.getEnum(platform) == ePlatform.QQ) {
            paymap.put("openkey", ret.getPayToken()); // openkey。 如果是手Q 平台登录, 此处传回的是pay _token。如果是微信平台登录, 此处传回的是access_token。
        } else if (ePlatform.getEnum(platform) == ePlatform.WX) {
            paymap.put("openkey", ret.getAccessToken()); // openkey。 如果是手Q 平台登录, 此处传回的是pay _token。如果是微信平台登录, 此处传回的是access_token。
        }
        paymap.put("openID", ret.open_id); // 用户的openid
        paymap.put("pf", ret.pf);
        paymap.put("pfkey", ret.pf_key);
        paymap.put("zoneid", yybPayInfo.getZoneid());

        Map<String, Object> map = new HashMap<>();
        map.put("cp", "yyb");
        map.put("game_id", ConfigUtil.getAppgameAppId(gameActivity));
        map.put("data", getJsonToken(paymap));
        map.put("extra_info", yybPayInfo.getAppgame_order_id());
        map.put("callback", "1");
        map.put("username", yybPayInfo.getRoleName());
        map.put("amount", yybPayInfo.getAmount());
        map.put("_server", yybPayInfo.getZoneid());
        return map;
    }

    /**
     * A key whose value JSONObject rejects is skipped, and the rest are still written. The JSON is
     * then URL-encoded, so for example {"zoneid":"1"} becomes %7B%22zoneid%22%3A%221%22%7D. If
     * UTF-8 were unsupported, the unencoded JSON would be returned instead.
     */
    private String getJsonToken(Map<String, Object> map) {
        JSONObject obj = new JSONObject();
        String data;

        for (String key : map.keySet()) {
            try {
                obj.put(key, map.get(key));
            } catch (JSONException je) {
            }
        }

        data = obj.toString();
        LogUtil.e("pay check data-json built");

        try {
            data = URLEncoder.encode(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return data;
    }
}
