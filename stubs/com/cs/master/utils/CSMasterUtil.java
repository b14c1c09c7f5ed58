// Master SDK stand-in: the master server's pay switch. None is set here: 2, pay with YSDK.
package com.cs.master.utils;

import com.cs.master.callback.CSMasterSwitchPayCallBack;
import com.cs.master.entity.pay.CSMasterCpPayInfo;

public class CSMasterUtil {
    public static void trigger(android.app.Activity activity, String channel, String userName, Long registerTime, int payTimes, CSMasterCpPayInfo payInfo, CSMasterSwitchPayCallBack callBack) {
        callBack.onSwitch(2);
    }
}
