/*
 * Forwards SDK events to DataStat. init passes the dmpAppID and dmpAppkey config values, resume
 * records START_APP, and a pay check that succeeded records PURCHASE.
 */
package com.lib.csmaster.utils;

import android.app.Activity;
import android.content.Context;

import com.cs.master.entity.config.CSMasterConfigInfo;
import com.dmp.DataStat;

public class YSDKDataStat {

    public static void init(Activity activity, CSMasterConfigInfo configInfo) {
        DataStat.init(activity, configInfo.getSdkConfigMap().get("dmpAppID"), configInfo.getSdkConfigMap().get("dmpAppkey"));
    }

    public static void onResume(Context context) {
        DataStat.onAction(context, "START_APP");
    }

    public static void pay(Context context) {
        DataStat.onAction(context, "PURCHASE");
    }
}
