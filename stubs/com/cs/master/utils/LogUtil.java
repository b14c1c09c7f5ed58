// Master SDK stand-in: the log helper.
package com.cs.master.utils;

import android.util.Log;

public class LogUtil {
    public static void e(String... msg) { Log.e(msg.length > 1 ? msg[0] : "CSMaster", msg[msg.length - 1]); }

    public static void i(String... msg) { Log.i(msg.length > 1 ? msg[0] : "CSMaster", msg[msg.length - 1]); }
}
