// Master SDK stand-in: the broadcast (ACTION) that has the channel pay again.
package com.cs.master.utils;

import android.content.*;

import com.cs.master.callback.CSMasterBroadcastCallBack;

public class BroadCastUtils {
    public static final String ACTION = "com.cs.master.PAY_AGAIN";
    private static CSMasterBroadcastCallBack callBack;
    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) { callBack.onReceiver(context, intent); }
    };

    public static void setBroadcastReceiverBack(CSMasterBroadcastCallBack broadcastCallBack) { callBack = broadcastCallBack; }

    public static void registerBroadcast(Context context) {
        context.registerReceiver(receiver, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
    }

    public static void destoryBroadcast(Context context) { context.unregisterReceiver(receiver); }
}
