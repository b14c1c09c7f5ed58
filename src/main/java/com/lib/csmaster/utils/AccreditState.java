/*
 * Remembers the login channel, "WX" or "QQ" as YSDKUserCallback writes it, in an app-private
 * preferences file so it survives restarts.
 */
package com.lib.csmaster.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AccreditState {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("yyb_accredit", Context.MODE_PRIVATE);
    }

    public static void setChannel(Context context, String channel) {
        preferences(context).edit().putString("channel", channel).apply();
    }

    public static String getChannel(Context context) {
        // Gives an empty string until some login has stored a channel.
        return preferences(context).getString("channel", "");
    }
}
