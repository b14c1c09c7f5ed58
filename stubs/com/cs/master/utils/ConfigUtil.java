// Master SDK stand-in: the reader of the settings file csmaster.properties.
package com.cs.master.utils;

import java.util.Properties;

public class ConfigUtil {
    private static final Properties config = new Properties();

    public static synchronized Properties getConfig() {
        if (config.isEmpty()) {
            try {
                config.load(new java.io.InputStreamReader(ConfigUtil.class.getResourceAsStream("/csmaster.properties"), "utf-8"));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return config;
    }

    public static String getAppgameAppId(android.content.Context context) { return getConfig().getProperty("appgameAppId"); }
}
