// Stand-in for the DMP data-stat service, an ad service: it logs each action reported to it.
package com.dmp;

public class DataStat {
    private static String appId;

    public static void init(android.content.Context context, String dmpAppId, String dmpAppKey) { appId = dmpAppId; }

    public static void onAction(android.content.Context context, String action) { android.util.Log.i("DataStat", appId + ": " + action); }
}
