/*
 * Opens the QQ member page for one role in CSWebviewActivity.
 */
package com.lib.csmaster.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class QQMembersUtil {

    public static void sendQQRequest(Activity activity, String zoneId, String userName, String openId, String openKey) {
        Intent intent = new Intent(activity, CSWebviewActivity.class);
        // Uri.encode escapes each value, so an "&" or "=" in a role name stays inside its own
        // parameter.
        intent.putExtra("url", "https://mq.vip.qq.com/m/game/vipembed?zoneid=" + Uri.encode(zoneId) + "&username=" + Uri.encode(userName)
                + "&openid=" + Uri.encode(openId) + "&openkey=" + Uri.encode(openKey));
        intent.putExtra("title", "QQ会员");
        activity.startActivity(intent);
    }
}
