// Master SDK stand-in: config: the keys of the settings file.
package com.cs.master.entity.config;

import com.cs.master.utils.ConfigUtil;

import java.util.Map;

public class CSMasterConfigInfo {
    public Map<String, String> getSdkConfigMap() { return (Map) ConfigUtil.getConfig(); }

    public boolean isDebug() { return Boolean.parseBoolean(getSdkConfigMap().get("debug")); }
}
