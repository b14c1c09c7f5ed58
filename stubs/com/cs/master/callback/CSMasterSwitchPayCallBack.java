// Master SDK stand-in: pay-switch callback.
package com.cs.master.callback;

public interface CSMasterSwitchPayCallBack {
    void onSwitch(int switchResult);
}
