// YSDK stand-in: login platforms.
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    None, QQ, WX;

    public static ePlatform getEnum(int platform) { return platform > 0 && platform < 3 ? values()[platform] : None; }
}
