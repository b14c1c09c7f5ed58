/*
 * Drives CSMasterSDK under Robolectric against a bare activity and a local pay-check HTTP server.
 * setUp clears the singleton and the login state, so every test starts from a fresh SDK that has
 * had initGameActivity and onCreate run. tearDown stops whichever server is current at that point.
 * The helpers collect callback results in call order, tap login-dialog buttons, count stored
 * orders, and poll for results that the pay task posts back to the main looper.
 */
package com.lib.csmaster.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.*;
import com.cs.master.server.PayCheckServer;
import com.cs.master.utils.BroadCastUtils;
import com.lib.csmaster.db.PayInfoDao;
import com.lib.csmaster.utils.*;
import com.sun.net.httpserver.HttpServer;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.api.YSDKApi.*;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CSMasterSDKTest {
    @Implements(YSDKApi.class)
    public static class PaidYSDKApi {
        @Implementation
        public static void recharge(String zoneId, String value, boolean change, byte[] data, String ext, PayListener listener) {
            listener.OnPayNotify(new PayRet());
        }
    }

    /**
     * Uses the raw type, so one list accepts any callback's values, with successes and error infos
     * stored in call order.
     */
    static class Got extends ArrayList<Object> implements CSMasterCallBack {
        public void onSuccess(Object t) { add(t); }

        public void onFailed(CSMasterErrorInfo errorInfo) { add(errorInfo); }
    }

    Activity activity = Robolectric.setupActivity(Activity.class);
    CSMasterSDK sdk;
    HttpServer payCheck;
    CSMasterCpUserInfo role = new CSMasterCpUserInfo("role1", "hero", "3");
    Intent payAgain = new Intent(BroadCastUtils.ACTION);

    @Before
    public void setUp() throws Exception {
        // Clearing the private static masterSDK makes getInstance build a new SDK, so no state
        // carries over between tests.
        field("masterSDK").set(null, null);
        CSMasterSDK.isLogined = false;
        YSDKApi.logout();
        sdk = CSMasterSDK.getInstance();
        sdk.initGameActivity(activity);
        sdk.onCreate(activity);
        payCheck = PayCheckServer.start();
    }

    @After
    public void tearDown() { payCheck.stop(0); }

    static Field field(String name) throws Exception {
        Field field = CSMasterSDK.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * tap 0 picks QQ and 1 picks WX. Passing -1 skips tapping, which shows what login does without
     * the dialog.
     */
    Got login(int tap) {
        Got got = new Got();
        sdk.login(activity, got);
        if (tap >= 0) {
            ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
            ((ViewGroup) content.getChildAt(0)).getChildAt(tap).performClick();
        }
        return got;
    }

    Got pay(String amount) {
        Got got = new Got();
        sdk.doPayBySDK(activity, new CSMasterCpPayInfo(amount, 10, role), got);
        return got;
    }

    /**
     * QQ_OPENID is the open id that the QQ login yields in these tests, as the first test asserts.
     */
    int orders() { return new PayInfoDao(activity).query("QQ_OPENID").size(); }

    static void waitUntil(BooleanSupplier done) throws Exception {
        // Runs up to 250 rounds of 20 ms, about 5 s in all. Idling the main looper each round runs
        // the callbacks posted through runOnUiThread.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    String page() { return shadowOf(activity).getNextStartedActivity().getStringExtra("url"); }

    @Test
    public void loginByDialogOrAutoLoginThenMemberInfoUntilLogout() {
        // A new SDK that never had initGameActivity shows only a toast and opens no dialog.
        new CSMasterSDK().login(activity, null);
        assertEquals("尚未初始化", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("QQ_OPENID", ((CSMasterGotUserInfo) login(0).get(0)).getUid());
        // Once logged in, a login call with no tap still gets exactly one result. After the stored
        // channel becomes WX, such a call gets none and the dialog stays up.
        assertEquals(1, login(-1).size());
        AccreditState.setChannel(activity, "WX");
        assertTrue(login(-1).isEmpty());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        login(1);
        sdk.logout(activity, null);
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        // After the WX login the member openKey is the pay token; after a QQ login it is the
        // access token.
        assertEquals(ret.getPayToken(), sdk.onGetMemberInfo(activity).getOpenKey());
        YSDKApi.login(ePlatform.QQ);
        YSDKApi.getLoginRecord(ret);
        assertEquals(ret.getAccessToken(), sdk.onGetMemberInfo(activity).getOpenKey());
        Got logout = new Got();
        sdk.logout(activity, logout);
        assertEquals("注销成功", logout.get(0));
        assertNull(sdk.onGetMemberInfo(activity));
    }

    @Test
    public void unpaidFailsOnceBroadcastPaysAgainAndEmptyAmountFailsBeforeRecharge() throws Exception {
        login(0);
        Got got = pay("6");
        // Across this null pay info call and the two broadcasts, only one more entry arrives, so
        // got ends with two.
        sdk.doPayBySDK(activity, null, got);
        assertEquals("未支付", ((CSMasterErrorInfo) got.get(0)).getErrorMsg());
        assertEquals(0, orders());
        activity.sendBroadcast(payAgain);
        idleMainLooper();
        sdk.onDestroy(activity);
        activity.sendBroadcast(payAgain);
        idleMainLooper();
        assertEquals(2, got.size());
        String order = CSMasterSDK.ysdkExt;
        // Waits just over the one second that timeOut measures.
        Thread.sleep(1001);
        assertTrue(pay("").get(0) instanceof CSMasterErrorInfo);
        assertEquals(order, CSMasterSDK.ysdkExt);
        assertEquals(0, orders());
    }

    @Test
    @Config(shadows = PaidYSDKApi.class, instrumentedPackages = "com.tencent.ysdk")
    public void paidOrderStaysStoredUntilPayCheckConfirms() throws Exception {
        login(0);
        Got got = pay("6");
        // The pay check runs on a background thread, so the test polls until the single result
        // arrives.
        waitUntil(() -> got.size() == 1);
        assertEquals("6", ((Bundle) got.get(0)).getString("amount"));
        assertEquals(0, orders());
        // With the server stopped, every attempt of the repeated payment fails and the order row
        // stays stored.
        payCheck.stop(0);
        activity.sendBroadcast(payAgain);
        waitUntil(() -> got.size() == 2);
        assertEquals(1, orders());
        payCheck = PayCheckServer.start();
        // After the restart, a no-tap login sees two recorded payments, and the stored order is
        // then checked and removed.
        login(-1);
        assertEquals(2, field("pay_times").get(sdk));
        waitUntil(() -> orders() == 0);
    }

    @Test
    public void memberPagesOpenSignedOnlyWhenLoggedIn() {
        sdk.doOnMemberUI(activity, role);
        sdk.onGetQQMemberUI("3");
        assertNull(shadowOf(activity).getNextStartedActivity());
        login(0);
        sdk.doOnMemberUI(activity, role);
        Intent centre = shadowOf(activity).getNextStartedActivity();
        assertEquals(CSWebviewActivity.class.getName(), centre.getComponent().getClassName());
        // The expected signature is computed over the same query, and changing the role id changes
        // the signature.
        String query = "appid=1101234567&openid=QQ_OPENID&openkey=" + sdk.onGetMemberInfo(activity).getOpenKey() + "&roleid=role1&partition=3";
        String sign = MemberSign.memberSign(sdk.configInfo, query);
        assertEquals("https://mq.vip.qq.com/m/game/embed?" + query + "&signature=" + sign, centre.getStringExtra("url"));
        assertNotEquals(sign, MemberSign.memberSign(sdk.configInfo, query.replace("role1", "role2")));
        // Launching the captured intent shows the WebView loading its url and the title taken from
        // the intent.
        CSWebviewActivity web = Robolectric.buildActivity(CSWebviewActivity.class, centre).setup().get();
        assertEquals("会员中心", web.getTitle());
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(centre.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
        sdk.onGetQQMemberUI("3");
        Uri qq = Uri.parse(page());
        assertEquals("3 yyb_QQ_OPENID QQ_OPENID", qq.getQueryParameter("zoneid") + " " + qq.getQueryParameter("username") + " " + qq.getQueryParameter("openid"));
        YSDKApi.login(ePlatform.WX);
        sdk.doOnMemberUI(activity, role);
        assertTrue(page().startsWith("https://mq.vip.qq.com/m/game/embedwx?"));
    }
}
